/*
 * Extends ResultBean with a public list of AreaData rows, each carrying area, city and token
 * identifiers, counts and a status.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class AreaListBean extends ResultBean {


    public List<AreaData> data;


    public class AreaData {
        public String areaName;
        public int areaId;
        public String cityName;
        public int areaNum;
        public int status;
        public String createBy;
        public int tokenId;
        public int storeNum;
        /**
         * A mutable selection flag held beside the area values; it is false until set.
         */
        public boolean isSelect;

    }
}
