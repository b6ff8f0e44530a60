/*
 * Bundles a class, a NetworkType and a reflected Method into one value. The fields are set only by
 * the constructor and exposed through getters.
 */
package com.dalvetix.accurate.network;

import java.lang.reflect.Method;

public class NetworkCallTarget {

    private Class<?> type;

    private NetworkType networkType;

    private Method method;

    public NetworkCallTarget(Class<?> type, NetworkType networkType, Method method) {
        this.type = type;
        this.networkType = networkType;
        this.method = method;
    }

    public Class<?> getType() {
        return type;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public Method getMethod() {
        return method;
    }
}
