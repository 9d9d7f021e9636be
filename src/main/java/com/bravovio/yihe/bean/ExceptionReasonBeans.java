/*
 * Response type whose data is a list of Reason entries, each holding a numeric code, a reason text
 * and a url.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class ExceptionReasonBeans extends ResultBean {

    private List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    public void setData(List<Reason> data) {
        this.data = data;
    }

    /**
     * A static nested class, so Reason objects can be created without an ExceptionReasonBeans
     * instance.
     */
    public static class Reason {

        private int code;
        private String reason;
        private String url;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Returns the text written by setName; the class has no setReason.
         */
        public String getReason() {
            return reason;
        }

        /**
         * Sets the reason text; the dialog calls it with the chosen or typed text.
         */
        public void setName(String name) {
            this.reason = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
