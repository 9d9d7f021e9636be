/*
 * Response whose data holds a list of DistributionCompanyBean rows.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class GetBindCompanyBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so Data can be built on its own; rows stays null until setRows is
     * called.
     */
    public static class Data {

        private List<DistributionCompanyBean> rows;

        public List<DistributionCompanyBean> getRows() {
            return rows;
        }

        public void setRows(List<DistributionCompanyBean> rows) {
            this.rows = rows;
        }
    }
}
