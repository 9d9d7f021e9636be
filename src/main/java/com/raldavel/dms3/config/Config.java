/*
 * Static connection settings, filled by IMClient.getInstance and read elsewhere.
 */
package com.raldavel.dms3.config;

public class Config {

    // 服务器地址
    public static String host;

    // 服务器端口
    public static Integer port;

    // 用户ID
    public static Integer userId;

    // 用户密钥
    public static String secretKey;

}
