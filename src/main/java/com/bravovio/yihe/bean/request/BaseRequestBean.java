/*
 * Wraps every request body with a token, client type and version around the params object.
 */
package com.bravovio.yihe.bean.request;

public class BaseRequestBean {

    public String token;        // 请求时候的对应账号的token
    public int clientType;      //  0-iframe,1-dfx,2-rider,3-pos,4-kds,5-商户中心pc 10 100
    public String version;      // 版本号
    public Object params;       // 请求实体，必带参数

    /**
     * Always sets clientType to 2 and version to "v1"; only the token and params come from the
     * caller.
     */
    public BaseRequestBean(String uri, String token, Object params) {
        this.token = token;
        this.clientType = 2;
        this.version = "v1";
        this.params = params;
    }

    /**
     * Puts params in quotes using its own toString, so a null params prints as 'null'.
     */
    @Override
    public String toString() {
        return "BaseRequestBean{" +
                "token='" + token + '\'' +
                ", clientType=" + clientType +
                ", version='" + version + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}
