/*
 * Paged response: Data pairs a page count with a list of RiderBean rows, both read-only.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class SelectRiderListBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * An inner class, so it can only be created with a SelectRiderListBean instance.
     */
    public class Data {

        private int pages;
        private List<RiderBean> rows;

        public int getPages() {
            return pages;
        }

        public List<RiderBean> getRows() {
            return rows;
        }
    }
}
