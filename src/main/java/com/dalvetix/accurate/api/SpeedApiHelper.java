/*
 * Wraps each backend call of a network speed-test client in an RxJava Subscriber and turns its
 * outcome into an EventBus event, a cached SharedPreferences entry, a dismissed loading dialog or
 * rows in the local database. The resource lists for the ping, download, video and web-browse
 * tests come back from ApiManager as response beans. Each bean is wrapped in a typed result event
 * with a success flag, and successful lists are also stored as JSON so that loadCachedResources
 * can replay them later. The upload methods save each test result as a database record under a
 * signCode taken from the current millisecond, and all of them but uploadPingBatch add an AppLog
 * row. They then build the request body from those records. BaseApp.ipInfo is the shared state:
 * fetchIpInfo fills it, the two resource loaders only start fetchIpInfo while it is null, and
 * every upload copies its location fields from it.
 */
package com.dalvetix.accurate.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.test.bean.DownloadTaskInfo;
import com.lannoto.test.bean.PageTestResult;
import com.lannoto.test.bean.PingResult;
import com.lannoto.test.bean.SpeedResult;
import com.lannoto.log.BoxLogger;
import com.lannoto.util.NetworkType;
import com.lannoto.dao.entity.AppLog;
import com.lannoto.dao.entity.NetworkTestResult;
import com.lannoto.dao.entity.PingTestResult;
import com.lannoto.dao.entity.WebDownLoadResult;
import com.lannoto.dao.entity.WebVideoResult;
import com.lannoto.dao.service.AppLogService;
import com.lannoto.dao.service.BroadbandAccessResultService;
import com.lannoto.dao.service.PingResultService;
import com.lannoto.dao.service.WebBrowseResultService;
import com.lannoto.dao.service.WebDownLoadResultService;
import com.lannoto.dao.service.WebVideoResultService;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.BroadbandAccessReqBean;
import com.lannoto.net.http.entity.BroadbandAccessRspBean;
import com.lannoto.net.http.entity.ForgetpwdReqBean;
import com.lannoto.net.http.entity.ForgetpwdRspBean;
import com.lannoto.net.http.entity.HeartbeatReqBean;
import com.lannoto.net.http.entity.HeartbeatRspBean;
import com.lannoto.net.http.entity.IpInfoReqBean;
import com.lannoto.net.http.entity.IpInfoRspBean;
import com.lannoto.net.http.entity.LoginReqBean;
import com.lannoto.net.http.entity.LoginRspBean;
import com.lannoto.net.http.entity.ModpwdReqBean;
import com.lannoto.net.http.entity.ModpwdRspBean;
import com.lannoto.net.http.entity.PingResourceReqBean;
import com.lannoto.net.http.entity.PingResourceRspBean;
import com.lannoto.net.http.entity.RegisterReqBean;
import com.lannoto.net.http.entity.RegisterRspBean;
import com.lannoto.net.http.entity.SmsReqBean;
import com.lannoto.net.http.entity.SmsRspbean;
import com.lannoto.net.http.entity.TestServiceNetStatusReqBean;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.net.http.entity.UpdateReqBean;
import com.lannoto.net.http.entity.UpdateRspBean;
import com.lannoto.net.http.entity.UploadBroadbandAccessReqBean;
import com.lannoto.net.http.entity.UploadBroadbandAccessRspBean;
import com.lannoto.net.http.entity.UploadPingReqBean;
import com.lannoto.net.http.entity.UploadPingRspBean;
import com.lannoto.net.http.entity.UploadWebBrowseReqBean;
import com.lannoto.net.http.entity.UploadWebBrowseRspBean;
import com.lannoto.net.http.entity.UploadWebDownLoadReqBean;
import com.lannoto.net.http.entity.UploadWebDownLoadRspBean;
import com.lannoto.net.http.entity.UploadWebVideoReqBean;
import com.lannoto.net.http.entity.UploadWebVideoRspBean;
import com.lannoto.net.http.entity.WebBrowseResourceReqBean;
import com.lannoto.net.http.entity.WebBrowseResourceRspBean;
import com.lannoto.net.http.entity.WebDownLoadreqBean;
import com.lannoto.net.http.entity.WebDownLoadrspBean;
import com.lannoto.net.http.entity.WebVideoReqBean;
import com.lannoto.net.http.entity.WebVideoRspBean;
import com.google.gson.Gson;
import com.dalvetix.accurate.api.event.BroadbandAccessEvent;
import com.dalvetix.accurate.api.event.DownLoadNetResult;
import com.dalvetix.accurate.api.event.ForgetPwdEvent;
import com.dalvetix.accurate.api.event.LoginEvent;
import com.dalvetix.accurate.api.event.ModifyPwdEvent;
import com.dalvetix.accurate.api.event.PingNetResult;
import com.dalvetix.accurate.api.event.RegisterEvent;
import com.dalvetix.accurate.api.event.SmsEvent;
import com.dalvetix.accurate.api.event.VideoNetResult;
import com.dalvetix.accurate.api.event.WebBrowseNetResult;
import com.dalvetix.accurate.util.SharedPrefsUtils;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 网络请求调用帮助类
 */

public class SpeedApiHelper {

    /**
     * 发送IP 心跳
     */
    public static void sendHeartbeat() {
        // The subscriber only logs on success, and its onError is empty, so a heartbeat posts no
        // event either way and its outcome shows only in the debug log.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                // onNext casts the raw response to the expected bean before handing it to
                // onSuccess, which is a plain helper method and not an Rx callback. A response of
                // any other type throws ClassCastException at this cast. The same
                // cast-then-onSuccess pattern repeats in every subscriber in this class.
                onSuccess((HeartbeatRspBean) response);
            }

            public void onSuccess(HeartbeatRspBean heartbeatRspBean) {
                BoxLogger.debug("心跳成功 时间：" + System.currentTimeMillis());
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // A fresh HeartbeatReqBean is built for each call, and this method puts nothing into it.
        ApiManager.getInstance().heartbeat(subscriber, new HeartbeatReqBean());
    }

