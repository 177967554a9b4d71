/*
 * Plays one audio URL at a time through a single shared MediaPlayer, with all state in static
 * fields so every instance and static call sees the same player, listener, progress bar and
 * animation view. play either resumes the same prepared URL or releases the old player and
 * prepares a new one asynchronously; once it is prepared, playback starts and a background thread
 * copies the position into the progress bar every 100 ms. Animation start and stop are posted to a
 * main-looper Handler, which also sets isStart, the flag that keeps polling threads alive.
 * Completion, errors and pauses reach the PlayListener through onPause with one of the FLAG_
 * constants.
 */
package com.quarovex.sdk.utils.sound;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.IOException;

public class AudioPlayEngine {

    /**
     * Volatile so the double-checked locking in Instance publishes a fully built engine to other
     * threads.
     */
    private static volatile AudioPlayEngine mAudioPlayEngine = null;

    public static AudioPlayEngine Instance() {
        if (mAudioPlayEngine == null) {
            /*同步加锁*/
            synchronized (AudioPlayEngine.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one engine.
                if (mAudioPlayEngine == null) {
                    mAudioPlayEngine = new AudioPlayEngine();
                }
            }
        }
        return mAudioPlayEngine;
    }


    private static MediaPlayer mMediaPlayer;

    private static ProgressBar mProgressBar;

    private static PlayListener mPlayListener;

    /**
     * Keeps progress-polling threads looping even while nothing plays; the start-animation message
     * sets it true, and a pause or the stop-animation message sets it false.
     */
    private static boolean isStart = true;

    private static AnimInterface mBindAnimView;

    /**
     * URL of the current player's data source, which play uses to choose between resuming and
     * rebuilding; destroyMedia clears it.
     */
    private static String playurl;

    private static String TAG = "AudioPlayEngine";

