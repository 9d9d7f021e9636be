/*
 * Title with an integer type, both fixed by the constructor; only the title is readable through
 * this class.
 */
package com.bravovio.yihe.bean;

public class TitleBean {

    private String title;
    private int type;

    public TitleBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }
}
