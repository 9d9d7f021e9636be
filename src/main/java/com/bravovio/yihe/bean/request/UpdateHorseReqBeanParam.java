/*
 * Public-field payload for adding or editing a rider: name, phone, password, vehicle, status and
 * owning store ids.
 */
package com.bravovio.yihe.bean.request;

import java.util.List;

public class UpdateHorseReqBeanParam {
    //新增骑手名称
    public String horsemanName;
    //直接在门店添加，门店id给-1
    public int horsemanId;
    //骑手状态
    public int status;
    //骑手门店id
    public List<Integer> storeIds;
    //1=电车；2=单车；3=摩托车；4=汽车
    public int vehicleId;
    //添加骑手电话
    public String horsemanPhone;
    //密码
    public String password;
}
