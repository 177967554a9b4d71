/*
 * One post of the live blog. contents is the HTML, audio or video URL as a string, or for type 14
 * (slideshow) a list of image URLs. isTopNews is a local flag, never read from the wire. Also the
 * payload of the publish-news, update-news and top-item pushes.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

/**
 * Only likes, the comment count and list, the poll total and the options have setters, so only
 * these can change after Gson fills the post.
 */
public class NewsBean {
    private String nid;
    private String news_title;
    private int news_type;
    /**
     * Declared as Object because its JSON shape depends on the type: Gson turns a JSON string into
     * a String and an array into a List, so callers check with instanceof before casting.
     */
    private Object contents;
    private ActionInfo action_info;
    private String background;
    private int created;
    private int editor_name;
    private String uname;
    private String avatar_url;
    private int likes;
    private int cmts_count;
    /**
     * List fields left out of the answer are null, not empty.
     */
    private List<CommentBean> comments;
    private int duration;
    private int voting_count;
    private List<VoteOptionBean> options;
    /**
     * Filled for type 15 posts; null when the answer has no widget.
     */
    private WidgetBean widget;
    /**
     * transient makes Gson skip the flag both ways, so a post read again comes back unpinned
     * (false) until setIsTopNews(true) is called.
     */
    private transient boolean isTopNews;

    public String getNid() {
        return nid;
    }

    public String getNewsTitle() {
        return news_title;
    }

    public int getNewsType() {
        return news_type;
    }

    public Object getContents() {
        return contents;
    }

    public ActionInfo getActionInfo() {
        return action_info;
    }

    public String getBackground() {
        return background;
    }

    public int getCreated() {
        return created;
    }

    public int getEditorName() {
        return editor_name;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * setLikes replaces the count outright; nothing here adds to it or clamps it.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getCmtsCount() {
        return cmts_count;
    }

    public void setCmtsCount(int cmtsCount) {
        this.cmts_count = cmtsCount;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public int getDuration() {
        return duration;
    }

    public int getVotingCount() {
        return voting_count;
    }

    /**
     * VisitorVoteBean carries the same total and options, so a visitor-vote push for the same nid
     * can be copied in with setVotingCount and setOptions.
     */
    public void setVotingCount(int votingCount) {
        this.voting_count = votingCount;
    }

    public List<VoteOptionBean> getOptions() {
        return options;
    }

    public void setOptions(List<VoteOptionBean> options) {
        this.options = options;
    }

    public WidgetBean getWidget() {
        return widget;
    }

    public boolean getIsTopNews() {
        return isTopNews;
    }

    public void setIsTopNews(boolean isTopNews) {
        this.isTopNews = isTopNews;
    }

    /**
     * What a sports post is about: the team, the player and the moment (period, minute, second).
     */
    public static class ActionInfo {
        private String team_name;
        private String team_logo;
        private String player_name;
        private String player_avatar;
        private String player_position;
        private String action_img;
        private String action_period;
        /**
         * The minute and second are ints, so an absent value reads 0, while the period stays a
         * string.
         */
        private int action_min;
        private int action_sec;

        public String getTeamName() {
            return team_name;
        }

        public String getTeamLogo() {
            return team_logo;
        }

        public String getPlayerName() {
            return player_name;
        }

        public String getPlayerAvatar() {
            return player_avatar;
        }

        public String getPlayerPosition() {
            return player_position;
        }

        public String getActionImg() {
            return action_img;
        }

        public String getActionPeriod() {
            return action_period;
        }

        public int getActionMin() {
            return action_min;
        }

        public int getActionSec() {
            return action_sec;
        }
    }
}
