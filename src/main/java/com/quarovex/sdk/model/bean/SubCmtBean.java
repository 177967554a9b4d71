/*
 * A reply under a comment: author, time, content (c_type 0 text, 1 image, 2 audio URL), like and
 * dislike counts and whether the signed-in user gave them.
 */
package com.quarovex.sdk.model.bean;

/**
 * Unlike the other beans, every field has a setter, so an instance can be built or changed after
 * Gson reads it; CommentBean inherits all of them.
 */
public class SubCmtBean {
    /**
     * cid is the id other payloads point at: reply_cid in CommentBean and in DeleteCmtBean names
     * it.
     */
    private String cid;
    private String uid;
    private String uname;
    private String avatar;
    private String content;
    /**
     * created is an int as sent; an absent value reads 0.
     */
    private int created;
    private int auth_type;
    /**
     * The counts and the user's own marks are separate fields, so a toggled like needs both like
     * and is_liked changed, or the two disagree.
     */
    private int like;
    private int dislike;
    private boolean is_liked;
    private boolean is_disliked;
    /**
     * Gson matches c_type by field name, so getCmtType and setCmtType can be renamed freely, but
     * the field cannot.
     */
    private int c_type;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getAuthType() {
        return auth_type;
    }

    public void setAuthType(int authType) {
        this.auth_type = authType;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public boolean getIsLiked() {
        return is_liked;
    }

    public void setIsLiked(boolean isLiked) {
        this.is_liked = isLiked;
    }

    public boolean getIsDisliked() {
        return is_disliked;
    }

    public void setIsDisliked(boolean isDisliked) {
        this.is_disliked = isDisliked;
    }

    public int getCmtType() {
        return c_type;
    }

    public void setCmtType(int cmtType) {
        this.c_type = cmtType;
    }
}
