package com.bravovio.yihe;

/**
 * 服务器配置
 * <p>
 * Every host comes from a setting that points at this machine, read from Java system properties:
 * yihe.baseUrl (default "http://127.0.0.1:8080/"), yihe.learnHost (default: the base URL without
 * its trailing slash), yihe.pushHost (default 127.0.0.1), yihe.pushPort (default 9090) and
 * yihe.env (develop, uat or release; default release).
 */
public class ServiceCofig {

    private static final String ENV_DEVELOP = "develop";
    private static final String ENV_UAT = "uat";

    /**
     * 接口地址，HttpURL 直接在后面拼接路径（如 "horseman-service/app/login"），所以总以 "/" 结尾
     */
    public static String getBaseUrl() {
        String baseUrl = System.getProperty("yihe.baseUrl", "http://127.0.0.1:8080/");
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    /**
     * 学习/下载页面地址，调用方在后面拼接 "/xxx"，所以不以 "/" 结尾
     */
    public static String getLearnHost() {
        String learnHost = System.getProperty("yihe.learnHost");
        if (learnHost == null || learnHost.length() == 0) {
            learnHost = getBaseUrl();
        }
        while (learnHost.endsWith("/")) {
            learnHost = learnHost.substring(0, learnHost.length() - 1);
        }
        return learnHost;
    }

    /**
     * 推送服务器地址
     */
    public static String getDMS_PUSH_IP() {
        return System.getProperty("yihe.pushHost", "127.0.0.1");
    }

    /**
     * 推送服务器端口
     */
    public static int getDMS_PUSH_PORT() {
        return Integer.parseInt(System.getProperty("yihe.pushPort", "9090"));
    }

    /**
     * 是否开发环境
     */
    public static boolean isDevelop() {
        return ENV_DEVELOP.equals(getEnv());
    }

    /**
     * 是否测试(UAT)环境
     */
    public static boolean isUat() {
        return ENV_UAT.equals(getEnv());
    }

    private static String getEnv() {
        return System.getProperty("yihe.env", "release");
    }
}
