/*
 * Drives a phone-number sign-up form: it requests an SMS code, runs a 60-second countdown on the
 * code button, lets the user pick province, city and district from server data, validates the form
 * and sends a registration request with the password hashed. SMS and registration replies arrive
 * as EventBus events on the main thread, while region lists come back through an ApiObserver
 * handed to ApiManager. The countdown thread and a main-thread Handler share the counting flag and
 * countdownSeconds. The region picker keeps the picked names and the latest province, city and
 * district responses in fields that its click handler indexes into. Registering with EventBus in
 * onCreate is paired with unregistering in finish.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.ProvincialCityReqBean;
import com.lannoto.net.http.entity.ProvincialCityRspBean;
import com.lannoto.net.http.entity.RegisterReqBean;
import com.lannoto.net.http.entity.RegisterRspBean;
import com.lannoto.net.http.entity.SmsReqBean;
import com.lannoto.net.http.entity.SmsRspbean;
import com.lannoto.net.http.security.Md5Util;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.api.SpeedApiHelper;
import com.dalvetix.accurate.api.event.RegisterEvent;
import com.dalvetix.accurate.api.event.SmsEvent;
import com.dalvetix.accurate.util.NetworkUtil;
import com.dalvetix.accurate.util.StatusBarUtil;
import com.dalvetix.accurate.util.ToastUtils;
import com.dalvetix.accurate.view.regionselection.RegionSelector;
import com.dalvetix.accurate.view.regionselection.addressselector.AddressSelector;
import com.dalvetix.accurate.view.regionselection.addressselector.CityItem;
import com.dalvetix.accurate.view.regionselection.addressselector.OnAddressSelectedListener;
import com.dalvetix.accurate.view.regionselection.model.RegionItem;

import observer.ApiObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing OnShowListener lets RegionSelector call onShow with the popup's content view once
 * it is displayed.
 */
