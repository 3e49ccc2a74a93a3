/*
 * Holds the fixed service endpoints as string constants: profile lookup, file upload, default
 * avatar, and the service path built on domain.
 */
package com.yuntongxun.kitsdk.core;

public class Keys {

    public static final String domain = "http://api.service.example";
    public static final String profile =  "http://cms.service.example/api/info.php";
    /**
     * Ends with "ext=", so callers append the extension as the query value.
     */
    public static final String uploadext = "http://cms.service.example/file/upload.php?ext=";
    public static final String avatar = "http://cms.service.example/api/images/logo.png";
    public static final String wechat =  domain +"/service";

}
