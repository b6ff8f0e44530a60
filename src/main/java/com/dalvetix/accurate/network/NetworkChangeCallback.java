/*
 * Routes Android connectivity callbacks to annotated observer methods. registerObserver scans an
 * object's public methods once and stores the matches under that object. onCapabilitiesChanged and
 * onLost turn each system event into a NetworkType, and dispatch walks every stored method and
 * invokes those whose selector accepts that type. Registration and dispatch share the observers
 * map under the same lock, so a registration waits while a dispatch is running.
 */
package com.dalvetix.accurate.network;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each network change to the observers' methods marked with NetworkSelector whose type is
 * AUTO or the new network's type. Such a method takes the NetworkType as its one argument.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Keyed by observer instance; each value lists the matching methods found when that observer
     * registered.
     */
    private final Map<Object, List<NetworkCallTarget>> observers = new HashMap<>();

    public synchronized void registerObserver(Object target) {
        List<NetworkCallTarget> targets = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so a non-public
        // annotated method is never called.
        for (Method method : target.getClass().getMethods()) {
            NetworkSelector selector = method.getAnnotation(NetworkSelector.class);
            if (selector != null && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == NetworkType.class) {
                targets.add(new NetworkCallTarget(target.getClass(), selector.networkType(), method));
            }
        }
        // Registering the same object again replaces its earlier list instead of adding
        // duplicates.
        observers.put(target, targets);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // Wi-Fi is tested first, so a network with both transports counts as WIFI; a network with
        // neither transport dispatches nothing.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            dispatch(NetworkType.WIFI);
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            dispatch(NetworkType.CMNET);
        }
    }

    @Override
    public void onLost(Network network) {
        dispatch(NetworkType.NONE);
    }

    private synchronized void dispatch(NetworkType type) {
        for (Map.Entry<Object, List<NetworkCallTarget>> entry : observers.entrySet()) {
            for (NetworkCallTarget target : entry.getValue()) {
                if (target.getNetworkType() == NetworkType.AUTO || target.getNetworkType() == type) {
                    try {
                        target.getMethod().invoke(entry.getKey(), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
