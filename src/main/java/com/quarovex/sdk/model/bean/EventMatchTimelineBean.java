/*
 * Answer of the match timeline request: home and away team ids and logos, and the key events.
 */
package com.quarovex.sdk.model.bean;

import java.util.List;

public class EventMatchTimelineBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String home_id;
        private String away_id;
        private String home_url;
        private String away_url;
        private List<KeyEventBean> key_events;

        public String getHomeId() {
            return home_id;
        }

        public String getAwayId() {
            return away_id;
        }

        public String getHomeUrl() {
            return home_url;
        }

        public String getAwayUrl() {
            return away_url;
        }

        public List<KeyEventBean> getKeyEvents() {
            return key_events;
        }
    }
}