    /**
     * 加载各个服务器资源
     */
    public static void loadCachedResources() {
        // While no IP lookup is stored, this method only starts fetchIpInfo with a null handler
        // and returns without posting any cached list. A null handler gets no completion message,
        // so the caller has to call again once BaseApp.ipInfo has been set.
        if (BaseApp.ipInfo == null) {
            fetchIpInfo(null);
        } else {
            // One Gson instance serves all four reads. Each block reads the JSON that the matching
            // onSuccess in fetchAllResources or a refresh method stored, so these key strings must
            // stay identical to the ones passed to saveString there.
            Gson gson = new Gson();
            String pingResource = SharedPrefsUtils.getString(BaseApp.getInstance(), "pingResource");
            if (!TextUtils.isEmpty(pingResource)) {
                // The stored JSON is the whole PingNetResult, not just the response bean. Its
                // success flag is true, because entries are written only from onSuccess after
                // setSuccess(true). Replaying it therefore gives listeners the same event shape as
                // a live fetch. Gson throws on a malformed stored string rather than returning
                // null.
                PingNetResult pingNetResult = gson.fromJson(pingResource, PingNetResult.class);
                if (pingNetResult != null) {
                    // A replayed event looks the same to listeners as a fresh network answer. An
                    // empty or absent key skips that resource type without posting anything.
                    EventBus.getDefault().post(pingNetResult);
                }
            }
            // The download list is replayed the same way from the "webDownLoadResource" key, which
            // fetchAllResources and refreshWebDownLoadResource write.
            String webDownLoadResource = SharedPrefsUtils.getString(BaseApp.getInstance(), "webDownLoadResource");
            if (!TextUtils.isEmpty(webDownLoadResource)) {
                DownLoadNetResult downLoadNetResult = gson.fromJson(webDownLoadResource, DownLoadNetResult.class);
                if (downLoadNetResult != null) {
                    EventBus.getDefault().post(downLoadNetResult);
                }
            }
            // The video list is replayed from "webVideoResource", the key written by
            // fetchAllResources and refreshWebVideoResource.
            String webVideoResource = SharedPrefsUtils.getString(BaseApp.getInstance(), "webVideoResource");
            if (!TextUtils.isEmpty(webVideoResource)) {
                VideoNetResult videoNetResult = gson.fromJson(webVideoResource, VideoNetResult.class);
                if (videoNetResult != null) {
                    EventBus.getDefault().post(videoNetResult);
                }
            }
            // The web-browse list is replayed from "webBrowseResource". All four blocks are
            // independent, so any subset of the cached lists can be posted.
            String webBrowseResource = SharedPrefsUtils.getString(BaseApp.getInstance(), "webBrowseResource");
            if (!TextUtils.isEmpty(webBrowseResource)) {
                WebBrowseNetResult webBrowseNetResult = gson.fromJson(webBrowseResource, WebBrowseNetResult.class);
                if (webBrowseNetResult != null) {
                    EventBus.getDefault().post(webBrowseNetResult);
                }
            }
        }
    }

    /**
     * 获取四个服务器的资源列表
     */
    public static void fetchAllResources() {
        // This is the same guard as in loadCachedResources. With no IP info, none of the four
        // resource requests is sent, and only fetchIpInfo(null) is started.
        if (BaseApp.ipInfo == null) {
            fetchIpInfo(null);
        } else {
            // The four requests are issued back to back. This method neither waits for one before
            // issuing the next nor combines their results. Each subscriber posts its own event
            // type, so listeners must tell results apart by event class.
            ApiManager.getInstance().pingResource(new Subscriber() {
                @Override
                public void onNext(Object response) {
                    onSuccess((PingResourceRspBean) response);
                }

                public void onSuccess(PingResourceRspBean pingResourceRspBean) {
                    PingNetResult pingNetResult = new PingNetResult();
                    BoxLogger.info("tets", "pingResourceRspBean == " + pingResourceRspBean);
                    // The response bean becomes the event's data. The event is posted before the
                    // cache write, so a listener may act on it before saveString has stored it.
                    pingNetResult.setData(pingResourceRspBean);
                    pingNetResult.setSuccess(true);
                    EventBus.getDefault().post(pingNetResult);
                    // The whole event object is serialized with a new Gson, so loadCachedResources
                    // can deserialize it straight back into PingNetResult. Only success paths
                    // write this key, so a later failure leaves the last good list in place.
                    SharedPrefsUtils.saveString(BaseApp.getInstance(), "pingResource", new Gson().toJson(pingNetResult));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The failure event carries success false and no data. The cached entry from
                    // an earlier success is left untouched and can still be replayed by
                    // loadCachedResources.
                    PingNetResult pingNetResult = new PingNetResult();
                    pingNetResult.setSuccess(false);
                    EventBus.getDefault().post(pingNetResult);
                }
            }, new PingResourceReqBean());

            // This is the same flow as the ping request for the download list: it posts
            // DownLoadNetResult and caches it under "webDownLoadResource" on success.
            ApiManager.getInstance().webDownLoadResource(new Subscriber() {
                @Override
                public void onNext(Object response) {
                    onSuccess((WebDownLoadrspBean) response);
                }

                public void onSuccess(WebDownLoadrspBean webDownLoadrspBean) {
                    DownLoadNetResult downLoadNetResult = new DownLoadNetResult();
                    downLoadNetResult.setSuccess(true);
                    downLoadNetResult.setData(webDownLoadrspBean);
                    EventBus.getDefault().post(downLoadNetResult);
                    SharedPrefsUtils.saveString(BaseApp.getInstance(), "webDownLoadResource", new Gson().toJson(downLoadNetResult));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure a DownLoadNetResult is posted with success false and null data,
                    // and the stored JSON is left as it was.
                    DownLoadNetResult downLoadNetResult = new DownLoadNetResult();
                    downLoadNetResult.setSuccess(false);
                    EventBus.getDefault().post(downLoadNetResult);
                }
            }, new WebDownLoadreqBean());

            // The video list follows the same flow: VideoNetResult is posted, and on success it is
            // cached under "webVideoResource".
            ApiManager.getInstance().webVideoResource(new Subscriber() {
                @Override
                public void onNext(Object response) {
                    onSuccess((WebVideoRspBean) response);
                }

                public void onSuccess(WebVideoRspBean webVideoRspBean) {
                    VideoNetResult videoNetResult = new VideoNetResult();
                    videoNetResult.setSuccess(true);
                    videoNetResult.setData(webVideoRspBean);
                    EventBus.getDefault().post(videoNetResult);
                    SharedPrefsUtils.saveString(BaseApp.getInstance(), "webVideoResource", new Gson().toJson(videoNetResult));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    VideoNetResult videoNetResult = new VideoNetResult();
                    videoNetResult.setSuccess(false);
                    EventBus.getDefault().post(videoNetResult);
                }
            }, new WebVideoReqBean());

            // The web-browse list is the last of the four. WebBrowseNetResult is posted, and on
            // success it is cached under "webBrowseResource".
            ApiManager.getInstance().webBrowseResource(new Subscriber() {
                @Override
                public void onNext(Object response) {
                    onSuccess((WebBrowseResourceRspBean) response);
                }

                public void onSuccess(WebBrowseResourceRspBean webBrowseResourceRspBean) {
                    WebBrowseNetResult webBrowseNetResult = new WebBrowseNetResult();
                    webBrowseNetResult.setSuccess(true);
                    webBrowseNetResult.setData(webBrowseResourceRspBean);
                    EventBus.getDefault().post(webBrowseNetResult);
                    SharedPrefsUtils.saveString(BaseApp.getInstance(), "webBrowseResource", new Gson().toJson(webBrowseNetResult));
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    WebBrowseNetResult webBrowseNetResult = new WebBrowseNetResult();
                    webBrowseNetResult.setSuccess(false);
                    EventBus.getDefault().post(webBrowseNetResult);
                }
            }, new WebBrowseResourceReqBean());
        }
    }

