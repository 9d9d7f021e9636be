/*
 * Paged response: Data pairs a page count with a list of ApplyDetailReportBean rows.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class MaterialApplyDetailReportBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * An int that reads 0 when it was never set, so this field alone can't tell a missing
         * count apart from a count of zero.
         */
        private int pages;
        private List<ApplyDetailReportBean> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<ApplyDetailReportBean> getRows() {
            return rows;
        }

        public void setRows(List<ApplyDetailReportBean> rows) {
            this.rows = rows;
        }
    }
}
