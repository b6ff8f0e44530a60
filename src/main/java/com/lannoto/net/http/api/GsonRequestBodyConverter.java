/*
 * Turns a Retrofit body parameter into a JSON request body and logs the body before sending.
 */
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
    
    /**
     * A String is taken as finished JSON and sent as is, so it is not encoded a second time as a
     * quoted JSON string. Any other value is written by Gson using the declared parameter type.
     * The full body is logged each time.
     */
    public RequestBody toRequestBody(T value) throws IOException {
        // ApiService bodies are Strings that ApiManager has already written as JSON; any other body is written here.
        String json = value instanceof String ? (String) value : gson.toJson(value, type);
        BoxLogger.debug("请求报文："+json);
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json.getBytes());
    }

    @Override
    public RequestBody convert(T source) throws IOException {
        return toRequestBody(source);
    }
}
