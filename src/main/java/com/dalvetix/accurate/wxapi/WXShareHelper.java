/*
 * Shares the latest speed-test result to WeChat as a webpage message through the app's IWXAPI. It
 * reads the openid that WXAuthHttpUtils stored, takes the link from SpeedResultsActivity.shareUrl
 * and attaches a JPEG thumbnail built from a drawable. A type of 0 targets a chat and any other
 * value the timeline.
 */
package com.dalvetix.accurate.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannoto.log.BoxLogger;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.SpeedResultsActivity;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.SharedPrefsUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WXShareHelper {

    private static WXShareHelper instance;

    public static synchronized WXShareHelper getInstance() {

        if (instance == null) {
            instance = new WXShareHelper();
        }
        return instance;
    }

    public void shareWebpage(int type, int download, int upload) {

        // Defaults to an empty string when no login has stored an openid.
        String openId = (String) SharedPrefsUtils.getPreference(MyApplication.getInstance(), AppConstants.WX_INFO_KEY, WXEntryActivity.OPENID_KEY, "");

        BoxLogger.error("调用微信分享开始");

        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = SpeedResultsActivity.shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = "精准测速，精准到你不敢相信！";
        // The values go in as given with an "M" appended; for example, upload 5 and download 20
        // give 5M and 20M.
        msg.description = "上传 " + upload + "M    下载 " + download + "M";

        Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.drawable.lauchlogo);
        msg.thumbData = bitmapToBytes(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The SDK returns this in the response, and WXEntryActivity.onResp checks for a non-empty
        // transaction.
        req.transaction = "fenxinag";
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.userOpenId = openId;

        MyApplication.getIWXAPIInstance().sendReq(req);


        // Logged once sendReq returns, whatever it returned; the user may still cancel the share
        // afterwards.
        BoxLogger.error("调用微信分享成功");
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 50 of 100 gives up image detail in exchange for fewer thumbnail bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        return baos.toByteArray();
    }
}
