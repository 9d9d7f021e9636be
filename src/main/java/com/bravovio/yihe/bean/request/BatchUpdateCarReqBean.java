package com.bravovio.yihe.bean.request;

import java.util.List;

/*批量设置车型*/
public class BatchUpdateCarReqBean {
    /*骑手ID列表*/
    public List<Integer> horsemanIds;
    /*车辆id*/
    public int vehicleId;
}
