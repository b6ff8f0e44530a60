/*
 * Builds each signed API request and hands its reply back to the caller asynchronously. One lazily
 * created instance owns a Retrofit client, and its ApiService proxy sends the POSTs. Every public
 * request method runs the same steps in order. fillCommonParams stamps device and session fields
 * plus a fresh nonce and timestamp on the request bean. toSignMap collects the bean's non-null,
 * non-List fields into a name-sorted map, and SignUtils turns that map into the sign. The bean is
 * then serialized with Gson, and the resulting Observable is mapped through HttpResultFunc and
 * subscribed. Network work runs on the io scheduler, and the subscriber is called back on the
 * Android main thread.
 */
package com.lannoto.net.http.api;

import android.os.Build;

import com.lannoto.BaseApp;
import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.entity.BroadbandAccessReqBean;
import com.lannoto.net.http.entity.BroadbandAccessRspBean;
import com.lannoto.net.http.entity.CheckAndDownTestPackageRspBean;
import com.lannoto.net.http.entity.CheckTestPackageReqBean;
import com.lannoto.net.http.entity.FeedbackReqBean;
import com.lannoto.net.http.entity.FeedbackRspBean;
import com.lannoto.net.http.entity.ForgetpwdReqBean;
import com.lannoto.net.http.entity.ForgetpwdRspBean;
import com.lannoto.net.http.entity.HeartbeatReqBean;
import com.lannoto.net.http.entity.HeartbeatRspBean;
import com.lannoto.net.http.entity.HttpReqData;
import com.lannoto.net.http.entity.HttpResult;
import com.lannoto.net.http.entity.IpInfoReqBean;
import com.lannoto.net.http.entity.IpInfoRspBean;
import com.lannoto.net.http.entity.LoginReqBean;
import com.lannoto.net.http.entity.LoginRspBean;
import com.lannoto.net.http.entity.ModpwdReqBean;
import com.lannoto.net.http.entity.ModpwdRspBean;
import com.lannoto.net.http.entity.PingResourceReqBean;
import com.lannoto.net.http.entity.PingResourceRspBean;
import com.lannoto.net.http.entity.ProvincialCityReqBean;
import com.lannoto.net.http.entity.ProvincialCityRspBean;
import com.lannoto.net.http.entity.RegisterReqBean;
import com.lannoto.net.http.entity.RegisterRspBean;
import com.lannoto.net.http.entity.SmsReqBean;
import com.lannoto.net.http.entity.SmsRspbean;
import com.lannoto.net.http.entity.TestServiceNetStatusReqBean;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.net.http.entity.TmpObj;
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
import com.lannoto.net.http.security.SignUtils;
import com.lannoto.util.DeviceInfo;
import com.lannoto.util.NetworkType;
import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * <Pre>
 * 网络请求管理类
 * </Pre>
 */

public class ApiManager {

    /**
     * Retrofit proxy created in the constructor; every request method calls through it, so it is
     * set before getInstance can return the instance.
     */
    private ApiService service;
    /**
     * Read only in the constructor to create service; the request methods never touch it directly.
     */
    private Retrofit retrofit;

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization runs that construction once even when the first calls are concurrent.
     */
    private static class InstanceHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    /**
     * Only the connect timeout is set, to 5 seconds; read and write timeouts keep OkHttp's
     * defaults, so a slow server is not cut off by this setting.
     */
    private ApiManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 其他配置
        builder.connectTimeout(5L, TimeUnit.SECONDS);//超时时间

