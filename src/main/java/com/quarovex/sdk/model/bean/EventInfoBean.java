/*
 * Answer of the event detail request; data.event holds the event's settings.
 */
package com.quarovex.sdk.model.bean;

public class EventInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private EventDetailBean event;

        public EventDetailBean getEvent() {
            return event;
        }
    }
}
