/*
 * Answer of the single post request.
 */
package com.quarovex.sdk.model.bean;

/**
 * Gson leaves data null when the answer has no data key, so check errCode before getData.
 */
public class SingleNewsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private NewsBean news;

        public NewsBean getNews() {
            return news;
        }
    }
}
