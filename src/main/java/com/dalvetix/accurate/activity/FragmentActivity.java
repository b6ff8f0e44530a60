/*
 * Main screen that hosts five fragments in one container and switches them with a four-item bottom
 * bar. Page 4 has no bar item: it is entered through onJumpEvent and left with back. onTabSelected
 * creates each fragment on first use, then hides all of them and shows the chosen one in one
 * transaction; lastSelectedPosition remembers the page shown. Integer EventBus events and delayed
 * mHandler messages switch pages from other screens, and the message path re-posts test-type
 * events once page 4 is up. onCreate registers EventBus, a network observer and a connectivity
 * receiver, and onDestroy undoes the EventBus and receiver registrations.
 */
package com.dalvetix.accurate.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.lannoto.BaseApp;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.fragment.ExperienceSpeedFragment;
import com.dalvetix.accurate.fragment.HistoryFragment;
import com.dalvetix.accurate.fragment.NetworkSpeedFragment;
import com.dalvetix.accurate.fragment.SettingFragment;
import com.dalvetix.accurate.fragment.ToolBoxFragment;
import com.dalvetix.accurate.receivers.NetChangeReceiver;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.Logger;
import com.dalvetix.accurate.util.PermissionManager;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.dalvetix.accurate.network.NetworkMonitor;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class FragmentActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener, EasyPermissions.PermissionCallbacks {
    /**
     * Each fragment stays null until its page is first shown; a null fragment was never added, and
     * hideAllFragments skips it.
     */
    private NetworkSpeedFragment  speedFragment;
    private HistoryFragment recordFragment;
    private ToolBoxFragment toolBoxFragment;
    private SettingFragment settingFragment;
    private ExperienceSpeedFragment experienceFragment;
    private BottomNavigationBar bottomNavigationBar;
    private NetChangeReceiver netChangeReceiver;

    /**
     * Page currently shown, 0 to 4. onTabSelected ignores a request for this same page, so callers
     * that must force a switch first set it to another value.
     */
    private int lastSelectedPosition = 0;
    /**
     * True only until the first onTabSelected call, which proceeds even for the current position
     * and even during a task.
     */
    private Boolean isFirst = true;

    /**
     * Becomes true once the history record-limit toast has been shown, so that toast appears only
     * on the first history visit.
     */
    private boolean isFirstAddRecord = false;

    /**
     * Delay before onJumpEvent's test event is posted: 100 ms on the first jump and 0 afterwards.
     */
    private int selectTabDelay = 100;



        /**
         * what 0 switches to the speed page. The other codes re-post their own Integer constant on
         * EventBus once their delay has passed.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    // Moving lastSelectedPosition off 0 keeps the same-page guard in onTabSelected
                    // from skipping the switch when page 0 is already marked current.
                    lastSelectedPosition = 1;
                    bottomNavigationBar.selectTab(0);
                    onTabSelected(0);
                }else if (AppConstants.SHOW_WEB_TEST_EVENT.equals(msg.what)) {
                    EventBus.getDefault().post(AppConstants.SHOW_WEB_TEST_EVENT);
                } else if (AppConstants.SHOW_VIDEO_TEST_EVENT.equals(msg.what)) {
                    EventBus.getDefault().post(AppConstants.SHOW_VIDEO_TEST_EVENT);
                } else if (AppConstants.SHOW_DOWNLOAD_TEST_EVENT.equals(msg.what)) {
                    EventBus.getDefault().post(AppConstants.SHOW_DOWNLOAD_TEST_EVENT);
                } else if (AppConstants.SHOW_PING_TEST_EVENT.equals(msg.what)) {
                    EventBus.getDefault().post(AppConstants.SHOW_PING_TEST_EVENT);
                }
            }
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initBottomNav();
        StatusBarUtil.applyStatusBarStyle(this);
        //发送心跳
        SpeedApiHelper.sendHeartbeat();
        // Registered after initBottomNav, since handleEvent and mHandler both use
        // bottomNavigationBar.
        EventBus.getDefault().register(this);

        NetworkMonitor.getInstance().registerObserver(this);

        // Listens for both connectivity changes and Wi-Fi state changes; onDestroy unregisters it.
        netChangeReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    private void initBottomNav() {
        // 底部导航栏
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setBarBackgroundColor(R.color.default_bg)
                .setActiveColor(R.color.speed_down)
                .setInActiveColor(R.color.tab_no_sel_color);

        // Items are added in order, so their positions are 0 speed, 1 history, 2 toolbox and 3
        // settings; onTabSelected relies on that order.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.speed_icon, getResources().getString(R.string.network_speed)))
                .addItem(new BottomNavigationItem(R.drawable.speed_record_icon, "测试记录"))
                .addItem(new BottomNavigationItem(R.drawable.shell_toolbox_icon, getString(R.string.shell_tab_toolbox)))
                .addItem(new BottomNavigationItem(R.drawable.shell_setting_icon, getString(R.string.shell_tab_setting)))
                .setFirstSelectedPosition(0)
                .initialise();
        // tab间隔调整
        adjustTabLayout(bottomNavigationBar, 9, 22, 12);

        bottomNavigationBar.setTabSelectedListener(this);

        bottomNavigationBar.selectTab(0);
    }

    // 通过反射取得 mTabContainer，调整每个 tab 的高度、文字和图标布局
    private void adjustTabLayout(BottomNavigationBar bottomNavigationBar, int paddingBottomDP, int sizeDP, int textSizeSp) {
        // Scans the bar's declared fields for the private mTabContainer, whose children are the
        // tab views. Other fields are skipped, and an access failure is logged without changing
        // any tab.
        Class<? extends BottomNavigationBar> barClass = bottomNavigationBar.getClass();
        Field[] barClassDeclaredFields = barClass.getDeclaredFields();
        for (int i = 0; i < barClassDeclaredFields.length; i++) {
            Field field = barClassDeclaredFields[i];
            field.setAccessible(true);
            if (field.getName().equals("mTabContainer")) {
                try {
                    LinearLayout tabContainer = (LinearLayout) field.get(bottomNavigationBar);
                    for (int j = 0; j < tabContainer.getChildCount(); j++) {
                        View tabView = tabContainer.getChildAt(j);
                        // Each tab's container is 56 dp tall with 12 dp side padding, and the
                        // title size uses textSizeSp as dip. With initBottomNav's arguments (9,
                        // 22, 12), integer division gives 9 / 2 = 4, so the title's bottom padding
                        // is 20 - 12 - 4 = 4 dp.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp2px(56));
                        FrameLayout fixedBottomNavigationContainer = tabView.findViewById(R.id.fixed_bottom_navigation_container);
                        fixedBottomNavigationContainer.setLayoutParams(layoutParams);
                        fixedBottomNavigationContainer.setPadding(dp2px(12), dp2px(0), dp2px(12), dp2px(0));

                        TextView title = tabView.findViewById(R.id.fixed_bottom_navigation_title);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
                        title.setIncludeFontPadding(false);
                        title.setPadding(0, 0, 0, dp2px(20 - textSizeSp - paddingBottomDP / 2));

                        ImageView bottomNavigationIconView = tabView.findViewById(R.id.fixed_bottom_navigation_icon);
                        // The icon is sizeDP square (22 dp here) and anchored center-bottom. Its
                        // bottom margin is paddingBottomDP / 2, passed directly as 4 pixels
                        // without dp2px.
                        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(dp2px(sizeDP), dp2px(sizeDP));
                        iconLayoutParams.setMargins(0, 0, 0, paddingBottomDP / 2);
                        iconLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;

                        bottomNavigationIconView.setLayoutParams(iconLayoutParams);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Multiplies by the display density and rounds by adding 0.5 before truncating; for example, 9
     * dp at density 1.5 gives 13.5 + 0.5 = 14 px.
     */
    public int dp2px(float dpValue) {
        final float scale = getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hides only fragments already created. The caller then shows or adds the target in the same
     * transaction, so one page is visible after commit.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if( speedFragment != null){
            transaction.hide(speedFragment);
        }
        if( recordFragment != null){
            transaction.hide(recordFragment);
        }
        if( toolBoxFragment != null){
            transaction.hide(toolBoxFragment);
        }
        if( settingFragment != null){
            transaction.hide(settingFragment);
        }
        if( experienceFragment != null){
            transaction.hide(experienceFragment);
        }

    }

    @Override
    public void onTabSelected(int position) {
        Logger.logError(this,"position = "+position);
        // Three paths: the first call always proceeds, a repeat of the current page does nothing,
        // and while MyApplication.isInTask is set any other page is refused with a toast.
        if (isFirst) {
            //初次进入直接显示
            isFirst = false;
        } else if (position == lastSelectedPosition) {
            return;
        } else {
            //测试的过程中禁止切换
            if (MyApplication.isInTask) {
                // Page 4 has no bar item: it is opened from the toolbox tab (2)
                bottomNavigationBar.selectTab(lastSelectedPosition < 4 ? lastSelectedPosition : 2, false);
                // The highlight was restored without firing the listener, so this does not
                // re-enter onTabSelected, and lastSelectedPosition stays unchanged.
                ToastUtils.makeToast(FragmentActivity.this, getResources().getString(R.string.isIntask), Toast.LENGTH_LONG).show();
                return;
            }
        }
        bottomNavigationBar.setVisibility(View.VISIBLE);

        // Stored before the transaction so that back handling and the same-page guard see the new
        // page.
        lastSelectedPosition = position;

            FragmentManager fm = getFragmentManager();
            //开启事务
            FragmentTransaction transaction = fm.beginTransaction();
            //隐藏所有的 fragment
            hideAllFragments(transaction);
            // On each page's first visit its fragment is created and added; later visits show the
            // existing fragment.
            if (position == 0) {
                if (speedFragment == null) {
                    speedFragment = new NetworkSpeedFragment();
                    transaction.add(R.id.fragment_container, speedFragment);
                } else {
                    transaction.show(speedFragment);
                }

            } else if (position == 1) {
                if (recordFragment == null) {
                    recordFragment = new HistoryFragment();
                    transaction.add(R.id.fragment_container, recordFragment);
                } else {
                    // Returning to history reloads its records before showing them; a newly
                    // created fragment is added without this call.
                    recordFragment.loadHistory();
                    transaction.show(recordFragment);
                }
                // Shown once per activity instance, on the first history visit.
                if (!isFirstAddRecord) {
                    isFirstAddRecord = true;
                    Toast.makeText(BaseApp.getInstance(), "只保留最近300条记录", Toast.LENGTH_LONG).show();
                }

            } else if (position == 2) {
                if (toolBoxFragment == null) {
                    toolBoxFragment = new ToolBoxFragment();
                    transaction.add(R.id.fragment_container, toolBoxFragment);
                } else {
                    transaction.show(toolBoxFragment);
                }
            } else if (position == 3) {
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.fragment_container, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }
            } else if (position == 4) {
                if (experienceFragment == null) {
                    experienceFragment = new ExperienceSpeedFragment();
                    transaction.add(R.id.fragment_container, experienceFragment);
                } else {
                    transaction.show(experienceFragment);
                }
            }
            //提交事务
            transaction.commit();

    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // On page 4, back returns to the toolbox page it is opened from; on any other page, back
        // asks to confirm exit.
        if (lastSelectedPosition == 4){
            selectTabAndShow(2);
        }else{
            showExitDialog();
        }
    }

    /**
     * 退出应用的弹出框
     */
    private void showExitDialog() {
        // The positive button closes the activity, and the negative one only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.tab_system_hover);//图标
        builder.setTitle(getString(R.string.sure_back));//提示框标题

        //提示框的两个按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and EventBus registrations made in onCreate.
        super.onDestroy();
        unregisterNetReceiver();
        EventBus.getDefault().unregister(this);
    }


    private void unregisterNetReceiver() {
        // Null only if onCreate did not reach the registration.
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to EasyPermissions, which reports back through onPermissionsGranted or
        // onPermissionsDenied; both do nothing here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Handles Integer events from other screens. Both speed events switch to page 0 through a 100
     * ms mHandler message, the history event switches at once, and the permission event opens
     * PermissionManager's dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(Integer event){

        if (AppConstants.SHOW_SPEED_TAB_EVENT.equals(event)){
            mHandler.sendEmptyMessageDelayed(0,100);
        }else if ( AppConstants.SHOW_HISTORY_TAB_EVENT.equals(event)) {
            selectTabAndShow(1);
        } else  if (AppConstants.RETEST_SHOW_SPEED_TAB_EVENT.equals(event)){
            mHandler.sendEmptyMessageDelayed(0,100);
        } else if (AppConstants.SHOW_PERMISSION_DIALOG_EVENT.equals(event)) {
            PermissionManager.getInstance().showPermissionDialog(this);
        }

    }

    /**
     * Forces a switch to currentTab: setting lastSelectedPosition to currentTab + 1 makes it
     * differ, so onTabSelected cannot skip the request. Only pages 0 to 3 have a bar item to
     * highlight. For example, back on page 4 calls this with 2: lastSelectedPosition becomes 3,
     * tab 2 is highlighted, then the toolbox page is shown.
     */
    private void selectTabAndShow(int currentTab) {
        lastSelectedPosition = currentTab + 1;
        if (currentTab < 4) {
            bottomNavigationBar.selectTab(currentTab);
        }
        onTabSelected(currentTab);
    }


    public void onJumpEvent(Integer event) {
        //延迟跳转到该内容
        selectTabAndShow(4);

        if( AppConstants.SHOW_WEB_TEST_EVENT.equals(event) ){
            mHandler.sendEmptyMessageDelayed(AppConstants.SHOW_WEB_TEST_EVENT, selectTabDelay);
        }else if( AppConstants.SHOW_VIDEO_TEST_EVENT.equals(event) ){
            mHandler.sendEmptyMessageDelayed(AppConstants.SHOW_VIDEO_TEST_EVENT, selectTabDelay);
        }else if( AppConstants.SHOW_DOWNLOAD_TEST_EVENT.equals(event) ){
            mHandler.sendEmptyMessageDelayed(AppConstants.SHOW_DOWNLOAD_TEST_EVENT, selectTabDelay);
        }else if( AppConstants.SHOW_PING_TEST_EVENT.equals(event) ){
            mHandler.sendEmptyMessageDelayed(AppConstants.SHOW_PING_TEST_EVENT, selectTabDelay);
        }

        // Later jumps post their event with no extra delay.
        selectTabDelay = 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // speedFragment exists only after page 0 has been shown once; this call relies on that.
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE) {
            speedFragment.initSignalMonitor();
        }
    }
}
