/*
 * Answer of the news list request: one page of posts and the event's total post count.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

public class NewsListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int count;
        private List<NewsBean> news;

        public int getCount() {
            return count;
        }

        public List<NewsBean> getNews() {
            return news;
        }
    }
}
