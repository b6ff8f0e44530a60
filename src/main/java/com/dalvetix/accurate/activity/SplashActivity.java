/*
 * Acts as the startup gate. On first run it shows a privacy-agreement dialog, then it requests
 * permission groups one at a time. Once every group is held, it sends a heartbeat, waits, records
 * the logged-in phone, fetches IP info and opens FragmentActivity. checkPermissions drives the
 * cycle: it asks for the first missing group, and each grant, or each return from the settings
 * page, calls it again. A denial leads to a dialog that offers the app's system settings page or
 * closes the app.
 */
package com.dalvetix.accurate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.HeartbeatReqBean;
import com.lannoto.net.http.entity.HeartbeatRspBean;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.DialogHelper;
import com.dalvetix.accurate.util.LoginState;
import com.dalvetix.accurate.util.PermissionGroups;
import com.dalvetix.accurate.util.PermissionHelper;
import com.dalvetix.accurate.util.SharedPrefsUtils;
import com.dalvetix.accurate.util.StatusBarUtil;

import observer.ApiObserver;

import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task forward, the splash closes at once instead
        // of running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_splash);
        showPrivacyPolicy();

    }

    private void showPrivacyPolicy() {
        int isAllowed = SharedPrefsUtils.getInt(BaseApp.getInstance(),AppConstants.PRIVACY_POLICY_ALLOWED_KEY);
        // Any stored value other than 0 means the user already agreed, so the dialog is skipped.
        if (isAllowed==0) {
            DialogHelper.showProtocolDialog(this, new DialogHelper.ProtocolCallback() {
                @Override
                public void onAgree(AlertDialog dialog) {

                    dialog.dismiss();
                    // The agreement is saved before the permission checks start, so the next
                    // launch goes straight to checkPermissions.
                    SharedPrefsUtils.saveInt(BaseApp.getInstance(),AppConstants.PRIVACY_POLICY_ALLOWED_KEY,1);
                    checkPermissions();
                }

                @Override
                public void onRefuse(AlertDialog dialog) {
                    dialog.dismiss();
                    // Refusing closes the splash without requesting any permission.
                    finish();
                }
            });
        }else {
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("test", "请求权限");
        // EasyPermissions sorts the result into onPermissionsGranted or onPermissionsDenied on
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Iterator<String> iterator = perms.iterator();

        while (iterator.hasNext()) {
            String permission = iterator.next();
            Log.i("test", "获取到的权限：" + permission);
        }
        // Running the check again moves on to the next missing group. When none remain, the
        // startup thread begins.
        this.checkPermissions();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(BaseApp.getInstance(), "用户授权失败", Toast.LENGTH_LONG).show();
        // After a denial the flow stops here until the user acts in the settings dialog.
        showPermissionSettingsDialog();
    }


    private void checkPermissions() {

        // Groups are checked in a fixed order with request codes 110 to 115. Each call requests at
        // most one group, so only one request is pending at a time.
        if (!PermissionHelper.hasPermissions(this, PermissionGroups.STORAGE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, "为了正常使用，请允许读写权限!", 110, PermissionGroups.STORAGE_PERMISSIONS);
        } else if (!PermissionHelper.hasPermissions(this, PermissionGroups.PHONE_STATE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, "为了正常使用，请允许读取手机状态权限!", 111, PermissionGroups.PHONE_STATE_PERMISSIONS);
        } else if (!PermissionHelper.hasPermissions(this, PermissionGroups.WIFI_STATE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, "为了正常使用，请允许读取WIFI状态权限!", 112, PermissionGroups.WIFI_STATE_PERMISSIONS);
        } else if (!PermissionHelper.hasPermissions(this, PermissionGroups.NETWORK_STATE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, "为了正常使用，请允许访问网络权限!", 113, PermissionGroups.NETWORK_STATE_PERMISSIONS);
        } else if (!PermissionHelper.hasPermissions(this, PermissionGroups.FINE_LOCATION_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, "为了正常使用，请允许获取位置信息权限!", 114, PermissionGroups.FINE_LOCATION_PERMISSIONS);
        } else if (!PermissionHelper.hasPermissions(this, PermissionGroups.COARSE_LOCATION_PERMISSIONS)) {
            PermissionHelper.requestPermissions(this, "为了正常使用，请允许获取位置信息权限!", 115, PermissionGroups.COARSE_LOCATION_PERMISSIONS);
        } else {
            BoxLogger.debug("以获取全部权限");

            // The work runs on a separate thread because the two-second sleep below would
            // otherwise block the UI thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The heartbeat result is ignored: every callback is empty, and the flow
                        // continues whether or not it succeeds.
                        ApiManager.getInstance().heartbeat(new ApiObserver<HeartbeatRspBean>() {
                            @Override
                            public void onNext(HeartbeatRspBean heartbeatRspBean) {
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        },new HeartbeatReqBean());
                        // The pause keeps the splash on screen for about two seconds. An
                        // interruption is logged and the flow carries on.
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (LoginState.isLoggedIn()) {
                        String curPhone = LoginState.getLoginMobile();
                        // An empty stored phone is turned into null before it is handed to the app
                        // object.
                        if ("".equals(curPhone)) {
                            curPhone = null;
                        }
                        BaseApp.getInstance().setC_phone(curPhone);
                    }
                    SpeedApiHelper.fetchIpInfo(null);

                    Intent intent = new Intent(SplashActivity.this, FragmentActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash, so pressing back from FragmentActivity does
                    // not return to it.
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("test", "onActivityResult....");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request code is handled; any other result is ignored.
        switch (requestCode) {
            // The settings request from showPermissionSettingsDialog. Returning from settings
            // re-checks every group.
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                checkPermissions();
                break;
        }
    }

    private void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.tab_system_hover);
        builder.setTitle(getString(R.string.sure_back));
        builder.setMessage("本应用需要赋予对应权限才能正常运行，进入设置进行权限配置？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opens this app's system settings page, and the result comes back with request
                // code DEFAULT_SETTINGS_REQ_CODE.
                startActivityForResult(intent, AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling closes the splash, so the app does not continue without the
                // permissions.
                finish();
            }
        });
        builder.show();
    }

}
