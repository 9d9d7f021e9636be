/*
 * versionArea is final, so every request carries area 2.
 */
package com.bravovio.yihe.bean.request;

public class UpdateReqBean {
    //当前的版本Id
    public int curAppVersionId;
    //版本区域,1为全国（含中国香港,中国澳门,中国台湾）, 2为中国内地
    public final int versionArea=2;
}
