/*
 * Request with public orderId and exceptionNote fields and private code and exceptionUrl fields
 * behind getters and setters.
 */
package com.bravovio.yihe.bean.request;

public class MarkExceptionRequest {
    /**
     * These public fields have no accessors and are written directly.
     */
    public int orderId;
    public String exceptionNote;
    private int code;
    private String exceptionUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getExceptionUrl() {
        return exceptionUrl;
    }

    public void setExceptionUrl(String exceptionUrl) {
        this.exceptionUrl = exceptionUrl;
    }
}
