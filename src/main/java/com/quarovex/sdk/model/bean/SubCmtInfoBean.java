/*
 * Answer of the reply list request: one page of a comment's replies.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

public class SubCmtInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SubCmtBean> comments;

        public List<SubCmtBean> getComments() {
            return comments;
        }
    }
}
