/*
 * Paged response whose data holds the page count and a list of StoreQtBean rows.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreQtListBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class; rows stays null if nothing filled it.
     */
    public class Data {

        private int pages;
        private List<StoreQtBean> rows;

        public int getPages() {
            return pages;
        }

        public List<StoreQtBean> getRows() {
            return rows;
        }
    }
}
