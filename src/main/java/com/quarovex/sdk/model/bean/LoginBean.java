/*
 * Answer of both logins: data.token authorises comments and likes.
 */
package com.quarovex.sdk.model.bean;

public class LoginBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
