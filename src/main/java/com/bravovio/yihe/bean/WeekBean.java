/*
 * Serializable public-field holder of a week label, an id and a selection flag, all set through
 * its one constructor.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;

public class WeekBean implements Serializable {
    public String week;
    public int id;
    public boolean isSelect;

    public WeekBean(String week, int id, boolean isSelect) {
        this.week = week;
        this.id = id;
        this.isSelect = isSelect;
    }

    /**
     * Leaves out isSelect, so two beans that differ only in selection print the same text.
     */
    @Override
    public String toString() {
        return "WeekBean{" +
                "week='" + week + '\'' +
                ", id=" + id +
                '}';
    }
}
