/*
 * Holds shared constants: the external-storage directory used for downloads, the preference file
 * names, the preference keys under which the website ID, programmer ID, random value and HTTP
 * address are stored, and a base request URL. The download path is built once, when the class
 * loads.
 */
package com.syrolia.util;

import android.os.Environment;

import java.io.File;

public class ConstValue {

    /**
     * 文件下载路径
     */
    public static final String CONFIG_DOWNPATH = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator
            + "zxly_sdk"
            + File.separator;

    /**
     * 配置文件名称
     */
    public static final String ZXLY_PAGENAME = "zxly_configure";

    /**
     * 第一次配置文件
     */
    public static final String ZXLY_FIRST_PAGENAME = "zxly_first_configure";

    /**
     * 网站编号
     */
    public static final String WEB_ID = "websiteID";

    /**
     * 软件编号
     */
    public static final String PROG_ID = "programerID"; // 开发商id

    /**
     * Ends with '?' so query parameters can be appended directly.
     */
    public static final String URL = "http://ads.example/ads.aspx?";

    /**
     * 随机因子
     */
    public static final String RONDOM_VAL = "rondom_val";
    /**
     * http地址
     */
    public static final String HTTP_URL = "http_url";
    public static final String IS_SAVE = "issave";
}
