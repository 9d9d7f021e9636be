/*
 * Extends ResultBean with a list of CloseOrderDistanceData rows, each holding a set of int limits
 * for one storeId. The list is read and replaced through plain accessors.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class CloseOrderDistanceBean extends ResultBean {
    private List<CloseOrderDistanceData> data;

    public List<CloseOrderDistanceData> getData() {
        return data;
    }

    public void setData(List<CloseOrderDistanceData> data) {
        this.data = data;
    }

    /**
     * Non-static inner class. Finding the row for a store means scanning the list for a matching
     * storeId, since nothing here indexes it, and duplicate storeIds are not prevented.
     */
    public class CloseOrderDistanceData {
        private int storeId;
        /**
         * This limit and completeAndPopupLimitMeter are ints with no sign check and no required
         * order between them.
         */
        private int completeLimitMeter;
        /**
         * An int rather than a boolean, so any on or off reading must come from comparing its
         * value.
         */
        private int reverseCheckCoord;
        private int completeAndPopupLimitMeter;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public int getCompleteLimitMeter() {
            return completeLimitMeter;
        }

        public void setCompleteLimitMeter(int completeLimitMeter) {
            this.completeLimitMeter = completeLimitMeter;
        }

        public int getReverseCheckCoord() {
            return reverseCheckCoord;
        }

        public void setReverseCheckCoord(int reverseCheckCoord) {
            this.reverseCheckCoord = reverseCheckCoord;
        }

        public int getCompleteAndPopupLimitMeter() {
            return completeAndPopupLimitMeter;
        }

        public void setCompleteAndPopupLimitMeter(int completeAndPopupLimitMeter) {
            this.completeAndPopupLimitMeter = completeAndPopupLimitMeter;
        }
    }
}
