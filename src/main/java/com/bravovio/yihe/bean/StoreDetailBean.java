/*
 * Response wrapper whose single StoreDetail record is reached through getStoreDetail and
 * setStoreDetail rather than getData, although the field is still named data.
 */
package com.bravovio.yihe.bean;

public class StoreDetailBean extends ResultBean {

    private StoreDetail data;

    public StoreDetail getStoreDetail() {
        return data;
    }

    public void setStoreDetail(StoreDetail data) {
        this.data = data;
    }

    public class StoreDetail {
        public int storeId;
        public int status;
        public int syncHorsemanSetting;
        public String storeName;
        public String storeAddress;
        public String seniorAutoModel;
        public int degrees;
        public int intervalLimit;
        public int deliveryReceive;
        public int assignDistanceLimit;
        public int completeLimitMeter;
        /**
         * isForward is a boxed Integer, so unlike the other ints it can be null when absent;
         * unboxing it directly would then throw NullPointerException.
         */
        public Integer isForward;
    }
}
