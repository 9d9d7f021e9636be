/*
 * Paged response of TimeoutOrderBean rows with a page count and a total.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class TimeoutOrdersListBean extends ResultBean {

    private TimeoutOrdersData data;

    public TimeoutOrdersData getData() {
        return data;
    }

    /**
     * Non-static inner class. getRows returns the stored list itself, so calling setCheck on a row
     * changes the object held here.
     */
    public class TimeoutOrdersData {

        private int pages;
        private int total;
        private List<TimeoutOrderBean> rows;

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }

        public List<TimeoutOrderBean> getRows() {
            return rows;
        }
    }
}
