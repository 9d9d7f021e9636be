package com.raldavel.dms3.bean;

/**
 * The push server's address, handed to IMClient.getInstance.
 */
public class ServerParam {

    // 服务器地址
    private String host;

    // 服务器端口
    private Integer port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

}
