/*
 * Checks WXEntryActivity under Robolectric. Without a WeChat response in its intent, it finishes
 * at once. Responses passed to onResp drive a sign-in against the local BackendServer, and its
 * results are read back from SharedPrefsUtils and from log lines tagged "HttpUtils". log returns
 * the first such message that starts with a prefix. waitFor polls it because the requests complete
 * asynchronously.
 */
package com.dalvetix.accurate.wxapi;

import com.dalvetix.accurate.backend.BackendServer;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.SharedPrefsUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.dalvetix.accurate.StartAppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void anIntentWithoutAWeChatResponseClosesTheCallbackScreen() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** WeChat hands the user's answer to the callback screen; the sign-in service is the backend stand-in's. */
    @Test
    public void anAgreedSignInStoresTheOpenidAndReadsTheProfileARefusedCodeIsLogged() throws Exception {
        BackendServer.start();
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A non-empty code must lead to a stored openid and a profile log line that names that
        // same openid.
        activity.onResp(authResp("0a1b2c"));
        waitFor(() -> log("获取用户信息:") != null, 30000);
        String openid = (String) SharedPrefsUtils.getPreference(activity, AppConstants.WX_INFO_KEY, WXEntryActivity.OPENID_KEY, "");
        assertTrue(openid, openid.length() > 1);
        assertTrue(log("获取用户信息:"), log("获取用户信息:").contains("openid=" + openid + ", nickname=微信用户"));

        // An empty code must log an error containing 40029 and leave the stored openid unchanged.
        activity.onResp(authResp(""));
        waitFor(() -> log("解析错误：") != null, 30000);
        assertTrue(log("解析错误："), log("解析错误：").contains("40029"));
        assertEquals(openid, SharedPrefsUtils.getPreference(activity, AppConstants.WX_INFO_KEY, WXEntryActivity.OPENID_KEY, ""));
    }

    private static SendAuth.Resp authResp(String code) {
        // Both responses carry ERR_OK, so only the code differs between the two calls.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    private static String log(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtils")) {
            if (item.msg.startsWith(start)) {
                return item.msg;
            }
        }
        return null;
    }
}
