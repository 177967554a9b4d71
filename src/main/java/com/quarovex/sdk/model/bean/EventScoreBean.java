/*
 * Score of an event's two teams (a and b): ids, logos, goals and visitor votes. Also the payload
 * of the update-score push.
 */
package com.quarovex.sdk.model.bean;

public class EventScoreBean {
    private String ateam_id;
    private String bteam_id;
    private String ateam_logo;
    private String bteam_logo;
    private int ascore;
    private int bscore;
    private int avote;
    private int bvote;

    public String getAteamId() {
        return ateam_id;
    }

    public String getBteamId() {
        return bteam_id;
    }

    public String getAteamLogo() {
        return ateam_logo;
    }

    public String getBteamLogo() {
        return bteam_logo;
    }

    public int getAscore() {
        return ascore;
    }

    public int getBscore() {
        return bscore;
    }

    public int getAvote() {
        return avote;
    }

    public int getBvote() {
        return bvote;
    }
}
