/*
 * Converts any Throwable from a request into an ApiException that carries one of the Params
 * failure codes and a message, so callers only handle one error type.
 */
package com.cyvonia.image.http;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 异常处理
 */

public class CustomException {

    public static ApiException handleException(Throwable e) {
        ApiException ex;
        // Parse failures from Gson, org.json and android.net all map to PARSE_ERROR.
        if(e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException ){
            ex = new ApiException(Params.PARSE_ERROR, e.getMessage());
        }else if (e instanceof ConnectException) {
            ex = new ApiException(Params.NETWORK_ERROR, e.getMessage());
        } else if (e instanceof HttpException) {
            ex = new ApiException(Params.HTTP_ERROR, e.getMessage());
        } else if(e instanceof UnknownHostException ||  e instanceof SocketTimeoutException){
            ex = new ApiException(Params.NETWORK_ERROR, e.getMessage());
        } else if(e instanceof ApiException) {
            // An incoming ApiException is wrapped again as UNKNOWN with its display message, so
            // its own code is not kept.
            ex = new ApiException(Params.UNKNOWN, ((ApiException) e).getDisplayMessage());
        }else{
            ex = new ApiException(Params.UNKNOWN, e.getMessage());
        }
        return ex;
    }
}
