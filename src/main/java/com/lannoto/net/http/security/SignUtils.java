/*
 * Builds a request signature from every parameter in the sorted map's key order, followed by the
 * key, then hashed by Md5Util.
 */
package com.lannoto.net.http.security;

import java.util.Map;
import java.util.SortedMap;

/**
 * 请求签名：按参数名排序拼成 k1=v1&k2=v2&...&key=KEY，取 MD5 并转大写
 */
public class SignUtils {

    public static String createSign(SortedMap<Object, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            // Values are appended through their string form, so a null value becomes the text
            // null. An empty map signs only key=K.
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return Md5Util.md5(sb.toString(), "UTF-8").toUpperCase();
    }
}
