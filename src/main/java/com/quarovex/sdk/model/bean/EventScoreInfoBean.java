/*
 * Answer of the score request; data.score holds both teams' score and vote counts.
 */
package com.quarovex.sdk.model.bean;

public class EventScoreInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private EventScoreBean score;

        public EventScoreBean getScore() {
            return score;
        }
    }
}
