/*
 * Reads each reply body as text, logs it, and lets Gson parse it into the type that the ApiService
 * method declares.
 */
package com.lannoto.net.http.api;

import com.lannoto.log.BoxLogger;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

class GsonResponseBodyConverter<T> implements retrofit2.Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseResponse(value);
    }

    /**
     * string() reads the whole body into memory and can consume it only once. Malformed JSON
     * throws from Gson, and that exception reaches the subscriber's onError.
     */
    public T parseResponse(ResponseBody responseBody) throws IOException {
        /// 得到的是 json 字符串
        String result = responseBody.string();
        /// 打印 result,看看服务器返回的是什么

        BoxLogger.debug("响应报文result:" + result);

        /// 将 result 转化成 T
        return gson.fromJson(result, this.type);
    }
}
