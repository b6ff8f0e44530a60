/*
 * Runtime permission sets grouped by purpose, so each group can be checked and requested
 * separately.
 */
package com.dalvetix.accurate.util;

import android.Manifest;

/**
 * The permission groups SplashActivity asks for, one request each.
 */
public class PermissionGroups {

    /**
     * Storage read and write travel together, so one request covers both.
     */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PHONE_STATE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] WIFI_STATE_PERMISSIONS = {Manifest.permission.ACCESS_WIFI_STATE};
    public static final String[] NETWORK_STATE_PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * Fine and coarse location are kept apart, so each can be asked for on its own.
     */
    public static final String[] FINE_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] COARSE_LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};
}
