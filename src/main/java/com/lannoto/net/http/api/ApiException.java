/*
 * Unchecked, so the methods that throw it need not declare it.
 */
package com.lannoto.net.http.api;

/**
 * 服务端返回 ret_code 非 "0" 时抛出，消息为 ret_msg
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
