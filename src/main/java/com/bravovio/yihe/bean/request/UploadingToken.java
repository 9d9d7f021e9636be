/*
 * Holds a push token string set only by the constructor.
 */
package com.bravovio.yihe.bean.request;

public class UploadingToken {
    private String pushToken;

    public UploadingToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