        // The package's own GsonConverterFactory sends String bodies unchanged and logs every
        // request and response body, and RxJavaCallAdapterFactory lets ApiService methods return
        // Observable. The base URL comes from the system property accurate.api.base, with a
        // built-in fallback, and Retrofit requires it to end in a slash so the relative paths in
        // ApiService append beneath it.
        retrofit =
                new Retrofit.Builder()
                        .client(builder.build())
                        //自定义转换器工厂
                        .addConverterFactory(com.lannoto.net.http.api.GsonConverterFactory.createDefault())
                        //请求适配器工厂
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .baseUrl(System.getProperty("accurate.api.base", "http://api.example:9090/cloud/"))
                        .build();
        // Each proxy call returns a cold Observable, so no request is sent until subscribe
        // attaches an observer.
        service = retrofit.create(ApiService.class);
    }

    /**
     * The first call triggers construction of the Retrofit client; later calls return the same
     * instance.
     */
    public static ApiManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 用于订阅
     *
     * @param observable 被观察者
     * @param observer   观察者
     * @param <T>        类型
     */
    private <T> void subscribe(Observable<T> observable, Subscriber<T> observer) {
        // subscribeOn moves the blocking HTTP call onto the io pool, and unsubscribeOn keeps
        // cancellation off the main thread. observeOn delivers onNext, onError and onCompleted on
        // the main thread so subscribers can update views. Without observeOn, those callbacks
        // would run on an io thread.
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 检查返回码，非 "0" 时抛出 ApiException
     */
    private class HttpResultFunc<T> implements Func1<T, T> {
        /**
         * Casts to HttpResult, so every response bean mapped through this must extend it. A
         * ret_code of "0" passes the bean through unchanged, while any other code throws
         * ApiException carrying ret_msg. Because map turns that throw into onError, onNext only
         * ever sees replies the server marked successful.
         */
        @Override
        public T call(T response) {
            HttpResult httpResult = (HttpResult) response;
            // Example: a reply with ret_code "1" ends in onError with an ApiException whose
            // message is that reply's ret_msg, while ret_code "0" reaches onNext.
            if (!httpResult.getRet_code().equals("0")) {
                throw new ApiException(httpResult.getRet_msg());
            }
            return response;
        }
    }


    /**
     * A new default Gson per call; it omits null fields, so unset fields are absent from the body
     * just as toSignMap leaves them out of the signature. List fields and fields whose names match
     * TmpObj are still sent but not signed.
     */
    private String toJson(Object bean) {
        return new Gson().toJson(bean);

    }
    // 添加通用请求参数
    public void fillCommonParams(HttpReqData param) {
        // Must run before toSignMap so that these fields, including the new nonce and timestamp,
        // are covered by the signature. It overwrites whatever the bean already held, so reusing a
        // bean for a second call still gets a fresh nonce and timestamp.
        param.c_network = NetworkType.getNetworkType(BaseApp.getInstance());
        // App type 1 puts the MAC address into c_imei; any other type uses the device id, so the
        // server sees one identifier or the other under the same field name.
        if (BaseApp.getInstance().getType() == 1) {
            param.c_imei = DeviceInfo.getMacAddress(BaseApp.getInstance());
        } else {
            param.c_imei = DeviceInfo.getDeviceId(BaseApp.getInstance());
        }
        param.c_brand = DeviceInfo.getBrand();
        param.c_model = DeviceInfo.getModel();
        param.c_os = "Android " + Build.VERSION.RELEASE;
        param.c_type = BaseApp.getInstance().getType();
        param.c_version = DeviceInfo.getVersionName(BaseApp.getInstance());
        param.nonce = generateNonce();
        // Milliseconds since the epoch written as a decimal string, currently 13 digits long.
        param.timestamp = "" + System.currentTimeMillis();
        param.c_phone = BaseApp.getInstance().getC_phone();
    }

    /**
     * One generator created when the class loads and shared by every generateNonce call.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Picks 16 characters independently from a 62-character alphabet; nextInt(62) yields 0 to 61,
     * so every index is in range. That gives 62^16, about 4.8e28, possible nonces, each a
     * 16-character alphanumeric string.
     */
    public String generateNonce() {
        StringBuffer sb = new StringBuffer();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int range = chars.length();
        for (int i = 0; i < 16; i++) {
            sb.append(chars.charAt(NONCE_RANDOM.nextInt(range)));
        }
        return sb.toString();
    }

    /**
     * Builds the signature input from the fields declared on the bean's class and its direct
     * superclass only; deeper ancestors are not scanned. A field is kept when its value is
     * non-null, is not a List and its name is not declared by TmpObj or TmpObj's superclass. The
     * TreeMap orders entries by field name, so the signature input does not depend on the order in
     * which reflection returns fields.
     */
    private SortedMap<Object, Object> toSignMap(Object bean){
        // 排除 TmpObj 及其父类中声明的字段名
        TmpObj excludedTemplate = new TmpObj();
        List<String> excludedNames = new ArrayList<>();
        // Names are matched as plain strings, so any bean field that shares a name with a TmpObj
        // field is left out whatever its type or value.
        Field[] excludedFields = excludedTemplate.getClass().getDeclaredFields();
        for (Field fd : excludedFields) {
            excludedNames.add(fd.getName());
        }
        // Only one superclass level of TmpObj contributes excluded names.
        Field[] excludedSuperFields = excludedTemplate.getClass().getSuperclass().getDeclaredFields();
        for (Field fd : excludedSuperFields) {
            excludedNames.add(fd.getName());
        }

        SortedMap<Object, Object> map = new TreeMap<>();
        Field[] fields = bean.getClass().getDeclaredFields();
        for (Field fd : fields) {
            // setAccessible lets private fields be read; if reading still fails, the stack trace
            // is printed and that field is simply missing from the map.
            fd.setAccessible(true);
            try {
                // Example: a bean with nonce "abc", c_type 1, a null c_phone and a results list
                // yields {c_type=1, nonce=abc}; the null value and the List are dropped.
                if (fd.get(bean) != null && !excludedNames.contains(fd.getName())  &&  !(fd.get(bean) instanceof List)) {
                    map.put(fd.getName(), fd.get(bean));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Same filter applied to the direct superclass. A name declared in both classes ends up
        // with the superclass field's value, because that put runs second and overwrites the
        // first. When the bean directly extends HttpReqData, this pass is where the common fields
        // from fillCommonParams enter the map.
        Field[] superFields = bean.getClass().getSuperclass().getDeclaredFields();
        for (Field fd : superFields) {
            fd.setAccessible(true);
            try {
                if (fd.get(bean) != null && !excludedNames.contains(fd.getName())  && !(fd.get(bean) instanceof List)) {
                    map.put(fd.getName(), fd.get(bean));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Never null; the map is empty when every field is null, excluded or a List.
        return map;

    }

    /**
     * Same pipeline as every request method below: stamp common fields, sign the sorted field map,
     * serialize with the sign included, post, and fail through onError on any ret_code other than
     * "0". The order matters: signing before fillCommonParams would leave the nonce and timestamp
     * unsigned, and serializing before setSign would send no sign.
     */
    public void register( Subscriber<RegisterRspBean> subscriber,RegisterReqBean param) {
        BoxLogger.debug("请求接口：register");
        fillCommonParams(param);
        // Every endpoint signs with the same constant key string passed to SignUtils.createSign.
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        // The request is only described here; it is sent when subscribe attaches the subscriber.
        Observable<RegisterRspBean> observable = service.register(json)
                .map(new HttpResultFunc<RegisterRspBean>());
        subscribe(observable, subscriber);
    }

    public void update( Subscriber<UpdateRspBean> subscriber,UpdateReqBean param) {
        BoxLogger.debug("请求接口：update");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<UpdateRspBean> observable = service.update(json)
                .map(new HttpResultFunc<UpdateRspBean>());
        subscribe(observable, subscriber);
    }

    public void feedback( Subscriber<FeedbackRspBean> subscriber,FeedbackReqBean param) {
        BoxLogger.debug("请求接口：feedback");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<FeedbackRspBean> observable = service.feedback(json)
                .map(new HttpResultFunc<FeedbackRspBean>());
        subscribe(observable, subscriber);
    }

    /**
     * fillCommonParams runs on every call, so repeated heartbeats that reuse one bean still each
     * carry a new nonce.
     */
    public void heartbeat( Subscriber<HeartbeatRspBean> subscriber, HeartbeatReqBean param) {
        BoxLogger.debug("请求接口：heartbeat");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<HeartbeatRspBean> observable = service.heartbeat(json)
                .map(new HttpResultFunc<HeartbeatRspBean>());
        subscribe(observable, subscriber);
    }
    //ipInfo
    public void ipInfo( Subscriber<IpInfoRspBean> subscriber, IpInfoReqBean param) {
        BoxLogger.debug("请求接口：ipInfo");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<IpInfoRspBean> observable = service.ipInfo(json)
                .map(new HttpResultFunc<IpInfoRspBean>());
        subscribe(observable, subscriber);
    }
    //宽带接入  broadbandAccessResource
    public void broadbandAccessResource( Subscriber<BroadbandAccessRspBean> subscriber, BroadbandAccessReqBean param) {
        BoxLogger.debug("请求接口：broadbandAccessResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<BroadbandAccessRspBean> observable = service.broadbandAccessResource(json)
                .map(new HttpResultFunc<BroadbandAccessRspBean>());
        subscribe(observable, subscriber);
    }
    //上传宽带接入测试结果
    public void uploadBroadbandAccessResource( Subscriber<UploadBroadbandAccessRspBean> subscriber, UploadBroadbandAccessReqBean param) {
        BoxLogger.debug("请求接口：uploadBroadbandAccessResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<UploadBroadbandAccessRspBean> observable = service.uploadBroadbandAccessResource(json)
                .map(new HttpResultFunc<UploadBroadbandAccessRspBean>());
        subscribe(observable, subscriber);
    }

    //页面浏览 webBrowseResource
    public void webBrowseResource( Subscriber<WebBrowseResourceRspBean> subscriber, WebBrowseResourceReqBean param) {
        BoxLogger.debug("请求接口：webBrowseResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<WebBrowseResourceRspBean> observable = service.webBrowseResource(json)
                .map(new HttpResultFunc<WebBrowseResourceRspBean>());
        subscribe(observable, subscriber);
    }

    //上传页面浏览测试结果 uploadWebBrowseResource
    public void uploadWebBrowseResource( Subscriber<UploadWebBrowseRspBean> subscriber, UploadWebBrowseReqBean param) {
        BoxLogger.debug("请求接口：uploadWebBrowseResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<UploadWebBrowseRspBean> observable = service.uploadWebBrowseResource(json)
                .map(new HttpResultFunc<UploadWebBrowseRspBean>());
        subscribe(observable, subscriber);
    }
    //获取流媒体视频测试资源 webVideoResource
    public void webVideoResource( Subscriber<WebVideoRspBean> subscriber, WebVideoReqBean param) {
        BoxLogger.debug("请求接口：webVideoResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<WebVideoRspBean> observable = service.webVideoResource(json)
                .map(new HttpResultFunc<WebVideoRspBean>());
        subscribe(observable, subscriber);
    }
    //上传流媒体视频测试结果 uploadWebVideoResource
    public void uploadWebVideoResource( Subscriber<UploadWebVideoRspBean> subscriber, UploadWebVideoReqBean param) {
        BoxLogger.debug("请求接口：uploadWebVideoResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<UploadWebVideoRspBean> observable = service.uploadWebVideoResource(json)
                .map(new HttpResultFunc<UploadWebVideoRspBean>());
        subscribe(observable, subscriber);
    }
    //获取web下载测试资源 webDownLoadResource
    public void webDownLoadResource( Subscriber<WebDownLoadrspBean> subscriber, WebDownLoadreqBean param) {
        BoxLogger.debug("请求接口：webDownLoadResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<WebDownLoadrspBean> observable = service.webDownLoadResource(json)
                .map(new HttpResultFunc<WebDownLoadrspBean>());
        subscribe(observable, subscriber);
    }
    //上传web下载测试结果 uploadWebDownLoadResource
    public void uploadWebDownLoadResource( Subscriber<UploadWebDownLoadRspBean> subscriber, UploadWebDownLoadReqBean param) {
        BoxLogger.debug("请求接口：uploadWebDownLoadResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<UploadWebDownLoadRspBean> observable = service.uploadWebDownLoadResource(json)
                .map(new HttpResultFunc<UploadWebDownLoadRspBean>());
        subscribe(observable, subscriber);
    }
    //获取时延测试ping资源 pingResource
    public void pingResource( Subscriber<PingResourceRspBean> subscriber, PingResourceReqBean param) {
        BoxLogger.debug("请求接口：pingResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<PingResourceRspBean> observable = service.pingResource(json)
                .map(new HttpResultFunc<PingResourceRspBean>());
        subscribe(observable, subscriber);
    }
    //上传时延测试ping结果 uploadPingResource
    public void uploadPingResource( Subscriber<UploadPingRspBean> subscriber, UploadPingReqBean param) {
        BoxLogger.debug("请求接口：uploadPingResource");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<UploadPingRspBean> observable = service.uploadPingResource(json)
                .map(new HttpResultFunc<UploadPingRspBean>());
        subscribe(observable, subscriber);
    }

    //获取短信接口
    public void sms( Subscriber<SmsRspbean> subscriber, SmsReqBean param) {
        BoxLogger.debug("请求接口：sms");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<SmsRspbean> observable = service.sms(json)
                .map(new HttpResultFunc<SmsRspbean>());
        subscribe(observable, subscriber);
    }

    //修改密码接口
    public void modifyPassword( Subscriber<ModpwdRspBean> subscriber, ModpwdReqBean param) {
        BoxLogger.debug("请求接口：modpsd");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<ModpwdRspBean> observable = service.modifyPassword(json)
                .map(new HttpResultFunc<ModpwdRspBean>());
        subscribe(observable, subscriber);
    }
    //忘记密码接口
    public void forgetPassword( Subscriber<ForgetpwdRspBean> subscriber, ForgetpwdReqBean param) {
        BoxLogger.debug("请求接口：forgetpsd");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<ForgetpwdRspBean> observable = service.forgetPassword(json)
                .map(new HttpResultFunc<ForgetpwdRspBean>());
        subscribe(observable, subscriber);
    }
    //校验并下载dat包接口
    public void checkAndDownTestPackage( Subscriber<CheckAndDownTestPackageRspBean> subscriber, CheckTestPackageReqBean param) {
        BoxLogger.debug("请求接口：checkAndDownTestPackage");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<CheckAndDownTestPackageRspBean> observable = service.checkAndDownTestPackage(json)
                .map(new HttpResultFunc<CheckAndDownTestPackageRspBean>());
        subscribe(observable, subscriber);
    }
   //登录接口
   public void login( Subscriber<LoginRspBean> subscriber,  LoginReqBean param) {
       BoxLogger.debug("请求接口：login");
       fillCommonParams(param);
       param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
      String json = toJson(param);
       Observable<LoginRspBean> observable = service.login(json)
                .map(new HttpResultFunc<LoginRspBean>());
        subscribe(observable, subscriber);
    }
    //获取城市接口
    public void provincialCity( Subscriber<ProvincialCityRspBean> subscriber, ProvincialCityReqBean param) {
        BoxLogger.debug("请求接口：provincialcity");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<ProvincialCityRspBean> observable = service.districtList(json)
                .map(new HttpResultFunc<ProvincialCityRspBean>());
        subscribe(observable, subscriber);
    }
    //获取测速记录列表接口
    public void speedRecordList( Subscriber<TestServiceNetStatusRspBean> subscriber, TestServiceNetStatusReqBean param) {
        BoxLogger.debug("请求接口：speedrecordlist");
        fillCommonParams(param);
        param.setSign(SignUtils.createSign(toSignMap(param),"YOUR_SIGN_KEY"));
        String json = toJson(param);
        Observable<TestServiceNetStatusRspBean> observable = service.speedRecordList(json)
                .map(new HttpResultFunc<TestServiceNetStatusRspBean>());
        subscribe(observable, subscriber);
    }



}
