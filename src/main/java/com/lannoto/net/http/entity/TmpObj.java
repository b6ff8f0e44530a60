/*
 * Carries only a private sign field, with no accessors.
 */
package com.lannoto.net.http.entity;

/**
 * 签名时排除的字段名：签名本身
 */
public class TmpObj {
    private String sign;
}
