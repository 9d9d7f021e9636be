/*
 * Registers push ids for a rider; type defaults to 3 unless a caller overrides it.
 */
package com.bravovio.yihe.bean.request;

public class BaiduPushReq {


    public int h_id;

    public String pushUserId;

    public String pushChannelId;
    public int type = 3;//推送平台ID(1:android 2:ios 3:百度)
}
