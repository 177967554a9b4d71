/*
 * Converts between Unix times in seconds and display text: the current time as a seconds string, a
 * seconds timestamp formatted by a pattern, and a duration as HH:MM:SS or MM:SS.
 */
package com.quarovex.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveBlogDTUtils {

	public static String currentTimestamp(){
		long tsLong = System.currentTimeMillis()/1000;
		return Long.toString(tsLong);
	}

	public static String timeStampToString (long timeStamp, String pattern) {
		try{
			// Zero means no time and yields an empty string; other values are seconds, scaled to
			// the milliseconds Date expects.
			if(timeStamp==0){
				return "";
			}else{
				timeStamp = timeStamp * 1000;
			}

			Date date=new Date(timeStamp);

			SimpleDateFormat format=new SimpleDateFormat(pattern, Locale.US);
			return format.format(date);
		}catch(Exception e){
			e.printStackTrace();
		}

		return "";
	}

    /**
     * 将 秒 转为时分秒
     */
    public static String formatSeconds(long seconds) {
        StringBuffer sb = new StringBuffer();
        int temp;

        // Hours appear only from 3600 seconds up: 3725 gives 01:02:05, while 125 gives 02:05.
        if (seconds >= 60 * 60) {
            temp = (int) (seconds / 3600);
            sb.append(seconds / 3600 < 10 ? "0" + temp + ":" : temp + ":");
            temp = (int) (seconds % 3600 / 60);
            changeSeconds(seconds, temp, sb);
        } else {
            temp = (int) (seconds % 3600 / 60);
            changeSeconds(seconds, temp, sb);
        }

        return sb.toString();
    }

	private static void changeSeconds(long seconds, int temp, StringBuffer sb) {
		sb.append(temp < 10 ? "0" + temp + ":" : "" + temp + ":");
		temp = (int) (seconds % 3600 % 60);
		sb.append(temp < 10 ? "0" + temp : "" + temp);
	}
}
