/*
 * The logic shared by IMAudioManager (audio posts) and IMCmtAudioManager (audio comments): a tap
 * on a row's play icon plays its URL through the one AudioPlayEngine with the row's progress bar;
 * a second tap on the same row pauses (the engine toggles a URL it already holds), and a tap on
 * another row takes the player over and sets the previous row's icon back to play. The icon shows
 * pause while playing and play otherwise.
 */
package com.quarovex.sdk.utils.sound;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarovex.sdk.R;

public abstract class RowAudioManager {

    /**
     * Play icon of the row that holds the player, whichever manager started it.
     */
    private static ImageView sPlayingIv;

    protected Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    protected void playSound(String url, ImageView playIv, ProgressBar progressBar) {
        if (sPlayingIv != null && sPlayingIv != playIv) {
            sPlayingIv.setImageResource(R.mipmap.ic_audio_play);
        }
        sPlayingIv = playIv;
        AudioPlayEngine.Instance().play(url, new AudioPlayEngine.SimplePlayListener() {
            @Override
            public void onStart(boolean fromResume) {
                playIv.setImageResource(R.mipmap.ic_audio_pause);
            }

            @Override
            public void onPause(int flag, boolean pause) {
                super.onPause(flag, pause);
                playIv.setImageResource(R.mipmap.ic_audio_play);
            }

            @Override
            public void onError() {
            }
        }, progressBar);
    }
}
