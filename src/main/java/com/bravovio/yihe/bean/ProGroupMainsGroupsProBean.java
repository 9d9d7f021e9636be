/*
 * One product in a group: pid, edit type, name, count, price and a list of property entries, all
 * read-only.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupMainsGroupsProBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pid;
    private int editType;
    private String name;
    private int num;
    /**
     * Price is a float, so decimal amounts are approximate and sums can drift; editType is an int
     * whose values this class leaves undefined.
     */
    private float price;
    private List<ListPropertysBean> listPropertys;

    public int getPid() {
        return pid;
    }

    public int getEditType() {
        return editType;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public float getPrice() {
        return price;
    }

    public List<ListPropertysBean> getListPropertys() {
        return listPropertys;
    }
}
