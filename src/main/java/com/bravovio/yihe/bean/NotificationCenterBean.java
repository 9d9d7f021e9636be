/*
 * Response whose data is a list of NotificationBean entries, exposed by a getter only.
 */
package com.bravovio.yihe.bean;

import java.util.List;

public class NotificationCenterBean extends ResultBean {

    private List<NotificationBean> data;

    public List<NotificationBean> getData() {
        return data;
    }
}
