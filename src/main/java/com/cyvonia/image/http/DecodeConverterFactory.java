/*
 * Retrofit converter factory that parses every response body with Gson into the declared return
 * type; request bodies are left to other factories.
 */
package com.cyvonia.image.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 把服务器返回的 JSON 解析成对应的 bean（解析失败抛出 JsonParseException）
 */
public class DecodeConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static DecodeConverterFactory create() {
        return new DecodeConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // Streams the body as characters instead of loading a whole string first.
                    return gson.fromJson(value.charStream(), type);
                } finally {
                    // Closing in finally releases the response even when parsing throws.
                    value.close();
                }
            }
        };
    }
}
