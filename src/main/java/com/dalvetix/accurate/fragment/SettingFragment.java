/*
 * Shows the settings screen: the app version, a login/logout button and rows that each open
 * another screen. ButterKnife binds the views in onCreateView and unbinds them in onDestroyView.
 * Login state is read from BaseApp's phone value both on creation and on every resume. The click
 * handler opens the screen for the tapped row, checks for updates when online, or logs in or out
 * depending on the button's current label.
 */
package com.dalvetix.accurate.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannoto.BaseApp;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.activity.FeedBackActivity;
import com.dalvetix.accurate.activity.LoginActivity;
import com.dalvetix.accurate.activity.ModpwdActivity;
import com.dalvetix.accurate.activity.PrivacyProtocol;
import com.dalvetix.accurate.activity.ServerSettingActivity;
import com.dalvetix.accurate.activity.SystemInfoActivity;
import com.dalvetix.accurate.activity.TaskActivity;
import com.dalvetix.accurate.util.DialogHelper;
import com.dalvetix.accurate.util.LoginState;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.ToastUtils;

/**
 * Setting Fragment
 */
public class SettingFragment extends Fragment {


    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are cleared by
     * unbinder.unbind, so they are usable only while the view exists.
     */
    @BindView(R.id.rl_test_record)
    RelativeLayout rlTestRecord;
    @BindView(R.id.iv_test_record)
    ImageView ivTestRecord;
    @BindView(R.id.rl_server_setting)
    RelativeLayout rlServerSetting;
    @BindView(R.id.iv_server_setting)
    ImageView ivServerSetting;
    @BindView(R.id.rl_feedback)
    RelativeLayout rlFeedback;
    @BindView(R.id.iv_feedback)
    ImageView ivFeedback;
    @BindView(R.id.rl_version_info)
    RelativeLayout rlVersionInfo;
    @BindView(R.id.iv_version_info)
    ImageView ivVersionInfo;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.rl_tasks)
    RelativeLayout rlTasks;
    @BindView(R.id.iv_test_task)
    ImageView ivTestTask;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.rl_Modpwd)
    RelativeLayout rlModpwd;
    @BindView(R.id.v_modpsd)
    View vModpsd;

    /**
     * Returned by ButterKnife.bind; onDestroyView uses it to release the bound views.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Reads versionName of this app's own package. If the lookup fails, the stack trace is
        // printed and the version text stays at its layout default.
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pi.versionName;
            tvVersionName.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A null phone counts as logged out: the button offers login and the change-password row
        // and its view are hidden. Any other value shows the logout label and both of them.
        if (BaseApp.getInstance().getC_phone() == null) {
            btLogin.setText(R.string.login);
            rlModpwd.setVisibility(View.GONE);
            vModpsd.setVisibility(View.GONE);
        } else {
            btLogin.setText(R.string.back);
            rlModpwd.setVisibility(View.VISIBLE);
            vModpsd.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Repeats the login check so the screen is up to date after LoginActivity or ModpwdActivity
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApp.getInstance().getC_phone() == null) {
            btLogin.setText(R.string.login);
            rlModpwd.setVisibility(View.GONE);
            vModpsd.setVisibility(View.GONE);
        } else {
            btLogin.setText(R.string.back);
            rlModpwd.setVisibility(View.VISIBLE);
            vModpsd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and releases the bound views.
        unbinder.unbind();
    }

    /**
     * One handler serves all eight ids and picks the action by the clicked view's id.
     * rl_privacy_policy is bound only here, not as a field.
     */
    @OnClick({R.id.rl_Modpwd, R.id.rl_test_record, R.id.rl_server_setting, R.id.rl_feedback, R.id.rl_tasks, R.id.bt_login, R.id.rl_version_info, R.id.rl_privacy_policy})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_test_record:
                intent = new Intent(getActivity(), SystemInfoActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_server_setting:
                intent = new Intent(getActivity(), ServerSettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_feedback:
                intent = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_tasks:
                intent = new Intent(getActivity(), TaskActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_version_info:
                // With no connection, a long toast is shown and the update check is skipped.
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    ToastUtils.makeToast(getActivity(), getResources().getString(R.string.connect_net), Toast.LENGTH_LONG).show();
                    return;
                }
                // A loading dialog is opened first and handed to checkUpdate together with the
                // activity.
                SpeedApiHelper.checkUpdate(DialogHelper.showLoadingDialog(getActivity(), "正在检测..."), getActivity());
                break;
            case R.id.bt_login: {
                // Which action runs depends on the button's current label, not on stored state.
                // The label matching the login string opens LoginActivity; any other label logs
                // out.
                if (btLogin.getText().toString().equals(getString(R.string.login))) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    // Logging out clears the phone in BaseApp, switches the UI back to the
                    // logged-out layout and then clears the saved login info. The screen is left
                    // in the same state onResume would produce.
                    BaseApp.getInstance().setC_phone(null);
                    btLogin.setText(R.string.login);
                    rlModpwd.setVisibility(View.GONE);
                    vModpsd.setVisibility(View.GONE);
                    LoginState.clearLoginInfo();
                }
                break;
            }
            case R.id.rl_Modpwd: {
                intent = new Intent(getActivity(), ModpwdActivity.class);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.rl_privacy_policy: {
                intent = new Intent(getActivity(), PrivacyProtocol.class);
                getActivity().startActivity(intent);
                break;
            }
        }
    }
}
