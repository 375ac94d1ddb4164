package com.dravinor.book.net;

/**
 * 功能:管理所有接口
 */


public class Api {

    public static final String BASE_URL = "http://v3api.dmzj.com/";

}
