/*
 * Declares the HTTP endpoints as Retrofit methods, which ApiManager calls through a generated
 * proxy. Every method is a POST whose body is a JSON string that ApiManager has already built and
 * signed. Each returns an Observable of the matching response bean, which the package's Gson
 * converter parses from the reply. Paths are relative with no leading slash, so they resolve
 * beneath the base URL's path; a leading slash would replace that path instead. The endpoints fall
 * into account calls under base, test resource fetches and result uploads under test, and district
 * and speed-record lists under their own paths.
 */
package com.lannoto.net.http.api;

import com.lannoto.net.http.entity.BroadbandAccessRspBean;
import com.lannoto.net.http.entity.CheckAndDownTestPackageRspBean;
import com.lannoto.net.http.entity.FeedbackRspBean;
import com.lannoto.net.http.entity.ForgetpwdRspBean;
import com.lannoto.net.http.entity.HeartbeatRspBean;
import com.lannoto.net.http.entity.IpInfoRspBean;
import com.lannoto.net.http.entity.LoginRspBean;
import com.lannoto.net.http.entity.ModpwdRspBean;
import com.lannoto.net.http.entity.PingResourceRspBean;
import com.lannoto.net.http.entity.ProvincialCityRspBean;
import com.lannoto.net.http.entity.RegisterRspBean;
import com.lannoto.net.http.entity.SmsRspbean;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.net.http.entity.UpdateRspBean;
import com.lannoto.net.http.entity.UploadBroadbandAccessRspBean;
import com.lannoto.net.http.entity.UploadPingRspBean;
import com.lannoto.net.http.entity.UploadWebBrowseRspBean;
import com.lannoto.net.http.entity.UploadWebDownLoadRspBean;
import com.lannoto.net.http.entity.UploadWebVideoRspBean;
import com.lannoto.net.http.entity.WebBrowseResourceRspBean;
import com.lannoto.net.http.entity.WebDownLoadrspBean;
import com.lannoto.net.http.entity.WebVideoRspBean;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Because every body parameter is a String, GsonRequestBodyConverter sends it unchanged with an
 * application/json UTF-8 content type. Observables returned here are cold: nothing is sent until
 * ApiManager subscribes, and each subscription issues a new request. A non-2xx status reaches
 * onError as an HttpException from the RxJava adapter before any ret_code check runs, because only
 * bodies of successful responses are emitted.
 */
public interface ApiService {

    // 修改密码
    //modpsd.action
    @POST("base/modpsd.action")
    Observable<ModpwdRspBean> modifyPassword(
            @Body String json
    );

    // 忘记密码
    //forgetpsd.action
    @POST("base/forgetpsd.action")
    Observable<ForgetpwdRspBean> forgetPassword(
            @Body String json
    );

   // 登录接口
    //base/login.action
    @POST("base/login.action")
    Observable<LoginRspBean> login(
            @Body String json
    );

    //update接口
    //base/update.action
    @POST("base/update.action")
    Observable<UpdateRspBean> update(
            @Body String json
    );

    //反馈
    // base/feedback.action
    @POST("base/feedback.action")
    Observable<FeedbackRspBean>  feedback(
            @Body String json
    );


    // 心跳接口
    // base/heartbeat.action
    @POST("base/heartbeat.action")
    Observable<HeartbeatRspBean>  heartbeat(
            @Body String json
    );

    //ip
    // ipInfo.action
    @POST("ipInfo.action")
    Observable<IpInfoRspBean>  ipInfo(
            @Body String json
    );


    //获取宽带接入测试资源
    //test/broadbandAccessResource.action
    @POST("test/broadbandAccessResource.action")
    Observable<BroadbandAccessRspBean>  broadbandAccessResource(
            @Body String json
    );

    //上传宽带接入测试结果
    //test/uploadBroadbandAccessResource.action
    @POST("test/uploadBroadbandAccessResource.action")
    Observable<UploadBroadbandAccessRspBean>  uploadBroadbandAccessResource(
            @Body String json
    );

    // 获取页面浏览测试资源
    //test/webBrowseResource.action
    @POST("test/webBrowseResource.action")
    Observable<WebBrowseResourceRspBean>  webBrowseResource(
            @Body String json
    );

    //上传页面浏览测试结果
    //test/uploadWebBrowseResource.action
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("test/uploadWebBrowseResource.action")
    Observable<UploadWebBrowseRspBean>  uploadWebBrowseResource(
            @Body String json
    );
    //获取流媒体视频测试资源
    //test/webVideoResource.action
    @POST("test/webVideoResource.action")
    Observable<WebVideoRspBean>  webVideoResource(
            @Body String json
    );

    //上传流媒体视频测试结果
    //test/uploadWebVideoResource.action
    @POST("test/uploadWebVideoResource.action")
    Observable<UploadWebVideoRspBean>  uploadWebVideoResource(
            @Body String json
    );

    //获取web下载测试资源
    //test/webDownLoadResource.action
    @POST("test/webDownLoadResource.action")
    Observable<WebDownLoadrspBean>  webDownLoadResource(
            @Body String json
    );

    //上传web下载测试结果
    //test/uploadWebDownLoadResource.action
    @POST("test/uploadWebDownLoadResource.action")
    Observable<UploadWebDownLoadRspBean>  uploadWebDownLoadResource(
            @Body String json
    );
    //获取时延测试ping资源
    //test/pingResource.action
    @POST("test/pingResource.action")
    Observable<PingResourceRspBean>  pingResource(
            @Body String json
    );
    //上传时延测试ping结果
    //test/uploadPingResource.action
    @POST("test/uploadPingResource.action")
    Observable<UploadPingRspBean>  uploadPingResource(
            @Body String json
    );

    // 校验并下载dat包接口
    //test/checkAndDownTestPackage.action
    @POST("test/checkAndDownTestPackage.action")
    Observable<CheckAndDownTestPackageRspBean>  checkAndDownTestPackage(
            @Body String json
    );

    //获取地市接口
   //basicdata/district/list.action
    @POST("basicdata/district/list.action")
    Observable<ProvincialCityRspBean>  districtList(
            @Body String json
    );

    //获取测速记录列表
    //speedRecord/speedRecordList.action
    @POST("speedRecord/speedRecordList.action")
    Observable<TestServiceNetStatusRspBean>  speedRecordList(
            @Body String json
    );

    // 注册接口
    //base/register.action
    @POST("base/register.action")
    Observable<RegisterRspBean>  register(
            @Body String json
    );

    // 短信接口
    //base/sms.action
    @POST("base/sms.action")
    Observable<SmsRspbean>  sms(
            @Body String json
    );

}
