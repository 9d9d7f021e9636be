package com.bravovio.yihe.bean;

import java.util.List;

/**
 * companyId is a String here, unlike the int chosenHorsemanId in BatchAssignmentBean.
 */
public class BatchAssignmentOrderExtCompanyBean {
    /**
     * 外部运力公司 id
     */
    public String companyId;
    /**
     * 派单订单 id 列表
     */
    public List<Integer> orderIds;
}