public class RegistActivity extends Activity implements RegionSelector.OnShowListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_logining)
    TextView tvLogining;
    @BindView(R.id.et_mobile_num)
    EditText etMobileNum;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.bt_verification_code)
    Button btVerificationCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_confirm_pwd)
    EditText etConfirmPwd;
    @BindView(R.id.bt_regist)
    Button btRegist;
    @BindView(R.id.cb_eye1)
    CheckBox cbEye1;
    @BindView(R.id.cb_eye2)
    CheckBox cbEye2;
    @BindView(R.id.tv_regist_tips2)
    TextView tvRegistTips2;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.cb_have_read)
    CheckBox cbHaveRead;
    @BindView(R.id.tv_mobile_num)
    TextView tvMobileNum;
    @BindView(R.id.et_invitation_code)
    EditText etInvitationCode;
    @BindView(R.id.tv_select_rovincial_city)
    TextView tvSelectRovincialCity;

    private final String TAG = RegistActivity.class.getSimpleName();
    /**
     * Provinces loaded at start-up; the province tab is built from this list in order, so a
     * clicked position indexes straight into getRet().
     */
    private ProvincialCityRspBean provinceRsp;
    /**
     * Set only when a level 2 response arrives for an open selector; read by the click handler
     * using the clicked position.
     */
    private ProvincialCityRspBean cityRsp;
    /**
     * Set only when a level 3 response arrives for an open selector; read when a district is
     * clicked.
     */
    private ProvincialCityRspBean districtRsp;
    /**
     * Shared between CountdownThread, which sets it true and loops on it, and the main thread,
     * which clears it to end that loop.
     */
    private boolean counting = false;
    private int countdownSeconds = 0;
    private CountdownThread countdownThread;
    /**
     * Overwritten with the token from each SMS response whose status is 0.
     */
    private String smsToken = "123456";

    /**
     * Level of a region request: "1" for provinces, "2" for cities, "3" for districts, matching
     * the branches in handleRegions.
     */
    private String levelType = "1";
    /**
     * Parent id sent with every province request, both at start-up and when the selector opens
     * without province data.
     */
    private String parentId = "100000";
    private String[] parentIds = new String[3];
    /**
     * Province, city and district names in that order; each is null until picked, and registration
     * is refused while any is null.
     */
    private String[] selectedNames = new String[3];

    /**
     * Created on the main thread during construction, so ticks posted by CountdownThread are
     * handled on the main thread, where the button may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks already queued when counting was cleared are dropped here, so a reset
                    // label is not overwritten by a stale number.
                    if (counting) {
                        // Trace: the thread sets countdownSeconds to 1, so tick one shows "1" and
                        // stores 2; tick 59 shows "59" and stores 60; tick 60 restores the label,
                        // about 60 seconds after the tap.
                        if (countdownSeconds >= 60) {
                            resetCountdown();
                        } else {
                            btVerificationCode.setText(Integer.toString(countdownSeconds));
                            countdownSeconds++;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        // Registered before any request can be sent so SMS and register events are not missed.
        EventBus.getDefault().register(this);

        StatusBarUtil.applyStatusBarStyle(this);
        // Must run before initListeners, which uses the bound views.
        ButterKnife.bind(this);
        initListeners();

        // Preloads provinces without a selector: the result is only kept in provinceRsp, and a
        // failure shows no toast because onError checks for a selector.
        requestRegions(null, levelType, parentId);
    }


    public void initListeners() {
        cbEye1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通文本
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // Unchecking masks the field again.
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        cbEye2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通文本
                    etConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        cbHaveRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setFlags replaces the paint's existing flags with just the underline flag rather than
        // adding to them.
        tvLogining.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRegistTips2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick({R.id.bt_verification_code, R.id.cb_eye1, R.id.cb_eye2, R.id.tv_regist_tips2, R.id.bt_regist, R.id.tv_logining, R.id.tv_privacy, R.id.tv_select_rovincial_city})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_logining:
                finish();
                break;
            case R.id.bt_verification_code:
                // Only the first digit is checked here; the full 11-digit rule is enforced when
                // registering.
                if (!etMobileNum.getText().toString().startsWith("1")) {
                    ToastUtils.makeText(this, getResources().getString(R.string.mobile_num_err), 3000).show();
                    break;
                }
                // While a countdown runs, further taps send nothing; counting turns true only once
                // the new thread's run has started.
                if (!counting) {
                    countdownThread = new CountdownThread();
                    countdownThread.start();


                    SmsReqBean smsReqBean = new SmsReqBean();
                    smsReqBean.setMobilenum(etMobileNum.getText().toString());

                    smsReqBean.setSms_type(1);
                    SpeedApiHelper.sendSms(smsReqBean);
                }
                break;
            case R.id.bt_regist:
                // Checks run in order and stop at the first failure with one toast: 11 digits
                // starting with 1, a code, both passwords, matching passwords, all three region
                // names, then the agreement box.
                if (etMobileNum.getText().toString().equals("") || etMobileNum.getText().length() != 11 ||
                        !etMobileNum.getText().toString().startsWith("1")) {
                    ToastUtils.makeText(this, getResources().getString(R.string.mobile_num_err_pwd), 3000).show();
                    break;
                }

                if (etVerificationCode.getText().toString().equals("")) {
                    ToastUtils.makeText(this, getResources().getString(R.string.input_verificationCode), 3000).show();
                    break;
                }

                if (etPwd.getText().toString().equals("") || etConfirmPwd.getText().toString().equals("")) {
                    ToastUtils.makeText(this, getResources().getString(R.string.input_pwd222), 3000).show();
                    break;
                }

                if (!etPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                    ToastUtils.makeText(this, getResources().getString(R.string.pwd_no_match), 3000).show();
                    break;
                }

                if (selectedNames[0] == null || selectedNames[1] == null || selectedNames[2] == null) {
                    ToastUtils.makeText(this, getResources().getString(R.string.tips_select_area), 3000).show();
                    break;
                }

                if (!cbHaveRead.isChecked()) {
                    ToastUtils.makeText(this, getResources().getString(R.string.read_agreement), 3000).show();
                    break;
                }

                RegisterReqBean registerReqBean = new RegisterReqBean();
                // The password is sent as the upper-case hex MD5 digest of its UTF-8 text.
                registerReqBean.setPassword(Md5Util.md5(etPwd.getText().toString(), "UTF-8").toUpperCase());
                registerReqBean.setUsername(etMobileNum.getText().toString());
                registerReqBean.setCode(etVerificationCode.getText().toString());

                registerReqBean.setProvince(selectedNames[0]);
                registerReqBean.setCity(selectedNames[1]);
                registerReqBean.setDistrict(selectedNames[2]);

                // Only the invitation code is trimmed; the other fields go as typed.
                registerReqBean.setInvitation_code(etInvitationCode.getText().toString().trim());

                SpeedApiHelper.register(registerReqBean);
                break;
            case R.id.tv_select_rovincial_city:
                // The picker loads cities and districts from the server as the user clicks, so it
                // opens only when a network is available.
                if (NetworkUtil.isNetworkAvailable(RegistActivity.this)) {
                    showRegionSelector(v);
                } else {
                    Toast.makeText(this, "请检查手机网络", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyProtocol.class));
                break;
            case R.id.tv_regist_tips2:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
        }
    }

    private void showRegionSelector(View view) {
        // The popup fills the width and 60% of the screen height, rounded; on a 1920 px tall
        // screen that is 1152 px.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        //启动地址选择器
        RegionSelector.getBuilder().setLayoutRes(R.layout.pop_address_selector_bottom)
                .setAnimationStyle(R.style.AnimUp)
                .setDrawable(new BitmapDrawable())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(screenHeight * 0.6f))
                .setListener(this)
                .setOutsideTouchable(true)
                .setDimBackground(true).setDimAmount(0.7f)
                .setDrawable(new ColorDrawable(999999))
                .create(this)
                .show(view);
    }


    //多线程执行方法



    public class CountdownThread extends Thread {
        /**
         * The loop ends only when the main thread clears counting; an interrupt just cuts one
         * sleep short, after which the flag is checked again.
         */
        @Override
        public void run() {
            countdownSeconds = 1;
            counting = true;
            while (counting) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    // Interruption is swallowed; callers clear counting right after interrupting,
                    // and that is what stops the thread.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overridden so that leaving by back, the login link or after registering unregisters from
     * EventBus and stops the countdown loop.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        counting = false;
    }

    /**
     * Changes the button text, so it must run on the main thread; both the Handler and the event
     * handlers call it there.
     */
    private void resetCountdown() {
        countdownSeconds = 0;
        counting = false;
        btVerificationCode.setText(R.string.verification_code);
    }

    @Override
    public void onShow(final PopupWindow popupWindow, View contentView, int layoutId) {
        // Only the bottom address layout is handled; other layout ids are ignored.
        switch (layoutId) {
            case R.layout.pop_address_selector_bottom:
                final ImageView ivClose = contentView.findViewById(R.id.img_guanbi);
                final AddressSelector addressSelector = contentView.findViewById(R.id.address);
                if (provinceRsp != null) {
                    populateSelector(addressSelector, provinceRsp.getRet(), popupWindow);

                } else {
                    // The provinces did not arrive at start-up: they are asked for again and fill
                    // this selector when they come
                    populateSelector(addressSelector, new ArrayList<ProvincialCityRspBean.Ret>(), popupWindow);
                    requestRegions(addressSelector, "1", parentId);
                }
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Items are built in the same order as data, so the position passed to onAddressSelected is
     * also an index into the matching response list.
     */
    private void populateSelector(final AddressSelector addressSelector, List<ProvincialCityRspBean.Ret> data, final PopupWindow popupWindow) {
        ArrayList<RegionItem> items = toSelectorItems(data);
        addressSelector.setTabAmount(3);
        addressSelector.setCities(items, 0);
        //设置分割线颜色
        addressSelector.setLineColor(Color.parseColor("#D5A872"));
        //设置tab没有被查找时的字体颜色
        addressSelector.setTextEmptyColor(Color.parseColor("#000000"));
        //设置listview 被选中的那列字体颜色
        addressSelector.setListTextSelectedColor(Color.parseColor("#D5A872"));
        //设置被选中字体颜色
        addressSelector.setTextSelectedColor(Color.parseColor("#D5A872"));
        addressSelector.setOnItemClickListener(new OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(AddressSelector selector, CityItem item, int currentTab,
                                          int selectedItem) {
                switch (currentTab) {
                    case 0:
                        // A new province drops the city and district picked under the old one
                        selectedNames[0] = item.getCityName();
                        selectedNames[1] = null;
                        selectedNames[2] = null;
                        if (provinceRsp.getRet() != null) {
                            // Stores the province's parent id, then asks for its cities; the reply
                            // fills tab 1 through handleRegions.
                            parentIds[0] = provinceRsp.getRet().get(selectedItem).getParentId();
                            levelType = "2";
                            requestRegions(selector, levelType, provinceRsp.getRet().get(selectedItem).getId());
                        }
                        break;
                    case 1:
                        // A new city drops the district picked under the old one.
                        selectedNames[1] = item.getCityName();
                        selectedNames[2] = null;
                        if (provinceRsp.getRet() != null) {
                            parentIds[1] = cityRsp.getRet().get(selectedItem).getParentId();
                            // Asks for the districts of the picked city; the reply fills tab 2.
                            requestRegions(selector, "3", cityRsp.getRet().get(selectedItem).getId());
                        }
                        break;
                    case 2:
                        selectedNames[2] = item.getCityName();
                        if (provinceRsp.getRet() != null) {
                            parentIds[2] = districtRsp.getRet().get(selectedItem).getId();
                            BoxLogger.error("选择省市区：" + selectedNames[0] + selectedNames[1] + selectedNames[2]);
                            // The three names are joined with no separator into one line of text.
                            tvSelectRovincialCity.setText(selectedNames[0] + selectedNames[1] + selectedNames[2]);
                        }
                        // Dismissed on a district pick; closing earlier with the close icon keeps
                        // the names picked so far, with later levels left null.
                        popupWindow.dismiss();
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterEvent event) {
        // A failed event shows nothing. For a delivered response, status 0 opens login and closes
        // this screen, 1 shows a fixed message, and any other status shows the server text, or a
        // fallback when that text is null or empty.
        if (event.isSuccess()) {
            RegisterRspBean registerRspBean = event.getRegisterRspBean();
            if (registerRspBean.getRet().getStatus() == 0) {
                Toast.makeText(this, getResources().getString(R.string.register_ok), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else if (registerRspBean.getRet().getStatus() == 1) {
                ToastUtils.makeText(this, getResources().getString(R.string.register_fail1), 3000).show();
            } else {
                String backMsg = registerRspBean.getRet().getMsg();
                if (backMsg == null || backMsg.isEmpty()) {
                    backMsg = getResources().getString(R.string.register_fail2);
                }
                ToastUtils.makeText(this, backMsg, 3000).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SmsEvent event) {
        if (event.isSuccess()) {
            SmsRspbean smsRspbean = event.getSmsRspBean();
            // Any non-zero status stops the countdown and shows the server message, using the
            // fixed fallback only when the message is null.
            if (smsRspbean.getRet().getStatus() == 0) {
                smsToken = smsRspbean.getRet().getToken();


            } else {
                // The interrupt only wakes the sleeping thread; resetCountdown clearing counting
                // is what ends its loop.
                if (countdownThread != null && !countdownThread.isInterrupted()) {
                    countdownThread.interrupt();
                }
                String backMsg = smsRspbean.getRet().getMsg();
                if (backMsg == null) {
                    backMsg = getResources().getString(R.string.sms_fail);
                }
                resetCountdown();
                ToastUtils.makeText(this, backMsg, 3000).show();
            }
        } else {
            onSmsFailed();
        }
    }

    /**
     * Used when the SMS request itself failed: the countdown resets the same way as for a rejected
     * request, with the fixed failure text.
     */
    private void onSmsFailed() {
        if (countdownThread != null && !countdownThread.isInterrupted()) {
            countdownThread.interrupt();
        }
        resetCountdown();
        ToastUtils.makeText(this, getResources().getString(R.string.sms_fail), 3000).show();
    }

    @NonNull
    private ArrayList<RegionItem> toSelectorItems(List<ProvincialCityRspBean.Ret> data) {
        ArrayList<RegionItem> result = new ArrayList<RegionItem>();
        for (int i = 0; i < data.size(); i++) {
            RegionItem regionItem = new RegionItem();
            regionItem.setShortName(data.get(i).getShortName());
            regionItem.setId(data.get(i).getId());
            regionItem.setLevelType(data.get(i).getLevelType());
            regionItem.setParentId(data.get(i).getParentId());
            result.add(regionItem);
        }
        return result;
    }

    /**
     * type picks where the reply goes: "1" always stores provinces and, with a selector, fills tab
     * 0; "2" and "3" are kept only when a selector is given and fill tabs 1 and 2. regionId is the
     * parent whose child regions are requested.
     */
    private void requestRegions(final AddressSelector selector, final String type, String regionId) {
        final ProvincialCityReqBean provincialCityReqBean = new ProvincialCityReqBean();
        provincialCityReqBean.setLevelType(type);
        provincialCityReqBean.setParentId(regionId);
        ApiManager.getInstance().provincialCity(new ApiObserver() {
            @Override
            public void onNext(Object o) {
                // The cast assumes provincialCity delivers a ProvincialCityRspBean to onNext.
                ProvincialCityRspBean regionsRspBean = (ProvincialCityRspBean) o;
                handleRegions(regionsRspBean);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Toasts only for requests made from an open selector, so the start-up preload
                // fails silently.
                if (selector != null) {
                    Toast.makeText(RegistActivity.this, "请检查手机网络", Toast.LENGTH_LONG).show();
                }
            }

            public void handleRegions(ProvincialCityRspBean regionsRspBean) {
                if ("1".equals(type)) {
                    provinceRsp = regionsRspBean;
                    if (selector != null) {
                        ArrayList<RegionItem> items = toSelectorItems(provinceRsp.getRet());
                        selector.setCities(items, 0);
                    }
                } else if ("2".equals(type)) {
                    if (selector != null) {
                        cityRsp = regionsRspBean;
                        ArrayList<RegionItem> items = toSelectorItems(cityRsp.getRet());
                        selector.setCities(items, 1);
                    }
                } else if ("3".equals(type)) {
                    if (selector != null) {
                        districtRsp = regionsRspBean;
                        ArrayList<RegionItem> items = toSelectorItems(districtRsp.getRet());
                        selector.setCities(items, 2);
                    }
                }
                BoxLogger.error("newsInfoRspBean" + regionsRspBean);
            }
        }, provincialCityReqBean);
    }
}
