package com.bravovio.yihe.bean.request;

/**
 * type 0 means not queried. value holds the raw text that is checked against the chosen type.
 */
public class ValidRequest {
    //0未查询 1 手机号类型 2身份证号 3车牌号
    public int type;
    //原内容
    public String value;
}
