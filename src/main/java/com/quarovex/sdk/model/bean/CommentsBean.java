/*
 * Answer of the comment list request: one page of a post's comments.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

public class CommentsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CommentBean> comments;

        public List<CommentBean> getComments() {
            return comments;
        }
    }
}
