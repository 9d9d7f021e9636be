/*
 * Constant key strings for stored login settings and app state, kept in one class so reads and
 * writes use the same names.
 */
package com.bravovio.yihe.general;

/**
 * 登录信息
 */
public class SPKey {
        /**
         * Changing a string value makes entries saved under the old key unreachable.
         */
        public static final String Login_Usr = "login_user_name";
        public static final String Login_Pwd = "login_user_pass";
        public static final String ISREMEMBER = "login_user_rememberCk";
        public static final String ISAUTO_LOGIN = "login_user_autoCk";
        public static final String OPERATOR_NAME = "operator_name";
        public static final String OPERATOR_TOKEN_ID = "operator_token_id";
        public static final String CUR_CITY = "cur_city";
        public static final String APP_VERSION_CODE = "app_version_code";
        public static final String ISKILL_APP = "app_is_kill";
}
