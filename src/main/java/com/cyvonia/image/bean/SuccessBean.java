/*
 * Reply bean holding one token, readable only, so it is filled by reflection.
 */
package com.cyvonia.image.bean;

/**
 * 影像服务器的返回数据
 */
public class SuccessBean {
    private String token;

    public String getToken() {
        return token;
    }
}
