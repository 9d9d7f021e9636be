/*
 * Product snapshot holding both current and history versions of its properties and group sets,
 * along with an edit type, name, count and float price. Every field is read-only.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class ProductsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int editType;
    private String name;
    private int num;
    private float price;
    private List<ListPropertysBean> listPropertys;
    /**
     * The history lists sit beside the current ones, so a reader can compare listPropertys with
     * listHistoryPropertys and groupSet with historyGroupSet.
     */
    private List<ListPropertysBean> listHistoryPropertys;
    private List<ProGroupBean> groupSet;
    private List<ProGroupBean> historyGroupSet;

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

    public List<ListPropertysBean> getListHistoryPropertys() {
        return listHistoryPropertys;
    }

    public List<ProGroupBean> getGroupSet() {
        return groupSet;
    }

    public List<ProGroupBean> getHistoryGroupSet() {
        return historyGroupSet;
    }
}
