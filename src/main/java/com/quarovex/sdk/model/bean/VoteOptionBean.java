/*
 * One option of a poll: its id, text and vote count.
 */
package com.quarovex.sdk.model.bean;

public class VoteOptionBean {
    private String pid;
    private String desc;
    private int count;

    public String getPid() {
        return pid;
    }

    public String getDesc() {
        return desc;
    }

    public int getCount() {
        return count;
    }
}