    public void play(String url, PlayListener playListener, final ProgressBar progressBar) {
        mPlayListener = playListener;

        if (mBindAnimView != null) {
            mBindAnimView.stopAnim();
        }

        // Same URL and a player with a known duration means it was prepared, so it is resumed
        // rather than reloaded. continuePlay returns false when it is already playing, so a second
        // play on a playing URL sends onStart and then onPause with FLAG_HANDLE_PLAY_END and
        // pauses, which makes play act as a toggle.
        if (playurl != null && playurl.equals(url) && mMediaPlayer != null && mMediaPlayer.getDuration() > 0) {
            boolean resumed = continuePlay();
            if (mPlayListener != null) {
                mPlayListener.onStart(true);
            }
            if (!resumed) {
                if (mPlayListener != null) {
                    mPlayListener.onPause(FLAG_HANDLE_PLAY_END, true);
                }
                pausePlay();
            }
            return;
        }

        // A different URL, or a player not yet prepared, leads to releasing the old player before
        // a new one is built.
        destroyMedia();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(false);
        try {
            mMediaPlayer.setDataSource(url);
            // Recorded only after setDataSource succeeds, so a failed URL is never treated as
            // current on the next call.
            playurl = url;
        } catch (IOException e) {
            e.printStackTrace();
            if (mPlayListener != null) {
                mPlayListener.onPause(FLAG_HANDLE_PLAY_END, false);
            }
            return;
        }

        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mPlayListener != null) {
                mPlayListener.onBufferingUpdate(mp, percent);
            }
        });

        // Stored before preparation so the polling thread started in the prepared callback can
        // find it.
        mProgressBar = progressBar;
        mMediaPlayer.setOnPreparedListener((MediaPlayer mp) -> {
            startAnim();
            mMediaPlayer.start();
            if (mPlayListener != null) {
                mPlayListener.onStart(false);
            }
            // Loops while the player plays or isStart is true; a pause or the stop-animation
            // message clears isStart, so polling ends once nothing plays. Any
            // exception, such as one from a player released between the null check and the call,
            // ends the thread.
            new Thread(() -> {
                try {
                    while ((mMediaPlayer != null && mMediaPlayer.isPlaying()) || isStart) {
                        if (mProgressBar != null && mMediaPlayer != null) {
                            mProgressBar.setMax(mMediaPlayer.getDuration());
                            mProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "e: " + e);
                }
            }).start();
        });

        // Natural end of the track: stops the animation and reports FLAG_PLAY_END with pause true.
        mMediaPlayer.setOnCompletionListener((mp) -> {
            stopAnim();
            if (mPlayListener != null) {
                mPlayListener.onPause(FLAG_PLAY_END, true);
            }

        });


        // Reports FLAG_ERROR_END before logging, so the listener hears of the failure whatever the
        // extra code is.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mPlayListener != null) {
                mPlayListener.onPause(FLAG_ERROR_END, false);
            }
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED://  播放错误
                    Log.d(TAG, "MEDIA_ERROR_MALFORMED" + what + "," + extra);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: //  异常播放
                    Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED" + what + "," + extra);
                    break;
                case MediaPlayer.MEDIA_ERROR_IO: // 播放 流 错误
                    Log.d(TAG, "文件流错误" + what + "," + extra);
                    break;
                default:
                    Log.d(TAG, "未知错误 " + what + "," + extra);
            }
            stopAnim();
            // Returning false makes MediaPlayer also call the completion listener, so an error is
            // followed by a FLAG_PLAY_END callback.
            return false;
        });

        // Preparation runs off the calling thread; playback begins only in the prepared callback
        // above.
        mMediaPlayer.prepareAsync();
    }


    /**
     * Reason codes passed as the flag argument of PlayListener.onPause.
     */
    public static final int FLAG_PLAY_END = 1;
    public static final int FLAG_HANDLE_PLAY_END = 2;
    public static final int FLAG_HANDLE_FOREVER_PLAY_END = 3;
    public static final int FLAG_ERROR_END = 4;

    /**
     * Pauses only when something is playing and returns whether it did; the listener hears of it,
     * with the given flag, only when needCallBack is set.
     */
    public static boolean pausePlay(final boolean needCallBack, final int flag) {
        if (mBindAnimView != null) {
            mBindAnimView.stopAnim();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            // Lets this play's polling thread end; a resume starts a new one.
            isStart = false;
            if (needCallBack && mPlayListener != null) {
                mPlayListener.onPause(flag, true);
            }
            return true;
        }

        return false;
    }

    /**
     * Silent pause, used by play's toggle path after it has already sent onPause itself.
     */
    public static boolean pausePlay() {
        return pausePlay(false, FLAG_HANDLE_PLAY_END);
    }


    private static final int MSG_VIEW_PLAY_ANIM = 1;
    private static final int MSG_VIEW_STOP_ANIM = 2;
    private static final int MSG_ERROR_TEXT = 3;


    /**
     * Runs on the main thread, so the animation view and the progress reset are touched from the
     * UI thread; stopping also drops the animation view reference.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIEW_PLAY_ANIM:
                    isStart = true;
                    if (mBindAnimView != null) {
                        mBindAnimView.startAnim();
                    }
                    break;
                case MSG_VIEW_STOP_ANIM:
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(0);
                    }
                    // Clearing isStart lets polling threads exit once the player is no longer
                    // playing.
                    isStart = false;
                    if (mBindAnimView != null) {
                        mBindAnimView.stopAnim();
                        mBindAnimView = null;
                    }
                    break;
            }
        }
    };

    public static void startAnim() {
        handler.sendEmptyMessage(MSG_VIEW_PLAY_ANIM);
    }

    public static void stopAnim() {
        handler.sendEmptyMessage(MSG_VIEW_STOP_ANIM);
    }

    public static void toastMsg(String msg) {
        handler.obtainMessage(MSG_ERROR_TEXT, msg).sendToTarget();
    }

    /**
     * Resumes without sending onStart.
     */
    public static boolean continuePlay() {
        return continuePlay(false);
    }


    /**
     * 继续播放
     * 返回true 表示继续播放
     * false 表示播放器不存在或已在播放
     */
    public static boolean continuePlay(boolean needCallBack) {

        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (needCallBack && mPlayListener != null) {
                mPlayListener.onStart(true);
            }
            startAnim();

            // Starts its own polling thread with the same loop as the one started in play's
            // prepared callback.
            new Thread(() -> {
                try {
                    while ((mMediaPlayer != null && mMediaPlayer.isPlaying()) || isStart) {
                        if (mProgressBar != null && mMediaPlayer != null) {
                            mProgressBar.setMax(mMediaPlayer.getDuration());
                            mProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "e: " + e);
                }
            }).start();

            return true;
        }


        return false;
    }


    /**
     * Clears the listener and progress bar before releasing the player, so neither receives
     * further updates from it.
     */
    public void destroy() {
        stopAnim();
        mProgressBar = null;
        mPlayListener = null;
        destroyMedia();
    }

    /**
     * Also true when no player exists.
     */
    public static boolean isStop() {
        return mMediaPlayer == null || !mMediaPlayer.isPlaying();
    }


    public static boolean isDestroy() {
        return mMediaPlayer == null;
    }

    private void destroyMedia() {
        // Cleared first so the next play never tries to resume a released player.
        playurl = null;

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // Frees the native player; nulling the field lets isDestroy and the polling loops see
            // it is gone.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
    }


    /**
     * Adapter that turns FLAG_ERROR_END pauses into onError and ignores buffering updates;
     * subclasses still implement onStart, and position is a value the caller may set and read
     * back.
     */
    public abstract static class SimplePlayListener implements PlayListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public SimplePlayListener() {
        }

        public SimplePlayListener(int position) {
            this.position = position;
        }

        @Override
        public void onPause(int flag, boolean pause) {
            if (flag == FLAG_ERROR_END) {
                onError();
            }
        }

        public abstract void onError();

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int what) {

        }
    }

    /**
     * Called directly from play and pausePlay on the caller's thread and through the handler on
     * the main thread.
     */
    public interface AnimInterface {
        void stopAnim();

        void startAnim();
    }

    /**
     * fromResume is true when an existing prepared player is resumed and false after fresh
     * preparation; pause is true for real pauses and completion and false for load or playback
     * failures.
     */
    public interface PlayListener {
        void onStart(boolean fromResume);

        void onPause(int flag, boolean pause);

        void onBufferingUpdate(MediaPlayer mp, int what);
    }

}
