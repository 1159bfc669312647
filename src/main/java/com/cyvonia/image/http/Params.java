/*
 * Shared constants: the grid column count, the failure codes used by CustomException, and the base
 * URL that RetrofitHelper builds on.
 */
package com.cyvonia.image.http;

/**
 * 所有的请求参数
 */

public class Params {

    //九宫格列数
    public static final int spanCount = 4;

    //请求失败原因
    public static final int UNKNOWN = 1000;//未知错误
    public static final int PARSE_ERROR = 1001;//解析错误
    public static final int NETWORK_ERROR = 1002;//网络错误
    public static final int HTTP_ERROR = 1003;//协议错误

    /**
     * RetrofitHelper reads this once, when the singleton is built.
     */
    public static String BaseUrl = "http://203.0.113.10:9913/";
}
