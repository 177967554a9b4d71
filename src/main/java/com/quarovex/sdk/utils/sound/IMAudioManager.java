/*
 * Plays the audio of a post row (NewsAdapter) through the shared RowAudioManager logic.
 */
package com.quarovex.sdk.utils.sound;

import com.quarovex.sdk.adapter.NewsAdapter;

public class IMAudioManager extends RowAudioManager {

    private static final IMAudioManager INSTANCE = new IMAudioManager();

    public static IMAudioManager instance() {
        return INSTANCE;
    }

    public void playSound(String url, NewsAdapter.MyViewHolder holder, int position) {
        playSound(url, holder.audioPlayIv, holder.audioPb);
    }
}
