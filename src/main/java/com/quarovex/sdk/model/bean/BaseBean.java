/*
 * Envelope of every API answer: errCode 100 means success, any other code comes with errMsg.
 */
package com.quarovex.sdk.model.bean;

public class BaseBean {
    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
