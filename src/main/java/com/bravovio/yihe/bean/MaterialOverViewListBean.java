/*
 * Paged response whose Data holds a page count and a list of MaterialOverViewBean rows.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class MaterialOverViewListBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so Data needs no enclosing instance; both fields are settable, and
     * rows stays null until it is set.
     */
    public static class Data {

        private int pages;
        private List<MaterialOverViewBean> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<MaterialOverViewBean> getRows() {
            return rows;
        }

        public void setRows(List<MaterialOverViewBean> rows) {
            this.rows = rows;
        }
    }
}
