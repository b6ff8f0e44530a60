/*
 * Shows a dialog that, when confirmed, opens this app's system settings page so the user can grant
 * permissions by hand.
 */
package com.dalvetix.accurate.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to grant the missing permissions on the app's settings page; the result comes
 * back to the activity with PERMISSION_REQUEST_CODE.
 */
public class PermissionManager {

    public static int PERMISSION_REQUEST_CODE = 16062;

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void showPermissionDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("本应用需要赋予对应权限才能正常运行，进入设置进行权限配置？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This action string opens the system's application-details settings
                        // screen; the package: URI picks which app it shows.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // Because the page is started for result, the activity learns when the
                        // user returns and can check the permissions again.
                        activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
