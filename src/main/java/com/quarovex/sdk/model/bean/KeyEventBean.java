/*
 * One key event of the match timeline: its icon, half (period 1 or 2), team id and minute.
 */
package com.quarovex.sdk.model.bean;

public class KeyEventBean {
    private String icon;
    private int period;
    private String team;
    private int time;

    public String getIcon() {
        return icon;
    }

    public int getPeriod() {
        return period;
    }

    public String getTeam() {
        return team;
    }

    public int getTime() {
        return time;
    }
}
