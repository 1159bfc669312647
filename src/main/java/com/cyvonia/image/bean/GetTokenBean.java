/*
 * Reply bean with no setters, so its fields are filled by reflection, as Gson does in
 * DecodeConverterFactory.
 */
package com.cyvonia.image.bean;

/**
 * 总账 token，以及提交、删除的结果
 */
public class GetTokenBean {
    private String sucessflag;
    private String message;
    private String token;

    public String getSucessflag() {
        return sucessflag;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
