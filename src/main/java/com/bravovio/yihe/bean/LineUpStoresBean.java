/*
 * Wraps a list of InlineStoreInfo in the data field of a ResultBean response; the list is null
 * until setData runs.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class LineUpStoresBean extends ResultBean{

    private List<InlineStoreInfo> data;

    public List<InlineStoreInfo> getData() {
        return data;
    }

    public void setData(List<InlineStoreInfo> data) {
        this.data = data;
    }
}
