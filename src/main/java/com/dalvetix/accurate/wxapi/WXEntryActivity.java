/*
 * Activity the WeChat SDK opens to deliver results: onCreate passes its intent to the app's IWXAPI
 * with itself as handler, and the SDK then calls onReq or onResp. An authorization result with
 * ERR_OK builds the code-for-token URL and starts the WXAuthHttpUtils chain; cancel and deny only
 * show a toast. Both onReq and onResp end by calling finish.
 */
package com.dalvetix.accurate.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lannoto.log.BoxLogger;
import com.dalvetix.accurate.activity.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Key under AppConstants.WX_INFO_KEY: WXAuthHttpUtils writes the openid with it and
     * WXShareHelper reads it back.
     */
    public static String OPENID_KEY = "WX_USER_OPENID";

    public static boolean requestFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleIntent returns false no callback will come, so the activity closes at once.
        if (!MyApplication.getIWXAPIInstance().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        BoxLogger.error("baseReq ============ " + baseReq.toString());
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        BoxLogger.error("msg =============== " + baseResp.errCode);
        BoxLogger.error("msg =============== " + baseResp.errStr);
        // Share requests from WXShareHelper set a transaction; finish does not return, so a
        // successful share still runs on to the checks below.
        if (baseResp.transaction != null && baseResp.transaction.length() > 0) {
            BoxLogger.error("msg  .transaction =============== " + baseResp.transaction);
            if (baseResp.errCode == 0) {
                finish();
            }
        }
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            String code = authResp.code;
            // Stays empty for any code not matched below, so those cases show an empty toast.
            String result = "";
            switch (authResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "用户同意    " + code;
                    BoxLogger.error("msg =============== 用户同意    " + code);
                    // Exchange the authorization code for an access token
                    String requestUrl = WXAuthHttpUtils.apiBase() + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                            + code + "&grant_type=authorization_code";
                    // The request completes after this activity has finished; the callbacks use
                    // the application context, not this activity.
                    WXAuthHttpUtils.getInstance().requestUrl(requestUrl, requestFlag);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    BoxLogger.error("msg =============== 用户取消");
                    result = "用户取消    ";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    BoxLogger.error("msg =============== 用户拒绝");
                    result = "用户拒绝";
                    break;
                default:
                    break;
            }
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        }
        finish();

    }

}
