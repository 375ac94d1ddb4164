package com.dravinor.book.net;

/**
 * 功能:管理所有接口
 */


public class Api {

    public static final String BASE_URL = "http://v3api.dmzj.com/";

    /**
     * 本机服务器: 系统属性 book.local.server (如 http://127.0.0.1:8080) 设定时, 请求改发到它,
     * 路径前加原来的主机名; 未设定时 url 不变.
     */
    public static String local(String url) {
        String server = System.getProperty("book.local.server");
        if (server == null || url == null || url.startsWith(server) || !url.matches("(?is)https?://.+")) {
            return url;
        }
        return server + "/" + url.substring(url.indexOf("://") + 3);
    }

}
