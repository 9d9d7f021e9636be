/*
 * Serializable property entry with an edit type and a list of ItemsBean items, each carrying its
 * own edit type, name and price.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class PropertysBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int editType;
    private List<ItemsBean> items;

    public int getEditType() {
        return editType;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * A non-static inner class, so each item keeps a reference to its PropertysBean, which is
     * serialized with it; this works only because PropertysBean is itself Serializable.
     */
    public class ItemsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int editType;
        private String name;
        private float price;

        public int getEditType() {
            return editType;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }
    }
}
