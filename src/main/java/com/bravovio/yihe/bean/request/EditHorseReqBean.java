package com.bravovio.yihe.bean.request;

/*编辑骑手*/
public class EditHorseReqBean {

    /*骑手id*/
    public int horsemanId;
}