    /**
     * Refreshes only the ping list while a loading dialog is shown. Success and failure handling
     * match the ping subscriber in fetchAllResources, including the cache write, but this method
     * has no BaseApp.ipInfo check.
     */
    public static void refreshPingResource(Context context) {
        // The dialog is captured by the anonymous subscriber below, so it can only be closed from
        // that subscriber's callbacks.
        Dialog dialog = com.dalvetix.accurate.util.DialogHelper.showLoadingDialog(context, "正在刷新...");
        ApiManager.getInstance().pingResource(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((PingResourceRspBean) response);
            }

            public void onSuccess(PingResourceRspBean pingResourceRspBean) {
                PingNetResult pingNetResult = new PingNetResult();
                BoxLogger.info("tets", "pingResourceRspBean == " + pingResourceRspBean);
                pingNetResult.setData(pingResourceRspBean);
                pingNetResult.setSuccess(true);
                EventBus.getDefault().post(pingNetResult);
                SharedPrefsUtils.saveString(BaseApp.getInstance(), "pingResource", new Gson().toJson(pingNetResult));
            }

            @Override
            public void onCompleted() {
                // Dismissal sits in onCompleted rather than onSuccess, so it also runs when the
                // stream completes without emitting a response.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // Under the Rx contract a stream ends with either onCompleted or onError, so this
                // is the second place the dialog must be closed. Without it, a failed refresh
                // would leave the dialog on screen.
                dialog.dismiss();
                PingNetResult pingNetResult = new PingNetResult();
                pingNetResult.setSuccess(false);
                EventBus.getDefault().post(pingNetResult);
            }
        }, new PingResourceReqBean());
    }

    /**
     * This is the same as refreshPingResource, but for the download list. It posts
     * DownLoadNetResult and on success writes "webDownLoadResource".
     */
    public static void refreshWebDownLoadResource(Context context) {
        Dialog dialog = com.dalvetix.accurate.util.DialogHelper.showLoadingDialog(context, "正在刷新...");
        ApiManager.getInstance().webDownLoadResource(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((WebDownLoadrspBean) response);
            }

            public void onSuccess(WebDownLoadrspBean webDownLoadrspBean) {
                DownLoadNetResult downLoadNetResult = new DownLoadNetResult();
                downLoadNetResult.setSuccess(true);
                downLoadNetResult.setData(webDownLoadrspBean);
                EventBus.getDefault().post(downLoadNetResult);
                SharedPrefsUtils.saveString(BaseApp.getInstance(), "webDownLoadResource", new Gson().toJson(downLoadNetResult));
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                DownLoadNetResult downLoadNetResult = new DownLoadNetResult();
                downLoadNetResult.setSuccess(false);
                EventBus.getDefault().post(downLoadNetResult);
            }
        }, new WebDownLoadreqBean());
    }

    /**
     * This is the same as refreshPingResource, but for the video list. It posts VideoNetResult and
     * on success writes "webVideoResource".
     */
    public static void refreshWebVideoResource(Context context) {
        Dialog dialog = com.dalvetix.accurate.util.DialogHelper.showLoadingDialog(context, "正在刷新...");
        ApiManager.getInstance().webVideoResource(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((WebVideoRspBean) response);
            }

            public void onSuccess(WebVideoRspBean webVideoRspBean) {
                VideoNetResult videoNetResult = new VideoNetResult();
                videoNetResult.setSuccess(true);
                videoNetResult.setData(webVideoRspBean);
                EventBus.getDefault().post(videoNetResult);
                SharedPrefsUtils.saveString(BaseApp.getInstance(), "webVideoResource", new Gson().toJson(videoNetResult));
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                VideoNetResult videoNetResult = new VideoNetResult();
                videoNetResult.setSuccess(false);
                EventBus.getDefault().post(videoNetResult);
            }
        }, new WebVideoReqBean());
    }

    /**
     * This is the same as refreshPingResource, but for the web-browse list. It posts
     * WebBrowseNetResult and on success writes "webBrowseResource".
     */
    public static void refreshWebBrowseResource(Context context) {
        Dialog dialog = com.dalvetix.accurate.util.DialogHelper.showLoadingDialog(context, "正在刷新...");
        ApiManager.getInstance().webBrowseResource(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((WebBrowseResourceRspBean) response);
            }

            public void onSuccess(WebBrowseResourceRspBean webBrowseResourceRspBean) {
                WebBrowseNetResult webBrowseNetResult = new WebBrowseNetResult();
                webBrowseNetResult.setSuccess(true);
                webBrowseNetResult.setData(webBrowseResourceRspBean);
                EventBus.getDefault().post(webBrowseNetResult);
                SharedPrefsUtils.saveString(BaseApp.getInstance(), "webBrowseResource", new Gson().toJson(webBrowseNetResult));
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                WebBrowseNetResult webBrowseNetResult = new WebBrowseNetResult();
                webBrowseNetResult.setSuccess(false);
                EventBus.getDefault().post(webBrowseNetResult);
            }
        }, new WebBrowseResourceReqBean());
    }

    /**
     * 获取Ip信息
     */
    public static void fetchIpInfo(Handler handler) {
        // The IP lookup is never posted as an event. Its only output is the static BaseApp.ipInfo,
        // which the resource loaders test and every upload reads for city, county, IP, operator
        // and province.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((IpInfoRspBean) response);
            }

            public void onSuccess(IpInfoRspBean ipInfoRspBean) {
                // BaseApp.ipInfo is overwritten without a null check on the response. A null
                // emission would leave ipInfo null, and the loaders would then start fetchIpInfo
                // again on their next call.
                BaseApp.ipInfo = ipInfoRspBean;
            }

            @Override
            public void onCompleted() {
                // handler may be null, as loadCachedResources and fetchAllResources pass it. When
                // it is set, onCompleted sends it an empty message with what = 0, and onError sends
                // nothing.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged. BaseApp.ipInfo keeps whatever value it had before,
                // which may still be null.
                BoxLogger.error("e==" + e.getMessage());
            }
        };
        ApiManager.getInstance().ipInfo(subscriber, new IpInfoReqBean());
    }

    /**
     * 登录
     */
    public static void login(LoginReqBean loginReqBean) {
        // Like sendSms and forgetPassword, onError posts a failure event (success false, no data).
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((LoginRspBean) response);
            }

            public void onSuccess(LoginRspBean loginRspBean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.setSuccess(true);
                // success true here only means a response arrived. Whether the server accepted the
                // login has to be read from the LoginRspBean carried as data.
                loginEvent.setData(loginRspBean);
                EventBus.getDefault().post(loginEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoginEvent loginEvent = new LoginEvent();
                loginEvent.setSuccess(false);
                EventBus.getDefault().post(loginEvent);
            }
        };
        // The caller fills loginReqBean, and it is passed through unchanged.
        ApiManager.getInstance().login(subscriber, loginReqBean);
    }

    /**
     * 发送验证码
     */
    public static void sendSms(SmsReqBean smsReqBean) {
        // This uses the same event pattern as login. A response posts SmsEvent with success true
        // and the bean as data, and any error posts success false with no data.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((SmsRspbean) response);
            }

            public void onSuccess(SmsRspbean smsRspbean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                SmsEvent smsEvent = new SmsEvent();
                smsEvent.setSuccess(true);
                smsEvent.setData(smsRspbean);
                EventBus.getDefault().post(smsEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SmsEvent smsEvent = new SmsEvent();
                smsEvent.setSuccess(false);
                EventBus.getDefault().post(smsEvent);
            }
        };
        // smsReqBean comes from the caller and is sent as is. Listeners read the server's own
        // verdict from the response bean.
        ApiManager.getInstance().sms(subscriber, smsReqBean);
    }

    /**
     * 注册
     */
    public static void register(RegisterReqBean registerReqBean) {
        // onError posts a RegisterEvent with success false and no data.
        Subscriber subscriber = new Subscriber() {
            // As with login, success true means only that a RegisterRspBean came back. Listeners
            // inspect its contents for the actual result.
            @Override
            public void onNext(Object response) {
                onSuccess((RegisterRspBean) response);
            }

            public void onSuccess(RegisterRspBean registerRspBean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                RegisterEvent registerEvent = new RegisterEvent();
                registerEvent.setSuccess(true);
                registerEvent.setData(registerRspBean);
                EventBus.getDefault().post(registerEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                RegisterEvent registerEvent = new RegisterEvent();
                registerEvent.setSuccess(false);
                EventBus.getDefault().post(registerEvent);
            }
        };
        // registerReqBean is forwarded unchanged to ApiManager.register.
        ApiManager.getInstance().register(subscriber, registerReqBean);
    }

    /**
     * 修改密码
     */
    public static void modifyPassword(ModpwdReqBean modpwdReqBean) {
        // onError posts a ModifyPwdEvent with success false and no data.
        Subscriber subscriber = new Subscriber() {
            // A response posts ModifyPwdEvent carrying the ModpwdRspBean. The error path is
            // covered by the comment above.
            @Override
            public void onNext(Object response) {
                onSuccess((ModpwdRspBean) response);
            }

            public void onSuccess(ModpwdRspBean modpwdRspBean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                ModifyPwdEvent modifyPwdEvent = new ModifyPwdEvent();
                modifyPwdEvent.setSuccess(true);
                modifyPwdEvent.setData(modpwdRspBean);
                EventBus.getDefault().post(modifyPwdEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ModifyPwdEvent modifyPwdEvent = new ModifyPwdEvent();
                modifyPwdEvent.setSuccess(false);
                EventBus.getDefault().post(modifyPwdEvent);
            }
        };
        ApiManager.getInstance().modifyPassword(subscriber, modpwdReqBean);
    }

    /**
     * 忘记密码 重置密码
     */
    public static void forgetPassword(ForgetpwdReqBean forgetpwdReqBean) {
        // A response posts ForgetPwdEvent with success true and the bean as data. onError posts
        // success false with no data, the same shape as login.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((ForgetpwdRspBean) response);
            }

            public void onSuccess(ForgetpwdRspBean forgetpwdRspBean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                ForgetPwdEvent forgetPwdEvent = new ForgetPwdEvent();
                forgetPwdEvent.setSuccess(true);
                forgetPwdEvent.setData(forgetpwdRspBean);
                EventBus.getDefault().post(forgetPwdEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ForgetPwdEvent forgetPwdEvent = new ForgetPwdEvent();
                forgetPwdEvent.setSuccess(false);
                EventBus.getDefault().post(forgetPwdEvent);
            }
        };
        // forgetpwdReqBean is filled by the caller and forwarded unchanged.
        ApiManager.getInstance().forgetPassword(subscriber, forgetpwdReqBean);
    }

    /**
     * 刷新宽带接入服务器
     */
    public static void refreshBroadbandAccess(Context context) {
        // Unlike the four resource refreshes, the broadband list is not written to
        // SharedPreferences. After a restart, only a new request brings it back, either through
        // this method or fetchBroadbandAccess.
        Dialog dialog = com.dalvetix.accurate.util.DialogHelper.showLoadingDialog(context, "正在刷新...");
        ApiManager.getInstance().broadbandAccessResource(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((BroadbandAccessRspBean) response);
            }

            public void onSuccess(BroadbandAccessRspBean accessRspBean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                BroadbandAccessEvent broadbandAccessEvent = new BroadbandAccessEvent();
                broadbandAccessEvent.setSuccess(true);
                broadbandAccessEvent.setData(accessRspBean);
                // The event carries the response bean as data. The dialog is closed later, in
                // onCompleted, not here.
                EventBus.getDefault().post(broadbandAccessEvent);
            }

            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed before the failure event is posted, so listeners that show
                // their own UI do not find it still open.
                dialog.dismiss();
                Log.i("test", "getBroadbandAccessResource error");
                BroadbandAccessEvent broadbandAccessEvent = new BroadbandAccessEvent();
                broadbandAccessEvent.setSuccess(false);
                EventBus.getDefault().post(broadbandAccessEvent);
            }
        }, new BroadbandAccessReqBean());
    }

    /**
     * 测试服务器是否连通
     */
    public static void testServiceNetStatus(Context context) {
        // The status check goes through ApiManager.speedRecordList with a
        // TestServiceNetStatusReqBean, and the subscriber casts each response to
        // TestServiceNetStatusRspBean.
        TestServiceNetStatusReqBean reqBean = new TestServiceNetStatusReqBean();
        ApiManager.getInstance().speedRecordList(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((TestServiceNetStatusRspBean) response);
            }

            public void onSuccess(TestServiceNetStatusRspBean testServiceNetStatusRspBean) {
                BoxLogger.error("newsInfoRspBean" + testServiceNetStatusRspBean);
                // The posted event is a Ret built here, not the response's own Ret. It receives
                // the success flag and, when present, the data list taken from the response.
                TestServiceNetStatusRspBean.Ret netStatus = new TestServiceNetStatusRspBean.Ret();
                // Success needs the response, its Ret and that Ret's data all to be non-null. For
                // example, a response whose Ret has null data posts success false, the same event
                // that onError posts.
                if (testServiceNetStatusRspBean != null && testServiceNetStatusRspBean.getRet() != null && testServiceNetStatusRspBean.getRet().getData() != null) {
                    netStatus.setSuccess(true);
                    netStatus.setData(testServiceNetStatusRspBean.getRet().getData());
                    EventBus.getDefault().post(netStatus);
                } else {
                    netStatus.setSuccess(false);
                    EventBus.getDefault().post(netStatus);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure and an empty answer produce identical events, so listeners
                // cannot tell them apart.
                TestServiceNetStatusRspBean.Ret netStatus = new TestServiceNetStatusRspBean.Ret();
                netStatus.setSuccess(false);
                EventBus.getDefault().post(netStatus);
            }
        }, reqBean);
    }

    /**
     * 获取宽带接入服务器
     */
    public static void fetchBroadbandAccess() {
        // This is the same request and events as refreshBroadbandAccess, without a dialog and
        // without a BaseApp.ipInfo check.
        ApiManager.getInstance().broadbandAccessResource(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((BroadbandAccessRspBean) response);
            }

            public void onSuccess(BroadbandAccessRspBean accessRspBean) {
                Log.i("test", "getBroadbandAccessResource sucess");
                BroadbandAccessEvent broadbandAccessEvent = new BroadbandAccessEvent();
                broadbandAccessEvent.setSuccess(true);
                broadbandAccessEvent.setData(accessRspBean);
                EventBus.getDefault().post(broadbandAccessEvent);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // onError posts a BroadbandAccessEvent with success false and null data.
                Log.i("test", "getBroadbandAccessResource error");
                BroadbandAccessEvent broadbandAccessEvent = new BroadbandAccessEvent();
                broadbandAccessEvent.setSuccess(false);
                EventBus.getDefault().post(broadbandAccessEvent);
            }
        }, new BroadbandAccessReqBean());
    }

    /**
     * 上传Web系统下载数据
     */
    public static void uploadWebDownLoad(DownloadTaskInfo downloadTaskInfo) {
        // Every callback of this subscriber ignores its outcome, so the saved rows below are the
        // only local record of the test. Nothing marks whether the upload went through.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UploadWebDownLoadRspBean) response);
            }

            public void onSuccess(UploadWebDownLoadRspBean uploadWebDownLoadRspBean) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        UploadWebDownLoadReqBean uploadWebDownLoadReqBean = null;
        // signCode is the current time in milliseconds written as a decimal string; a clock value
        // of 1234 becomes "1234". The same string is the record's SignCode, its test_time and the
        // AppLog link.
        String signCode = System.currentTimeMillis() + "";
        // Without BaseApp.ipInfo the location fields fall back to "" and the operator to "0".
        WebDownLoadResult record = new WebDownLoadResult();
        record.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
        record.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
        record.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
        // The operator is stored as a string by concatenation, so an operator value of 2 becomes
        // "2". Without ipInfo it falls back to "0".
        record.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
        record.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());
        // The test fields are copied from downloadTaskInfo, partly by getter and partly by direct
        // field access. pack_id is always set to an empty string.
        record.setCode(downloadTaskInfo.getCode());
        record.setS_ip(downloadTaskInfo.s_ip);
        record.setS_logo(downloadTaskInfo.s_logo);
        record.setS_name(downloadTaskInfo.s_name);
        record.setS_url(downloadTaskInfo.s_url);
        record.setS_category(downloadTaskInfo.s_category);
        record.setS_id(downloadTaskInfo.s_id);
        record.setPack_id("");
        record.setTask_id(downloadTaskInfo.task_id);
        record.setSignCode(signCode);
        record.setDns_time(downloadTaskInfo.getDns_time());
        // Both rates are cast to int, which drops any fraction toward zero; a rate of 1536.9 is
        // stored as 1536.
        record.setMax_down_rate((int) downloadTaskInfo.getMax_down_rate());
        record.setUseful_down_rate((int) downloadTaskInfo.getUseful_down_rate());
        record.setTest_time(signCode);
        record.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
        // The row is saved before the query below. The request body is rebuilt from whatever the
        // database returns under signCode, not from record directly.
        WebDownLoadResultService.save(record);
        AppLog log = new AppLog();
        log.setSignCode(signCode);
        // This method uses AppLog type 4. The other uploads use 1 for broadband, 2 for web browse,
        // 3 for video and 5 for ping.
        log.setType(4);
        log.setName(downloadTaskInfo.s_name);
        AppLogService.save(log);
        // The rows are read back by signCode. If the result is null or empty, no request is sent
        // and the data stays in the local database only.
        List<WebDownLoadResult> allResult = WebDownLoadResultService.queryByKey(signCode);
        if (allResult != null && allResult.size() > 0) {
            List<UploadWebDownLoadReqBean.Info> datas = new ArrayList<UploadWebDownLoadReqBean.Info>();
            for (WebDownLoadResult result : allResult) {
                UploadWebDownLoadReqBean.Info data = new UploadWebDownLoadReqBean.Info();
                data.setC_city(result.getC_city());
                data.setC_county(result.getC_county());
                data.setC_ip(result.getC_ip());
                data.setC_operator(result.getC_operators());
                data.setC_provice(result.getC_provice());
                data.setCode(result.getCode());
                data.setDns_time(result.getDns_time());
                data.setPack_id(result.getPack_id());
                data.setTask_id(result.getTask_id());
                data.setS_ip(result.getS_ip());
                data.setS_logo(result.getS_logo());
                data.setS_name(result.getS_name());
                data.setS_id(result.getS_id());
                data.setTest_time(result.getTest_time());
                data.setS_url(result.getS_url());
                data.setS_category(result.getS_category());
                data.setDns_time(result.getDns_time());
                data.setMax_down_rate(result.getMax_down_rate());
                data.setUseful_down_rate(result.getUseful_down_rate());
                datas.add(data);
            }
            uploadWebDownLoadReqBean = new UploadWebDownLoadReqBean();
            uploadWebDownLoadReqBean.setDatas(datas);
            // All rows returned for this signCode travel in one request.
            ApiManager.getInstance().uploadWebDownLoadResource(subscriber, uploadWebDownLoadReqBean);
        }
    }

    /**
     * 上传ping 数据
     */
    public static void uploadPing(PingResult pingResult) {
        // Like the other upload subscribers, this one ignores every result and posts nothing.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UploadPingRspBean) response);
            }

            public void onSuccess(UploadPingRspBean uploadPingRspBean) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        UploadPingReqBean uploadPingReqBean = null;
        String signCode = System.currentTimeMillis() + "";
        PingTestResult record = new PingTestResult();
        // Same fallback as the other uploads when BaseApp.ipInfo is missing.
        record.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
        record.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
        record.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
        record.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
        record.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());
        record.setS_ip(pingResult.s_ip);
        record.setS_logo(pingResult.s_logo);
        record.setS_name(pingResult.s_name);
        record.setS_url(pingResult.s_url);
        record.setPack_id("");
        record.setTask_id(pingResult.task_id);
        record.setS_id(pingResult.s_id);
        record.setSignCode(signCode);
        // The three ping times are multiplied by 1000 before storage, so a value of 12 becomes
        // 12000. The upload below copies the stored values, so the server receives the scaled
        // numbers.
        record.setMax_time(pingResult.getMax_time() * 1000L);
        record.setMin_time(pingResult.getMin_time() * 1000L);
        record.setSvg_time(pingResult.getSvg_time() * 1000L);
        // The ping's error rate is stored unchanged in the loss field.
        record.setLoss(pingResult.getError_rate());
        record.setTest_time(signCode);
        record.setS_category(pingResult.s_category);
        record.setCode(pingResult.getCode());
        record.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
        PingResultService.save(record);
        AppLog log = new AppLog();
        log.setSignCode(signCode);
        // Single ping uploads use AppLog type 5, one entry per call.
        log.setType(5);
        log.setName(pingResult.s_name);
        AppLogService.save(log);
        // The request body is rebuilt from the rows stored under this signCode. A null or empty
        // result sends nothing.
        List<PingTestResult> allResult = PingResultService.queryByKey(signCode);
        if (allResult != null && allResult.size() > 0) {
            List<UploadPingReqBean.Info> datas = new ArrayList<UploadPingReqBean.Info>();
            for (PingTestResult result : allResult) {
                UploadPingReqBean.Info data = new UploadPingReqBean.Info();
                data.setC_city(result.getC_city());
                data.setC_county(result.getC_county());
                data.setC_ip(result.getC_ip());
                data.setC_operator(result.getC_operators());
                data.setC_provice(result.getC_provice());
                data.setCode(result.getCode());
                data.setPack_id(result.getPack_id());
                data.setTask_id(result.getTask_id());
                data.setS_ip(result.getS_ip());
                data.setS_logo(result.getS_logo());
                data.setS_name(result.getS_name());
                data.setS_id(result.getS_id());
                data.setTest_time(result.getTest_time());
                data.setMax_time(result.getMax_time());
                data.setMin_time(result.getMin_time());
                data.setSvg_time(result.getSvg_time());
                data.setMdev_time(result.getMdev_time());
                data.setLoss(result.getLoss());
                data.setS_url(result.getS_url());
                data.setS_category(result.getS_category());
                datas.add(data);
            }
            uploadPingReqBean = new UploadPingReqBean();
            uploadPingReqBean.setDatas(datas);
            // One request carries every row found under the key.
            ApiManager.getInstance().uploadPingResource(subscriber, uploadPingReqBean);
        }
    }

    /**
     * 上传视频数据
     */
    public static void uploadWebVideo(List<WebVideoResult> mediaBeanList) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UploadWebVideoRspBean) response);
            }

            public void onSuccess(UploadWebVideoRspBean uploadWebVideoRspBean) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        UploadWebVideoReqBean uploadWebVideoReqBean = null;
        String signCode = System.currentTimeMillis() + "";
        // All items share the one signCode computed before the loop, so the single queryByKey
        // below returns the whole batch and a single request carries it. A null list throws
        // NullPointerException here. An empty list saves nothing and then still runs the query.
        for (WebVideoResult mediaBean : mediaBeanList) {
            BoxLogger.error("mediaBean==========6=========" + mediaBean.toString());
            // Each input item is copied into a new WebVideoResult rather than saved as given.
            // Location, network type and signCode are stamped fresh, and setters are called only
            // on the copy.
            WebVideoResult record = new WebVideoResult();
            // Same fallback as the other uploads when BaseApp.ipInfo is missing.
            record.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
            record.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
            record.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
            record.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
            record.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());
            record.setPack_id(mediaBean.getPack_id());
            record.setTask_id(mediaBean.getTask_id());
            record.setS_id(mediaBean.getS_id());
            // This test_time from the item is overwritten a few lines later by signCode, so the
            // stored test_time is always the batch's millisecond string.
            record.setTest_time(mediaBean.getTest_time());
            record.setS_url(mediaBean.getS_url());
            record.setS_ip(mediaBean.getS_ip());
            record.setS_logo(mediaBean.getS_logo());
            record.setS_name(mediaBean.getS_name());
            record.setCode(mediaBean.getCode());
            record.setSignCode(signCode);
            record.setSvg_down_rate(mediaBean.getSvg_down_rate());
            record.setPause_frequen(mediaBean.getPause_frequen());
            record.setPause_frequen_rate(mediaBean.getPause_frequen_rate());
            BoxLogger.error("item.getpause_frequen_rate()=========6==========" + mediaBean.getPause_frequen_rate());
            // buffer_ratio takes pause_frequen_rate cast to int, so a fractional rate such as 2.7
            // is stored as 2.
            record.setBuffer_ratio((int) mediaBean.getPause_frequen_rate());
            record.setTest_time(signCode);
            record.setS_category(mediaBean.getS_category());
            record.setDns_time(mediaBean.getDns_time());
            BoxLogger.debug("Svg_down_rate=" + record.getSvg_down_rate() + "mediaBean.getSvg_down_rate=" + mediaBean.getSvg_down_rate());
            record.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
            WebVideoResultService.save(record);
            AppLog log = new AppLog();
            log.setSignCode(signCode);
            // Video uploads write AppLog type 3, one row per item, all sharing the batch signCode.
            log.setType(3);
            log.setName(mediaBean.getS_name());
            AppLogService.save(log);
        }
        // The rows saved above are read back by their shared key, and a null or empty result skips
        // the request.
        List<WebVideoResult> allResult = WebVideoResultService.queryByKey(signCode);
        if (allResult != null && allResult.size() > 0) {
            List<UploadWebVideoReqBean.Info> datas = new ArrayList<UploadWebVideoReqBean.Info>();
            for (WebVideoResult result : allResult) {
                BoxLogger.error("item==========5=========" + result.toString());
                UploadWebVideoReqBean.Info data = new UploadWebVideoReqBean.Info();
                data.setC_city(result.getC_city());
                data.setC_county(result.getC_county());
                data.setC_ip(result.getC_ip());
                data.setC_operators(result.getC_operators());
                data.setC_provice(result.getC_provice());
                data.setCode(result.getCode());
                data.setDns_time(result.getDns_time());
                data.setPack_id(result.getPack_id());
                data.setTask_id(result.getTask_id());
                data.setS_ip(result.getS_ip());
                data.setS_logo(result.getS_logo());
                data.setS_name(result.getS_name());
                data.setS_id(result.getS_id());
                data.setS_category(result.getS_category());
                data.setTest_time(result.getTest_time());
                data.setS_url(result.getS_url());
                data.setDns_time(result.getDns_time());
                data.setSvg_down_rate(result.getSvg_down_rate());
                BoxLogger.error("item.getPause_frequen_rate()==========5=========" + result.getPause_frequen_rate());
                data.setPause_frequen(result.getPause_frequen());
                // The body carries pause_frequen and the int buffer_ratio taken from each stored
                // row.
                data.setBuffer_ratio(result.getBuffer_ratio());
                datas.add(data);
            }
            uploadWebVideoReqBean = new UploadWebVideoReqBean();
            uploadWebVideoReqBean.setDatas(datas);
            // One request uploads every video row of the batch.
            ApiManager.getInstance().uploadWebVideoResource(subscriber, uploadWebVideoReqBean);
        }
    }

    /**
     * 上传页面浏览数据
     */
    public static void uploadWebBrowse(List<PageTestResult> pageTestResults) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UploadWebBrowseRspBean) response);
            }

            public void onSuccess(UploadWebBrowseRspBean uploadWebBrowseRspBean) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // Unlike the download, ping and video uploads, this one builds the request body directly
        // from each saved record in the loop and does not read rows back by signCode.
        List<UploadWebBrowseReqBean.Info> datas = new ArrayList<UploadWebBrowseReqBean.Info>();
        for (int i = 0; i < pageTestResults.size(); i++) {
            // Each item gets its own signCode from the clock at that iteration. Two items handled
            // within the same millisecond share a value in their records and AppLog rows.
            String signCode = System.currentTimeMillis() + "";
            PageTestResult pageTestResult = pageTestResults.get(i);
            // The database entity has the same simple name as the imported bean, so it is written
            // fully qualified.
            com.lannoto.dao.entity.PageTestResult record = new com.lannoto.dao.entity.PageTestResult();
            // Same fallback as the other uploads when BaseApp.ipInfo is missing.
            record.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
            record.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
            record.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
            record.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
            record.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());
            record.setS_category(pageTestResult.s_category);
            record.setS_id(pageTestResult.s_id);
            record.setS_url(pageTestResult.s_url);
            record.setS_ip(pageTestResult.s_ip);
            record.setS_logo(pageTestResult.s_logo);
            record.setS_name(pageTestResult.s_name);
            record.setCode(pageTestResult.getCode());
            record.setSignCode(signCode);
            record.setDns_time(pageTestResult.getDns_time());
            // The three page timings and the download rate are cast to int, dropping any fraction
            // toward zero.
            record.setScreen_rsp_time((int) pageTestResult.getScreen_rsp_time());
            record.setPage_rsp_time((int) pageTestResult.getPage_rsp_time());
            record.setPage_down_rate((int) pageTestResult.getPage_down_rate());
            record.setTest_time(signCode);
            record.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
            WebBrowseResultService.save(record);
            AppLog log = new AppLog();
            log.setSignCode(signCode);
            // Web-browse uploads use AppLog type 2, one row per page result.
            log.setType(2);
            log.setName(pageTestResult.s_name);
            AppLogService.save(log);
            UploadWebBrowseReqBean.Info data = new UploadWebBrowseReqBean.Info();
            // The body fields are read back from record, so they carry the same fallbacks and int
            // casts stored above.
            data.setC_city(record.getC_city());
            data.setC_county(record.getC_county());
            data.setC_ip(record.getC_ip());
            data.setC_operator(record.getC_operators());
            data.setC_provice(record.getC_provice());
            data.setCode(record.getCode());
            data.setDns_time(record.getDns_time());
            data.setPack_id(record.getPack_id());
            data.setTask_id(record.getTask_id());
            data.setS_url(record.getS_url());
            data.setS_ip(record.getS_ip());
            data.setS_logo(record.getS_logo());
            data.setS_name(record.getS_name());
            data.setS_id(record.getS_id());
            data.setS_category(record.getS_category());
            data.setTest_time(record.getTest_time());
            data.setScreen_rsp_time(record.getScreen_rsp_time());
            data.setPage_rsp_time(record.getPage_rsp_time());
            data.setPage_down_rate(record.getPage_down_rate());
            datas.add(data);
        }
        // An empty input list sends no request, and a null list throws NullPointerException at the
        // loop's size() call.
        if (datas.size() > 0) {
            UploadWebBrowseReqBean uploadWebBrowseReqBean = new UploadWebBrowseReqBean();
            uploadWebBrowseReqBean.setData(datas);
            ApiManager.getInstance().uploadWebBrowseResource(subscriber, uploadWebBrowseReqBean);
        }
    }

    /**
     * 上传宽带接入数据
     */
    public static void uploadBroadbandAccess(SpeedResult speedResult) {
        // As elsewhere, the upload outcome is ignored, and only the saved NetworkTestResult row
        // remains locally.
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UploadBroadbandAccessRspBean) response);
            }

            public void onSuccess(UploadBroadbandAccessRspBean uploadBroadbandAccessRspBean) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        UploadBroadbandAccessReqBean uploadBroadbandAccessReqBean = null;
        String signCode = System.currentTimeMillis() + "";
        // A single broadband result is saved under a fresh millisecond signCode, which also
        // becomes its test_time.
        NetworkTestResult record = new NetworkTestResult();
        // Without BaseApp.ipInfo the location fields fall back to "" and the operator to "0".
        // getRet() is still dereferenced whenever ipInfo is non-null.
        record.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
        record.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
        record.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
        record.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
        record.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());
        record.setS_category(speedResult.s_category);
        record.setS_ip(speedResult.s_ip);
        record.setS_logo(speedResult.s_logo);
        // The entity's URL setter is named setS_urll, and the body below reads it back with
        // getS_urll.
        record.setS_urll(speedResult.s_url);
        record.setS_name(speedResult.s_name);
        record.setS_id(speedResult.s_id);
        record.setPack_id("");
        record.setTask_id(speedResult.task_id);
        record.setTest_time(signCode);
        // The stored code is -1 if any of the down, up or current state is -1; otherwise it is the
        // down state. For example, down 0 and up -1 store -1, while down 2, up 0 and now 0 store
        // 2.
        if ((speedResult.getDownState() == -1 || speedResult.getUpState() == -1) || speedResult.getNow_state() == -1) {
            record.setCode(-1);
        } else {
            record.setCode(speedResult.getDownState());
        }

        record.setDns_time(speedResult.getDns_time());
        // The four rates are cast to int and lose any fraction; a rate of 950.6 is stored as 950.
        record.setMax_down_rate((int) speedResult.getMax_down_rate());


        record.setSvg_down_rate((int) speedResult.getSvg_down_rate());
        record.setSvg_up_rate((int) speedResult.getSvg_up_rate());
        record.setMax_up_rate((int) speedResult.getMax_up_rate());


        // The ping fields are copied as given, without the factor of 1000 that uploadPing applies.
        record.setPing_loss(speedResult.getPing_loss());
        record.setPing_max_time(speedResult.getPing_max_time());
        record.setPing_min_time(speedResult.getPing_min_time());
        record.setPing_svg_time(speedResult.getPing_svg_time());
        record.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
        record.setSignCode(signCode);
        BroadbandAccessResultService.save(record);
        AppLog log = new AppLog();
        log.setSignCode(signCode);
        // Broadband uploads use AppLog type 1.
        log.setType(1);
        log.setName(speedResult.s_name);
        AppLogService.save(log);
        // The saved row is read back by signCode. Only a non-empty result builds and sends the
        // request.
        List<NetworkTestResult> allResult = BroadbandAccessResultService.queryByKey(signCode);
        if (allResult != null && allResult.size() > 0) {
            List<UploadBroadbandAccessReqBean.Data> datas = new ArrayList<UploadBroadbandAccessReqBean.Data>();
            for (NetworkTestResult result : allResult) {
                UploadBroadbandAccessReqBean.Data data = new UploadBroadbandAccessReqBean.Data();
                data.setC_city(result.getC_city());
                data.setC_county(result.getC_county());
                data.setC_ip(result.getC_ip());
                data.setC_operators(result.getC_operators());
                data.setC_provice(result.getC_provice());
                data.setCode(result.getCode());
                data.setDns_time(result.getDns_time());

                data.setMax_down_rate(result.getMax_down_rate());
                data.setMax_up_rate(result.getMax_up_rate());


                data.setPack_id(result.getPack_id());
                data.setTask_id(result.getTask_id());
                data.setS_ip(result.getS_ip());
                data.setS_logo(result.getS_logo());
                data.setS_name(result.getS_name());
                data.setS_id(result.getS_id());
                data.setS_urll(result.getS_urll());

                data.setSign_down_rate(result.getSign_down_rate());
                data.setSvg_down_rate(result.getSvg_down_rate());
                data.setSvg_up_rate(result.getSvg_up_rate());
                data.setTest_time(result.getTest_time());


                data.setPing_loss(result.getPing_loss());
                data.setPing_max_time(result.getPing_max_time());
                data.setPing_min_time(result.getPing_min_time());
                data.setPing_svg_time(result.getPing_svg_time());

                datas.add(data);
            }

            uploadBroadbandAccessReqBean = new UploadBroadbandAccessReqBean();
            uploadBroadbandAccessReqBean.setData(datas);
            // All rows returned under this signCode go out in one request.
            ApiManager.getInstance().uploadBroadbandAccessResource(subscriber, uploadBroadbandAccessReqBean);
        }
    }

    /**
     * dialog is optional, and every use of it is guarded. context is an Activity so that the
     * force-update branch can finish it.
     */
    public static void checkUpdate(Dialog dialog, Activity context) {
        ApiManager.getInstance().update(new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UpdateRspBean) response);
            }

            public void onSuccess(UpdateRspBean bean) {
                // The server status picks the branch. Status 0 starts a download with a
                // force-update listener, 1 starts the same download without that listener, 2 means
                // already current, and any other value does nothing. bean.getRet() is dereferenced
                // with no null check.
                if (bean.getRet().getStatus() == 0) {
                    com.allenliu.versionchecklib.v2.builder.UIData uiData = com.allenliu.versionchecklib.v2.builder.UIData.create();
                    uiData.setContent(bean.getRet().getMsg());
                    uiData.setTitle("版本更新");
                    uiData.setDownloadUrl(bean.getRet().getDown_url());
                    com.allenliu.versionchecklib.v2.AllenVersionChecker versionChecker = com.allenliu.versionchecklib.v2.AllenVersionChecker.getInstance();
                    // Any running version-check mission is cancelled before a new one starts, so
                    // repeated checks do not stack downloads.
                    versionChecker.cancelAllMission(context);
                    com.allenliu.versionchecklib.v2.builder.DownloadBuilder versionBuilder = versionChecker.downloadOnly(uiData);
                    // Both download branches set forced redownload. Only this branch also
                    // registers the listener below.
                    versionBuilder.setForceRedownload(true);
                    versionBuilder.setForceUpdateListener(new com.allenliu.versionchecklib.v2.callback.ForceUpdateListener() {
                        @Override
                        public void onShouldForceUpdate() {
                            // When the library reports that the update is forced, the calling
                            // activity is finished, so the user cannot stay on it without
                            // updating.
                            context.finish();
                        }
                    });
                    versionBuilder.executeMission(context);
                } else if (bean.getRet().getStatus() == 1) {
                    com.allenliu.versionchecklib.v2.builder.UIData uiData = com.allenliu.versionchecklib.v2.builder.UIData.create();
                    uiData.setContent(bean.getRet().getMsg());
                    uiData.setTitle("版本更新");
                    uiData.setDownloadUrl(bean.getRet().getDown_url());
                    com.allenliu.versionchecklib.v2.AllenVersionChecker versionChecker = com.allenliu.versionchecklib.v2.AllenVersionChecker.getInstance();
                    versionChecker.cancelAllMission(context);
                    com.allenliu.versionchecklib.v2.builder.DownloadBuilder versionBuilder = versionChecker.downloadOnly(uiData);
                    versionBuilder.setForceRedownload(true);
                    // Status 1 runs the same download mission, but with no listener, so the
                    // activity is left open.
                    versionBuilder.executeMission(context);
                } else if (bean.getRet().getStatus() == 2) {
                    // The toast appears only when a dialog was passed in. With a null dialog,
                    // status 2 is silent.
                    if (dialog != null) {
                        Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Without a dialog, a failed check is silent. With one, the dialog is closed and a
                // toast reports the network failure.
                if (dialog != null) {
                    dialog.dismiss();
                    Toast.makeText(context, "检测失败，请检查网络", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCompleted() {
                // dialog is optional. When given, it is dismissed here and in onError.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new UpdateReqBean());
    }

    /**
     * This is the batch form of uploadPing: every item goes into one request. The saved records
     * are collected in a local list, and the body is built from that list, not read back through
     * PingResultService.queryByKey.
     */
    public static void uploadPingBatch(List<PingResult> pingList) {
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onNext(Object response) {
                onSuccess((UploadPingRspBean) response);
            }

            public void onSuccess(UploadPingRspBean uploadPingRspBean) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // Each item takes its own signCode from the clock at that iteration. No AppLog entry is
        // written in this loop, and testType 1 is set only here. A null list throws
        // NullPointerException. An empty list saves nothing and sends nothing.
        List<PingTestResult> allResult = new ArrayList<PingTestResult>();
        for (int i = 0; i < pingList.size(); i++) {
            PingResult pingResult = pingList.get(i);
            String signCode = System.currentTimeMillis() + "";
            PingTestResult record = new PingTestResult();
            // Same fallback as uploadPing when BaseApp.ipInfo is missing.
            record.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
            record.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
            record.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
            record.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
            record.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());
            record.setS_ip(pingResult.s_ip);
            record.setS_logo(pingResult.s_logo);
            record.setS_name(pingResult.s_name);
            record.setTestType(1);
            record.setS_url(pingResult.s_url);
            record.setPack_id("");
            record.setTask_id(pingResult.task_id);
            record.setS_id(pingResult.s_id);
            record.setSignCode(signCode);
            // The times are scaled by 1000 exactly as in uploadPing, so 12 is stored and sent as
            // 12000.
            record.setMax_time(pingResult.getMax_time() * 1000L);
            record.setMin_time(pingResult.getMin_time() * 1000L);
            record.setSvg_time(pingResult.getSvg_time() * 1000L);
            record.setLoss(pingResult.getError_rate());
            record.setTest_time(signCode);
            record.setS_category(pingResult.s_category);
            record.setCode(pingResult.getCode());
            record.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
            PingResultService.save(record);
            allResult.add(record);
        }
        // Only the rows saved by this call are sent; rows saved by earlier calls were sent then.
        if (allResult != null && allResult.size() > 0) {
            List<UploadPingReqBean.Info> datas = new ArrayList<UploadPingReqBean.Info>();
            for (PingTestResult result : allResult) {
                UploadPingReqBean.Info data = new UploadPingReqBean.Info();
                data.setC_city(result.getC_city());
                data.setC_county(result.getC_county());
                data.setC_ip(result.getC_ip());
                data.setC_operator(result.getC_operators());
                data.setC_provice(result.getC_provice());
                data.setCode(result.getCode());
                data.setPack_id(result.getPack_id());
                data.setTask_id(result.getTask_id());
                data.setS_ip(result.getS_ip());
                data.setS_logo(result.getS_logo());
                data.setS_name(result.getS_name());
                data.setS_id(result.getS_id());
                data.setTest_time(result.getTest_time());
                data.setMax_time(result.getMax_time());
                data.setMin_time(result.getMin_time());
                data.setSvg_time(result.getSvg_time());
                data.setMdev_time(result.getMdev_time());
                data.setLoss(result.getLoss());
                data.setS_url(result.getS_url());
                data.setS_category(result.getS_category());
                datas.add(data);
            }
            UploadPingReqBean uploadPingReqBean = new UploadPingReqBean();
            uploadPingReqBean.setDatas(datas);
            // The whole batch is sent in a single call, and the subscriber ignores its result.
            ApiManager.getInstance().uploadPingResource(subscriber, uploadPingReqBean);
        }
    }


}
