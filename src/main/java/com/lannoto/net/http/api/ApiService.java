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

import d.b.j;
import d.b.n;

public interface ApiService {

    // 修改密码
    //modpsd.action
    @n("base/modpsd.action")
    e.a_2<ModpwdRspBean> modifyPassword(
            @d.b.a_2 String example
    );

    // 忘记密码
    //forgetpsd.action
    @n("base/forgetpsd.action")
    e.a_2<ForgetpwdRspBean> forgetPassword(
            @d.b.a_2 String example
    );

   // 登录接口
    //base/login.action
    @n("base/login.action")
    e.a_2<LoginRspBean> login(
            @d.b.a_2 String example
    );

    //update接口
    //base/update.action
    @n("base/update.action")
    e.a_2<UpdateRspBean> update(
            @d.b.a_2 String example
    );

    //反馈
    // base/feedback.action
    @n("base/feedback.action")
    e.a_2<FeedbackRspBean>  feedback(
            @d.b.a_2 String example
    );


    // 心跳接口
    // base/heartbeat.action
    @n("base/heartbeat.action")
    e.a_2<HeartbeatRspBean>  heartbeat(
            @d.b.a_2 String example
    );

    //ip
    // ipInfo.action
    @n("ipInfo.action")
    e.a_2<IpInfoRspBean>  ipInfo(
            @d.b.a_2 String example
    );


    //获取宽带接入测试资源
    //test/broadbandAccessResource.action
    @n("test/broadbandAccessResource.action")
    e.a_2<BroadbandAccessRspBean>  broadbandAccessResource(
            @d.b.a_2 String example
    );

    //上传宽带接入测试结果
    //test/uploadBroadbandAccessResource.action
    @n("test/uploadBroadbandAccessResource.action")
    e.a_2<UploadBroadbandAccessRspBean>  uploadBroadbandAccessResource(
            @d.b.a_2 String example
    );

    // 获取页面浏览测试资源
    //test/webBrowseResource.action
    @n("test/webBrowseResource.action")
    e.a_2<WebBrowseResourceRspBean>  webBrowseResource(
            @d.b.a_2 String example
    );

    //上传页面浏览测试结果
    //test/uploadWebBrowseResource.action
    @j({"Content-Type: application/json", "Accept: application/json"})
    @n("test/uploadWebBrowseResource.action")
    e.a_2<UploadWebBrowseRspBean>  uploadWebBrowseResource(
            @d.b.a_2 String example
    );
    //获取流媒体视频测试资源
    //test/webVideoResource.action
    @n("test/webVideoResource.action")
    e.a_2<WebVideoRspBean>  webVideoResource(
            @d.b.a_2 String example
    );

    //上传流媒体视频测试结果
    //test/uploadWebVideoResource.action
    @n("test/uploadWebVideoResource.action")
    e.a_2<UploadWebVideoRspBean>  uploadWebVideoResource(
            @d.b.a_2 String example
    );

    //获取web下载测试资源
    //test/webDownLoadResource.action
    @n("test/webDownLoadResource.action")
    e.a_2<WebDownLoadrspBean>  webDownLoadResource(
            @d.b.a_2 String example
    );

    //上传web下载测试结果
    //test/uploadWebDownLoadResource.action
    @n("test/uploadWebDownLoadResource.action")
    e.a_2<UploadWebDownLoadRspBean>  uploadWebDownLoadResource(
            @d.b.a_2 String example
    );
    //获取时延测试ping资源
    //test/pingResource.action
    @n("test/pingResource.action")
    e.a_2<PingResourceRspBean>  pingResource(
            @d.b.a_2 String example
    );
    //上传时延测试ping结果
    //test/uploadPingResource.action
    @n("test/uploadPingResource.action")
    e.a_2<UploadPingRspBean>  uploadPingResource(
            @d.b.a_2 String example
    );

    // 校验并下载dat包接口
    //test/checkAndDownTestPackage.action
    @n("test/checkAndDownTestPackage.action")
    e.a_2<CheckAndDownTestPackageRspBean>  checkAndDownTestPackage(
            @d.b.a_2 String example
    );

    //获取地市接口
   //basicdata/district/list.action
    @n("basicdata/district/list.action")
    e.a_2<ProvincialCityRspBean>  districtList(
            @d.b.a_2 String example
    );

    //获取测速记录列表
    //speedRecord/speedRecordList.action
    @n("speedRecord/speedRecordList.action")
    e.a_2<TestServiceNetStatusRspBean>  speedRecordList(
            @d.b.a_2 String example
    );

    // 注册接口
    //base/register.action
    @n("base/register.action")
    e.a_2<RegisterRspBean>  register(
            @d.b.a_2 String example
    );

    // 短信接口
    //base/sms.action
    @n("base/sms.action")
    e.a_2<SmsRspbean>  sms(
            @d.b.a_2 String example
    );

}
