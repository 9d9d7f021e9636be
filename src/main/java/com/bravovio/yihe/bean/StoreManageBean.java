/*
 * Paged store list response. data holds the paging totals and a rows list of StoreListData
 * entries, and each entry can be used as a picker item through CommonPickerBean.
 */
package com.bravovio.yihe.bean;

import java.io.Serializable;
import java.util.List;

public class StoreManageBean extends ResultBean {

    public StoreInfo data;

    public class StoreInfo {
        /**
         * total is a long, while pageSize, pages and page are ints.
         */
        public long total;
        public int pageSize;
        public int pages;
        public int page;
        public List<StoreListData> rows;

        /**
         * This class is nested two levels deep and non-static, so building one by hand needs both
         * a StoreManageBean and a StoreInfo instance. The picker shows storeName, and getId
         * returns storeId, so pickers identify rows by store.
         */
        public class StoreListData extends CommonPickerBean implements Serializable {
            public int storeId;
            public String storeName;
            public String storeAddress;
            public String seniorAutoModel;
            public int status;
            public int orderTime;
            public int syncHorsemanSetting;
            public StoreSettingBean storeSetting;
            public int storeNumberOfPeople;
            public boolean isSelect;

            @Override
            public String getPickerViewText() {
                return storeName;
            }

            @Override
            public int getId() {
                return storeId;
            }
        }
    }
}
