/*
 * Read-only source record holding an id, a name and an integer status; no setters or constructor
 * assign them here.
 */
package com.bravovio.yihe.bean;

public class SourceBean {

    private int sourceId;
    private String name;
    private int status;

    public int getSourceId() {
        return sourceId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
