/*
 * Plays the audio of a comment row (CommentAdapter) through the shared RowAudioManager logic.
 */
package com.quarovex.sdk.utils.sound;

import com.quarovex.sdk.adapter.CommentAdapter;

public class IMCmtAudioManager extends RowAudioManager {

    private static final IMCmtAudioManager INSTANCE = new IMCmtAudioManager();

    public static IMCmtAudioManager instance() {
        return INSTANCE;
    }

    public void playSound(String url, CommentAdapter.MyViewHolder holder, int position) {
        playSound(url, holder.audioPlayIv, holder.audioPb);
    }
}
