/*
 * A lazily created, process-wide singleton that stores the context passed to init. On API 21 and
 * above it registers a NetworkChangeCallback with the ConnectivityManager and forwards observer
 * registrations to that callback. init must run before registerObserver, because the callback is
 * created only in init. On older API levels only the context is kept, and registerObserver does
 * nothing.
 */
package com.dalvetix.accurate.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;

public class NetworkMonitor {

    private static NetworkMonitor instance;

    private NetworkChangeCallback callback;

    private NetworkMonitor() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    @SuppressLint("MissingPermission")
    public void init(Context context) {
        // 注册网络变化回调
        this.context = context;
        if (isAtLeastLollipop()) {
            callback = new NetworkChangeCallback();
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            // getSystemService can return null, and then the callback is created but never
            // registered.
            if (connectivityManager != null) {
                connectivityManager.registerNetworkCallback(request, callback);
            }
        }
    }

    public void registerObserver(Object target) {
        if (isAtLeastLollipop()) {
            callback.registerObserver(target);
        }
    }

    private boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
