/*
 * A comment on a post: the fields of a reply plus its post, the first page of its replies and
 * their count. As the payload of the update-comments push, reply_cid names the parent comment
 * of a reply and is empty for a top-level comment.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

public class CommentBean extends SubCmtBean {
    private String nid;
    private String reply_cid = "";
    private List<SubCmtBean> sub_comments;
    private int sub_comments_count;

    public String getNid() {
        return nid;
    }

    public String getReplyCid() {
        return reply_cid;
    }

    public List<SubCmtBean> getSubComments() {
        return sub_comments;
    }

    public void setSubComments(List<SubCmtBean> subComments) {
        this.sub_comments = subComments;
    }

    public int getSubCommentsCount() {
        return sub_comments_count;
    }

    public void setSubCommentsCount(int subCommentsCount) {
        this.sub_comments_count = subCommentsCount;
    }
}
