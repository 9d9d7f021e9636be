/*
 * Extends ResultBean with a public list of BrandBean entries.
 */
package com.bravovio.yihe.bean;

import java.util.ArrayList;
import java.util.List;

public class BrandListBean extends ResultBean {


    /**
     * data : [{"id":2,"name":""}]
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty ArrayList, so it is non-null unless it is replaced with null.
     */
    public List<BrandBean> data = new ArrayList<BrandBean>();


}
