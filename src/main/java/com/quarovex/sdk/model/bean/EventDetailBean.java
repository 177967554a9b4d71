/*
 * An event's settings: the pinned post, the time format and the 0/1 switches of the live blog.
 */
package com.quarovex.sdk.model.bean;

/**
 * Gson fills the fields by their snake_case names, so renaming one loses its value; top_id and
 * time_format start as "", so a missing key reads as empty, not null.
 */
public class EventDetailBean {
    private String top_id = "";
    private String time_format = "";
    private int live_likes;
    /**
     * The switches stay raw ints from the answer, and an absent one reads 0; callers compare them
     * themselves.
     */
    private int live_talk;
    private int anonymous_enable;
    private int liveblog_enable;
    private int match_vote;
    private int scorebar;
    private int match_timeline;

    public String getTopId() {
        return top_id;
    }

    public String getTimeFormat() {
        return time_format;
    }

    public int getLiveLikes() {
        return live_likes;
    }

    public int getLiveTalk() {
        return live_talk;
    }

    public int getAnonymousEnable() {
        return anonymous_enable;
    }

    public int getLiveBlogEnable() {
        return liveblog_enable;
    }

    public int getMatchVote() {
        return match_vote;
    }

    public int getScorebar() {
        return scorebar;
    }

    public int getMatchTimeline() {
        return match_timeline;
    }
}
