/*
 * Payload of the delete-comment push: the post, the comment, and for a reply its parent's cid
 * (empty for a top-level comment).
 */
package com.quarovex.sdk.model.bean;

public class DeleteCmtBean {
    private String nid;
    private String cid;
    private String reply_cid = "";

    public String getNid() {
        return nid;
    }

    public String getCid() {
        return cid;
    }

    public String getReplyCid() {
        return reply_cid;
    }
}
