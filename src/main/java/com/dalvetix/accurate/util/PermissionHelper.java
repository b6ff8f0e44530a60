/*
 * Wraps EasyPermissions so callers check and request permission arrays through one class.
 */
package com.dalvetix.accurate.util;

import android.app.Activity;
import android.content.Context;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runtime permissions through EasyPermissions; the answer comes back to the activity's
 * EasyPermissions.PermissionCallbacks.
 */
public class PermissionHelper {

    public static boolean hasPermissions(Context context, String[] perms) {
        // True only when every permission in the array is granted.
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String[] perms) {
        // requestCode comes back in the activity's callbacks to tell requests apart.
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }
}
