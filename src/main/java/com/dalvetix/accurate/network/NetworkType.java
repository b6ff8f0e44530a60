/*
 * Network kinds a method can select, including AUTO and NONE.
 */
package com.dalvetix.accurate.network;

public enum NetworkType {
    AUTO,
    WIFI,
    CMNET,
    CMWAP,
    NONE;
}
