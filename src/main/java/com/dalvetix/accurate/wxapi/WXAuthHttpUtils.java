/*
 * Runs the WeChat OAuth HTTP exchange over one shared OkHttpClient held by a lazily created
 * singleton. requestUrl sends an asynchronous GET and handles the reply on a worker thread. A
 * token reply saves the openid to shared preferences and at once calls requestUrl again for the
 * user-info endpoint, so one call drives a two-step chain. A profile reply is only parsed and
 * logged. Failures are logged and reported with a toast. getInstance must run before requestUrl,
 * because only getInstance builds the client.
 */
package com.dalvetix.accurate.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.entity.AnalysisWXTokenBean;
import com.lannoto.net.http.entity.GetWXUserInfoBean;

import com.google.gson.Gson;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.util.AppConstants;
import com.dalvetix.accurate.util.SharedPrefsUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXAuthHttpUtils {

    private static WXAuthHttpUtils instance;

    /**
     * Static and shared by every request; it is only assigned by initClient, which only
     * getInstance calls.
     */
    private static OkHttpClient httpClient;

    private String TAG = "HttpUtils";

    /**
     * Synchronized so concurrent first calls create a single instance, and initClient runs under
     * the same lock.
     */
    public synchronized static WXAuthHttpUtils getInstance() {

        if (instance == null) {
            instance = new WXAuthHttpUtils();
            initClient();
        }
        return instance;
    }

    /** WeChat's API base; the system property {@code accurate.wx.base} points it at another host. */
    public static String apiBase() {
        // Read on every call, so changing the property affects both the URLs built later and the
        // endpoint matching inside the callbacks.
        return System.getProperty("accurate.wx.base", "https://api.weixin.qq.com/");
    }

    public void requestUrl(final String url, final boolean flag) {
        // The query string carries the app secret or the access token, so it stays out of the log
        int queryStart = url.indexOf('?');
        BoxLogger.errorWithTag(TAG, "请求url ：" + (queryStart < 0 ? url : url.substring(0, queryStart)));
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; the outcome arrives later in onFailure or onResponse on an
        // OkHttp thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BoxLogger.errorWithTag(TAG, "接口失败：" + e.getMessage());
                // Callbacks run on a worker thread; the toast needs the main looper
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApp.getInstance(), "异步get方式请求数据失败！", Toast.LENGTH_LONG).show();
                    }
                });
                // The endpoint is told apart only by whether the URL contains apiBase() plus
                // "sns/userinfo"; any other URL is logged as a token request.
                if (url.contains(apiBase() + "sns/userinfo")) {
                    BoxLogger.errorWithTag(TAG, "获取用户信息接口失败：" + e.getMessage());
                } else {
                    BoxLogger.errorWithTag(TAG, "获取token接口失败：" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads and consumes the whole body, so the text is kept in responseStr
                // for all later checks.
                String responseStr = response.body().string();
                if (responseStr != null) {
                    Gson gson = new Gson();

                    // The reply type is chosen by content, not by URL; the "access_token" test
                    // runs first, so a body holding both substrings is treated as a token reply.
                    if (responseStr != null && responseStr.contains("access_token")) {
                        AnalysisWXTokenBean bean = gson.fromJson(responseStr, AnalysisWXTokenBean.class);
                        if (bean != null && bean.getAccess_token() != null) {
                            // The openid is stored before the profile request, so WXShareHelper
                            // can read it even if that second request fails.
                            SharedPrefsUtils.putPreference(MyApplication.getInstance(), AppConstants.WX_INFO_KEY, WXEntryActivity.OPENID_KEY, bean.getOpenid());
                            // With a valid token, fetch the user's profile next
                            String newUrl = apiBase() + "sns/userinfo?access_token=" + bean.getAccess_token() + "&openid=" + bean.getOpenid();
                            // Recursive call: its reply normally lands in the "nickname" branch,
                            // which ends the chain.
                            requestUrl(newUrl, false);
                        } else {
                            BoxLogger.error("获取token错误  " + "errCode" + bean.getErrcode() + "   errMsg" + bean.getErrmsg());
                        }
                        System.out.println("bean ==" + bean.toString());
                    } else if (responseStr != null && responseStr.contains("nickname")) {
                        GetWXUserInfoBean bean = gson.fromJson(responseStr, GetWXUserInfoBean.class);
                        BoxLogger.errorWithTag(TAG, "获取用户信息:" + bean.toString());
                    } else {
                        BoxLogger.errorWithTag(TAG, "解析错误：" + responseStr);
                    }
                } else {
                    if (url.contains(apiBase() + "sns/userinfo")) {
                        BoxLogger.errorWithTag(TAG, "获取用户信息接口  响应结果为：" + responseStr);
                    } else {
                        BoxLogger.errorWithTag(TAG, "获取token   响应结果为：" + responseStr);
                    }
                }
            }
        });
    }

    /**
     * The null check keeps a single client; connect, read and write each time out after 30
     * seconds, and failed connections are retried.
     */
    private static void initClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            httpClient = builder.build();
        }
    }
}
