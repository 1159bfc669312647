/*
 * Failure carrying an int code and a message meant for the user.
 */
package com.cyvonia.image.http;

/**
 * 请求失败：错误码（见 Params）和给用户看的说明
 */
public class ApiException extends Exception {
    private final int code;
    private final String displayMessage;

    public ApiException(int code, String displayMessage) {
        // Passing displayMessage to super makes getMessage return the same text.
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
