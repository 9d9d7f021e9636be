/*
 * Extends ResultBean with a Data object holding two series, dataA and dataB. Each series is a
 * LinData made of a date string and a list of per-store ChartComparison rows, so two dated lists
 * sit side by side. Reaching a row goes getData, then getDataA or getDataB, then getList, and each
 * step may return null.
 */
package com.bravovio.yihe.bean;

import java.util.List;

/**
 * 获取骑手码表
 */
public class ChartComparisonData extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data, LinData and ChartComparison are non-static inner classes, each needing an enclosing
     * ChartComparisonData instance.
     */
    public class Data {
        private LinData dataA;

        private LinData dataB;

        public LinData getDataA() {
            return dataA;
        }

        public void setDataA(LinData dataA) {
            this.dataA = dataA;
        }

        public LinData getDataB() {
            return dataB;
        }

        public void setDataB(LinData dataB) {
            this.dataB = dataB;
        }
    }


    /**
     * Nothing here matches rows of dataA to rows of dataB or checks that they hold the same
     * stores; the shared key available is storeId.
     */
    public class LinData {
        private String date;
        private List<ChartComparison> list;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ChartComparison> getList() {
            return list;
        }

        public void setList(List<ChartComparison> list) {
            this.list = list;
        }
    }


    public class ChartComparison {
        private int storeId;
        /**
         * A double with no range enforced here; orders and horsemans beside it are plain int
         * counts.
         */
        private double onTimeRate;
        private int orders;
        private int horsemans;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public double getOnTimeRate() {
            return onTimeRate;
        }

        public void setOnTimeRate(double onTimeRate) {
            this.onTimeRate = onTimeRate;
        }

        public int getOrders() {
            return orders;
        }

        public void setOrders(int orders) {
            this.orders = orders;
        }

        public int getHorsemans() {
            return horsemans;
        }

        public void setHorsemans(int horsemans) {
            this.horsemans = horsemans;
        }
    }
}
