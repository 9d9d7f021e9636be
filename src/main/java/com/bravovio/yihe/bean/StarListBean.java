/*
 * Read-only pair of a star id and its name, with getters only.
 */
package com.bravovio.yihe.bean;

public class StarListBean {

    private int starId;
    private String starName;

    public int getStarId() {
        return starId;
    }

    public String getStarName() {
        return starName;
    }
}
