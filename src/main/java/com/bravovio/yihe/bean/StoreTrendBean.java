/*
 * Holds a result payload for one store's trend. The bean extends ResultBean and adds a data object
 * with a time range, store name, external store ID and a list of samples. Each sample pairs a long
 * createTime with three float rates. Both nested types are non-static inner classes, so a sample
 * is tied to a StoreTrendData instance, which is in turn tied to a StoreTrendBean.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class StoreTrendBean extends ResultBean {

    private StoreTrendData data;

    public StoreTrendData getData() {
        return data;
    }

    public void setData(StoreTrendData data) {
        this.data = data;
    }

    /**
     * Because this is a non-static inner class, every instance keeps a hidden reference to its
     * enclosing StoreTrendBean. Code outside the bean can only create one through an existing
     * outer instance, as in bean.new StoreTrendData().
     */
    public class StoreTrendData {

        private String timeRange;

        private String storeName;

        private String extStoreId;

        /**
         * The getter and setter pass this list through by reference without copying it, and it
         * stays null until set.
         */
        private List<PointData> monitorList;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getExtStoreId() {
            return extStoreId;
        }

        public void setExtStoreId(String extStoreId) {
            this.extStoreId = extStoreId;
        }

        public List<PointData> getMonitorList() {
            return monitorList;
        }

        public void setMonitorList(List<PointData> monitorList) {
            this.monitorList = monitorList;
        }

        /**
         * PointData is also non-static, so each sample holds a reference to a StoreTrendData and
         * needs one to be constructed.
         */
        public class PointData {

            private long createTime;

            private float onTimeRate;

            private float cancelRate;

            private float manualRate;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public float getOnTimeRate() {
                return onTimeRate;
            }

            public void setOnTimeRate(float onTimeRate) {
                this.onTimeRate = onTimeRate;
            }

            public float getCancelRate() {
                return cancelRate;
            }

            public void setCancelRate(float cancelRate) {
                this.cancelRate = cancelRate;
            }

            public float getManualRate() {
                return manualRate;
            }

            public void setManualRate(float manualRate) {
                this.manualRate = manualRate;
            }
        }
    }
}
