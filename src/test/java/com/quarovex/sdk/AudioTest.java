/*
 * Drives AudioPlayEngine under Robolectric in two ways. Through the live blog's rows, it checks
 * that an audio post and an audio comment swap their play and pause icons, fill their progress
 * bars and take the one player over from each other. Directly, it checks that repeated play calls
 * on one URL toggle it and that a new URL replaces the MediaPlayer. Icons are read back as the
 * resource id of the shadow drawable, and the engine's static player is reached by reflection.
 * After each test the engine is destroyed and the main looper drained, so playback from one test
 * can't run into the next.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.sdk.utils.sound.AudioPlayEngine;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J18 (audio posts and audio comments through AudioPlayEngine). */
public class AudioTest extends LiveBlogTestBase {

    @After
    public void stopAudio() {
        AudioPlayEngine.Instance().destroy();
        // Drains the main looper so that callbacks left by the last test's playback run now and
        // not inside the next test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Gives the mipmap id the ImageView's drawable was made from, so icons can be compared as ids.
     */
    private static int icon(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the engine's private static mMediaPlayer; get(null) works only because the field is
     * static, and renaming the field fails the test.
     */
    private static MediaPlayer player() throws ReflectiveOperationException {
        Field f = AudioPlayEngine.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    @Test
    public void audioPostAndAudioCommentPlayPauseAndTakeOver() {
        open("E1");
        loadMore("p02");
        View audio = row("p02");
        ImageView postIv = audio.findViewById(R.id.item_news_list_audio_play_iv);
        ProgressBar postPb = audio.findViewById(R.id.item_news_list_audio_pb);
        postIv.performClick();
        waitUntil("post playing", () -> icon(postIv) == R.mipmap.ic_audio_pause);
        // 125_000 ms is 125 s, or 2 min 5 s, the same length the comment row prints below as
        // 02:05.
        waitUntil("progress moves", () -> postPb.getMax() == 125_000 && postPb.getProgress() > 0);
        postIv.performClick();
        waitUntil("post paused", () -> icon(postIv) == R.mipmap.ic_audio_play);
        assertTrue(AudioPlayEngine.isStop());

        // A third tap on the same row resumes playback rather than restarting it.
        postIv.performClick();
        waitUntil("post resumed", () -> icon(postIv) == R.mipmap.ic_audio_pause && !AudioPlayEngine.isStop());
        View talking = row("p12");
        List<MediaPlayer> lengthReaders = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lengthReaders.add(player));
        talking.findViewById(R.id.item_news_list_cmt_ll).performClick();
        RecyclerView comments = talking.findViewById(R.id.item_news_list_cmt_list_rv);
        waitUntil("comment c125 bound", () -> comments.findViewHolderForAdapterPosition(2) != null);
        View cheer = comments.findViewHolderForAdapterPosition(2).itemView;
        waitUntil("comment duration", () -> "02:05".equals(text(cheer, R.id.item_comment_audio_time_tv)));
        ShadowMediaPlayer.setCreateListener(null);
        // The players that only read the clip's length are released once they have it.
        assertFalse(lengthReaders.isEmpty());
        for (MediaPlayer reader : lengthReaders) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(reader).getState());
        }
        ImageView cmtIv = cheer.findViewById(R.id.item_comment_audio_play_iv);
        ProgressBar cmtPb = cheer.findViewById(R.id.item_comment_audio_pb);
        cmtIv.performClick();
        // This is checked before any looper run: the previous row's icon turns back to play at
        // once when another row takes the player.
        assertEquals(R.mipmap.ic_audio_play, icon(postIv));
        waitUntil("comment playing", () -> icon(cmtIv) == R.mipmap.ic_audio_pause && cmtPb.getProgress() > 0);
        assertEquals(125_000, cmtPb.getMax());
        cmtIv.performClick();
        waitUntil("comment paused", () -> icon(cmtIv) == R.mipmap.ic_audio_play);
        assertTrue(AudioPlayEngine.isStop());
    }

    @Test
    public void samePlayTogglesAndOtherUrlRebuildsPlayer() throws Exception {
        List<String> calls = new ArrayList<>();
        AudioPlayEngine.PlayListener listener = new AudioPlayEngine.SimplePlayListener() {
            @Override
            public void onStart(boolean fromResume) {
                calls.add("start " + fromResume);
            }

            @Override
            public void onPause(int flag, boolean pause) {
                calls.add("pause " + flag + " " + pause);
            }

            @Override
            public void onError() {
            }
        };
        ProgressBar pb = new ProgressBar(RuntimeEnvironment.getApplication());
        AudioPlayEngine engine = AudioPlayEngine.Instance();
        engine.play("http://127.0.0.1:1/a.mp3", listener, pb);
        waitUntil("a playing", () -> !AudioPlayEngine.isStop());
        MediaPlayer first = player();
        engine.play("http://127.0.0.1:1/a.mp3", listener, pb);
        // A second play of the same URL pauses at once and a third resumes; the list pins the
        // exact listener order, including pause flag 2.
        assertTrue(AudioPlayEngine.isStop());
        engine.play("http://127.0.0.1:1/a.mp3", listener, pb);
        assertFalse(AudioPlayEngine.isStop());
        assertEquals(List.of("start false", "start true", "pause 2 true", "start true"), calls);

        engine.play("http://127.0.0.1:1/b.mp3", listener, pb);
        // Another URL releases the old player (END) and builds a new one rather than reusing the
        // old one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotSame(first, player());
        waitUntil("b playing", () -> !AudioPlayEngine.isStop());
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1:1/b.mp3"),
                shadowOf(player()).getDataSource());
        // The new URL starts fresh, so its start reports false and not a resume.
        assertEquals("start false", calls.get(calls.size() - 1));
    }
}
