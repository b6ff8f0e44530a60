package com.lannoto.net.http.api;

import com.lannoto.log.BoxLogger;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GsonRequestBodyConverter<T> implements retrofit2.Converter<T, RequestBody> {
    private final Gson gson;
    private final Type type;

    GsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }
    
    public RequestBody toRequestBody(T value) throws IOException {
        BoxLogger.debug("请求报文："+value.toString());
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value.toString().getBytes());
    }

    @Override
    public RequestBody convert(T source) throws IOException {
        return toRequestBody(source);
    }
}
