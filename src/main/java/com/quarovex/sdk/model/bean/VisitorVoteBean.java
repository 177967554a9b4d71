/*
 * Payload of the visitor-vote push: a poll's new total and options.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

public class VisitorVoteBean {
    private String nid;
    private int voting_count;
    private List<VoteOptionBean> options;

    public String getNid() {
        return nid;
    }

    public int getVotingCount() {
        return voting_count;
    }

    public List<VoteOptionBean> getOptions() {
        return options;
    }
}
