/*
 * Extends ResultBean with a public data field of the non-static inner UpdateVersionData type, so
 * each UpdateVersionData instance references an enclosing bean.
 */
package com.bravovio.yihe.bean;

public class UpdateVersionBean extends ResultBean {

    public UpdateVersionData data;

    public class UpdateVersionData {

        // 是否是强制更新
        public boolean needMandatoryUpdate;

        // 是否要更新
        public boolean haveUpdateVersion;

        // 版本号
        public String version;

        // 下载地址
        public String downUrl;

        // 更新内容
        public String updateContent;
    }

}
