/*
 * Calls SpeedApiHelper and ApiManager as the screens do, against BackendServer started on
 * loopback, and checks what comes back and what the backend stored. Helper calls answer through
 * the default EventBus: onAnyEvent collects every posted event, and await takes out the first one
 * of a type. Direct ApiManager calls answer through a Recorder. Every wait goes through waitFor,
 * which alternates draining the main looper with polling for up to 30 s, because responses come
 * from other threads and are often posted to the main thread. BaseApp.ipInfo is shared static
 * state that fetchIpInfo fills and uploads read. Tests that swap a backend action for a refusing
 * one put the original back in finally, so later tests see the normal backend.
 */
package com.dalvetix.accurate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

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
import com.dalvetix.accurate.backend.BackendServer;
import com.dalvetix.accurate.util.DialogHelper;
import com.google.gson.JsonObject;
import com.lannoto.BaseApp;
import com.lannoto.dao.entity.WebVideoResult;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.BroadbandAccessRspBean;
import com.lannoto.net.http.entity.ForgetpwdReqBean;
import com.lannoto.net.http.entity.HeartbeatReqBean;
import com.lannoto.net.http.entity.HeartbeatRspBean;
import com.lannoto.net.http.entity.LoginReqBean;
import com.lannoto.net.http.entity.ModpwdReqBean;
import com.lannoto.net.http.entity.ProvincialCityReqBean;
import com.lannoto.net.http.entity.ProvincialCityRspBean;
import com.lannoto.net.http.entity.RegisterReqBean;
import com.lannoto.net.http.entity.SmsReqBean;
import com.lannoto.net.http.entity.SmsRspbean;
import com.lannoto.net.http.entity.TestServiceNetStatusReqBean;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.net.http.security.Md5Util;
import com.lannoto.test.bean.DownloadTaskInfo;
import com.lannoto.test.bean.PageTestResult;
import com.lannoto.test.bean.PingResult;
import com.lannoto.test.bean.SpeedResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import observer.ApiObserver;

/**
 * The backend calls as the screens make them, against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedApiHelperTest {

    /**
     * Events may be posted from network threads while await iterates and removes on the test
     * thread; a copy-on-write list lets both happen without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * The loopback host and port, which the backend writes into the resource URLs the tests
     * compare against.
     */
    private String self;

    @Before
    public void setUp() {
        // BackendServer.start returns the port it listens on.
        self = "127.0.0.1:" + BackendServer.start();
        // The subscriber is registered per test and unregistered in tearDown, so an earlier test's
        // instance stops collecting.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With an Object parameter, this method receives every event posted on the default bus,
     * whatever its type.
     */
    @Subscribe
    public void onAnyEvent(Object event) {
        events.add(event);
    }

    @Test
    public void heartbeatAndIpInfoComeBackToTheirListeners() throws Exception {
        // The Recorder is finished by onError as well as by onFinish, so a failed call also ends
        // the wait, leaving value null for assertNotNull to catch.
        Recorder<HeartbeatRspBean> heartbeat = new Recorder<>();
        ApiManager.getInstance().heartbeat(heartbeat, new HeartbeatReqBean());
        waitFor(() -> heartbeat.finished);
        assertNotNull(heartbeat.value);

        // Cleared so the assertions read what this fetch stored, not what an earlier test left
        // behind.
        BaseApp.ipInfo = null;
        final int[] what = {-1};
        // The callback records the message code. The message reaches it only because waitFor
        // drains the main looper, and the test waits until the code is 0.
        SpeedApiHelper.fetchIpInfo(new Handler(Looper.getMainLooper(), msg -> {
            what[0] = msg.what;
            return true;
        }));
        waitFor(() -> what[0] == 0);
        assertEquals("127.0.0.1", BaseApp.ipInfo.getRet().getC_ip());
        assertEquals(3, BaseApp.ipInfo.getRet().getC_operator());
        assertEquals("广东", BaseApp.ipInfo.getRet().getC_provice());
        assertEquals("深圳", BaseApp.ipInfo.getRet().getC_city());
        assertEquals("南山", BaseApp.ipInfo.getRet().getC_county());
    }

    @Test
    public void serverAndResourceListsArriveAndAreReplayedFromTheCache() throws Exception {
        SpeedApiHelper.fetchBroadbandAccess();
        BroadbandAccessEvent servers = await(BroadbandAccessEvent.class);
        assertTrue(servers.isSuccess());
        BroadbandAccessRspBean.Resource shenzhen = null;
        // Resource 103 is searched for across every province instead of being taken by position.
        for (BroadbandAccessRspBean.Provice p : servers.getResponse().getRet().getDatas()) {
            for (BroadbandAccessRspBean.Resource r : p.getResources()) {
                if (r.getS_id() == 103) {
                    shenzhen = r;
                }
            }
        }
        assertEquals("http://" + self + "/speed/103", shenzhen.getS_url());
        assertEquals("3", shenzhen.getS_operator());
        assertEquals("深圳", shenzhen.getS_city());

        fetchIpInfo();
        // Round 0 fetches from the backend and round 1 replays the cache round 0 left, so both
        // rounds must give the same four events. The list is cleared each round so a round-0 event
        // cannot satisfy round 1, and await searches the whole list, so the order of the four
        // events does not matter.
        for (int round = 0; round < 2; round++) {
            events.clear();
            if (round == 0) {
                SpeedApiHelper.fetchAllResources();
            } else {
                SpeedApiHelper.loadCachedResources();
            }
            PingNetResult ping = await(PingNetResult.class);
            assertEquals("门户", ping.getPingResourceRsp().getRet().getDatas().get(0).getCategory());
            assertEquals(self, ping.getPingResourceRsp().getRet().getDatas().get(0).getResources().get(0).getS_url());
            assertEquals("2MB 文件", await(DownLoadNetResult.class).getWebDownLoadRsp().getRet().getDatas().get(0).getResources().get(0).getS_name());
            assertEquals("http://" + self + "/video/scenery.mp4", await(VideoNetResult.class).getWebVideoRsp().getRet().getDatas().get(0).getResources().get(0).getS_url());
            assertEquals(2, await(WebBrowseNetResult.class).getWebBrowseResourceRsp().getRet().getDatas().size());
        }
    }

    @Test
    public void refreshDialogsCloseOnSuccessAndOnFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeedApiHelper.refreshWebBrowseResource(activity);
        // Taken right after the call, which shows the loading dialog before any answer arrives.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(await(WebBrowseNetResult.class).isSuccess());
        // the list is posted from onNext, the dialog closed from onCompleted, which may come in a later message
        Dialog shown = dialog;
        // dialog is reassigned below, so the lambda captures this copy, which is effectively
        // final.
        waitFor(() -> !shown.isShowing());
        assertFalse(dialog.isShowing());

        // on returns the action it replaces, which the finally block puts back; a Refused with a
        // message makes the action answer as a failure.
        BackendServer.Action served = BackendServer.on("test/broadbandAccessResource.action", (req, ip) -> {
            throw new BackendServer.Refused("系统维护中");
        });
        try {
            SpeedApiHelper.refreshBroadbandAccess(activity);
            dialog = ShadowDialog.getLatestDialog();
            assertFalse(await(BroadbandAccessEvent.class).isSuccess());
            // Checked right after the failure event arrives: the failure path must close its
            // dialog too.
            assertFalse(dialog.isShowing());
        } finally {
            BackendServer.on("test/broadbandAccessResource.action", served);
        }
    }

    @Test
    public void speedRecordGroupsReachTheToolboxAndTheResultScreen() throws Exception {
        // The result reaches the bus as the Ret object itself, which await picks out by that
        // class.
        SpeedApiHelper.testServiceNetStatus(BaseApp.getInstance());
        TestServiceNetStatusRspBean.Ret groups = await(TestServiceNetStatusRspBean.Ret.class);
        assertTrue(groups.isSuccess());
        assertEquals(4, groups.getData().size()); // game, video/web, search engine, online retail: the toolbox's order
        assertEquals("在线游戏", groups.getData().get(0).getName());
        assertEquals(self, groups.getData().get(0).getSpeedRecordDataList().get(0).getS_url());

        // The same groups, fetched directly through ApiManager without the helper's event.
        Recorder<TestServiceNetStatusRspBean> direct = new Recorder<>();
        ApiManager.getInstance().speedRecordList(direct, new TestServiceNetStatusReqBean());
        waitFor(() -> direct.finished);
        assertEquals("视频网页", direct.value.getRet().getData().get(1).getName());
        assertEquals("127.0.0.1", direct.value.getRet().getData().get(1).getSpeedRecordDataList().get(0).getS_ip());
    }

    @Test
    public void smsCodeGatesRegisterAndPasswordReset() throws Exception {
        // The suffix is taken from nanoTime, so repeated runs against a backend that keeps its
        // state register fresh numbers.
        String phone = "139" + (10000000 + (System.nanoTime() % 90000000));
        // A type-1 code request succeeds for an unused number and, once the number is registered,
        // answers with the message checked below. Type 2 answers with the token the reset needs.
        assertEquals(0, sms(phone, 1).getRet().getStatus());

        RegisterReqBean register = new RegisterReqBean();
        register.setUsername(phone);
        // The password is sent as the upper-case MD5 hex of the plain text in UTF-8.
        register.setPassword(Md5Util.md5("first-pwd", "UTF-8").toUpperCase());
        register.setCode("wrong");
        register.setProvince("广东");
        register.setCity("深圳");
        register.setDistrict("南山");
        register.setInvitation_code("");
        SpeedApiHelper.register(register);
        // A wrong code yields status 1; the code the backend issued, read back through smsCode,
        // yields 0.
        assertEquals(1, await(RegisterEvent.class).getRegisterRspBean().getRet().getStatus());
        register.setCode(BackendServer.smsCode(phone));
        SpeedApiHelper.register(register);
        assertEquals(0, await(RegisterEvent.class).getRegisterRspBean().getRet().getStatus());
        assertEquals("该手机号已注册", sms(phone, 1).getRet().getMsg());

        String token = sms(phone, 2).getRet().getToken();
        ForgetpwdReqBean reset = new ForgetpwdReqBean();
        reset.setUsername(phone);
        reset.setPassword(Md5Util.md5("second-pwd", "UTF-8").toUpperCase());
        reset.setCode(BackendServer.smsCode(phone));
        reset.setToken("not-" + token);
        SpeedApiHelper.forgetPassword(reset);
        // A wrong token yields status 2 even with the right code; the token from the type-2
        // request yields 0.
        assertEquals(2, await(ForgetPwdEvent.class).getForgetpwdRspBean().getRet().getStatus());
        reset.setToken(token);
        SpeedApiHelper.forgetPassword(reset);
        assertEquals(0, await(ForgetPwdEvent.class).getForgetpwdRspBean().getRet().getStatus());
    }

    @Test
    public void regionListsFollowTheTreeLevelByLevel() throws Exception {
        // Level 1 under parent 100000 lists three entries. Level 2 under 440000 lists cities with
        // Shenzhen second, and level 3 is asked with the id the backend returned for it, so the
        // tree is walked by returned ids.
        assertEquals(3, regions("1", "100000").size());
        List<ProvincialCityRspBean.Ret> cities = regions("2", "440000");
        assertEquals("广州", cities.get(0).getShortName());
        assertEquals("深圳", cities.get(1).getShortName());
        assertEquals("南山", regions("3", cities.get(1).getId()).get(0).getShortName());
    }

    @Test
    public void everyUploadReachesTheBackendWithItsValues() throws Exception {
        // A per-run tag lets uploaded() pick this run's rows out of everything the backend has
        // stored.
        String tag = "t" + System.nanoTime();
        BaseApp.ipInfo = null;
        PingResult lonePing = new PingResult();
        lonePing.s_name = tag + "-ping";
        lonePing.setMax_time(12);
        SpeedApiHelper.uploadPing(lonePing);
        JsonObject row = uploaded("test/uploadPingResource.action", lonePing.s_name);
        // With ipInfo cleared, the client IP goes out as an empty string.
        assertEquals("", row.get("c_ip").getAsString());
        // Set as 12 and received as 12000, so the upload scales max_time by 1000 on the way.
        assertEquals(12000, row.get("max_time").getAsLong());

        // From here on, rows carry the client IP, operator and city from the fetched ipInfo.
        fetchIpInfo();
        SpeedResult speed = new SpeedResult();
        speed.s_name = tag + "-speed";
        speed.setSvg_down_rate(5000);
        SpeedApiHelper.uploadBroadbandAccess(speed);
        row = uploaded("test/uploadBroadbandAccessResource.action", speed.s_name);
        assertEquals("127.0.0.1", row.get("c_ip").getAsString());
        assertEquals(5000, row.get("svg_down_rate").getAsInt());

        DownloadTaskInfo download = new DownloadTaskInfo();
        download.s_name = tag + "-file";
        download.setMax_down_rate(800);
        SpeedApiHelper.uploadWebDownLoad(download);
        assertEquals(800, uploaded("test/uploadWebDownLoadResource.action", download.s_name).get("max_down_rate").getAsInt());

        PageTestResult page = new PageTestResult();
        page.s_name = tag + "-page";
        page.setPage_rsp_time(350);
        SpeedApiHelper.uploadWebBrowse(Collections.singletonList(page));
        assertEquals(350, uploaded("test/uploadWebBrowseResource.action", page.s_name).get("page_rsp_time").getAsInt());

        WebVideoResult video = new WebVideoResult();
        video.setS_name(tag + "-video");
        video.setSvg_down_rate(640);
        SpeedApiHelper.uploadWebVideo(Collections.singletonList(video));
        row = uploaded("test/uploadWebVideoResource.action", video.getS_name());
        assertEquals(640, row.get("svg_down_rate").getAsInt());
        assertEquals("3", row.get("c_operator").getAsString());

        PingResult batched = new PingResult();
        batched.s_name = tag + "-batch";
        SpeedApiHelper.uploadPingBatch(Collections.singletonList(batched));
        assertEquals("深圳", uploaded("test/uploadPingResource.action", batched.s_name).get("c_city").getAsString());
    }

    @Test
    public void updateCheckOffersTheBackendsVersionAndClosesTheWaitDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller shows the wait dialog and passes it in; checkUpdate must close it and then
        // show an AlertDialog offering the backend's version.
        Dialog waiting = DialogHelper.showLoadingDialog(activity, "正在检测...");
        SpeedApiHelper.checkUpdate(waiting, activity);
        waitFor(() -> !waiting.isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(shadowOf(offer).getMessage().toString().startsWith("新版本 1.1"));
    }

    // ---- helpers ----

    /** Records what ApiManager hands to an observer, as the screens' ApiObservers receive it. */
    static class Recorder<T> extends ApiObserver<T> {
        /**
         * Volatile because ApiManager may call back on another thread while waitFor polls on the
         * test thread.
         */
        volatile T value;
        volatile boolean finished;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            finished = true;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    private void fetchIpInfo() throws Exception {
        BaseApp.ipInfo = null;
        // No handler is passed, so the test polls for BaseApp.ipInfo to be set instead.
        SpeedApiHelper.fetchIpInfo(null);
        waitFor(() -> BaseApp.ipInfo != null);
    }

    private SmsRspbean sms(String phone, int type) throws Exception {
        SmsReqBean req = new SmsReqBean();
        req.setMobilenum(phone);
        req.setSms_type(type);
        SpeedApiHelper.sendSms(req);
        SmsEvent event = await(SmsEvent.class);
        // Fails the test if the code request itself failed, before the response body is used.
        assertTrue(event.isSuccess());
        return event.getSmsRspBean();
    }

    private List<ProvincialCityRspBean.Ret> regions(String levelType, String parentId) throws Exception {
        ProvincialCityReqBean req = new ProvincialCityReqBean();
        req.setLevelType(levelType);
        req.setParentId(parentId);
        Recorder<ProvincialCityRspBean> rsp = new Recorder<>();
        ApiManager.getInstance().provincialCity(rsp, req);
        waitFor(() -> rsp.finished);
        // Only the Recorder's value is read, so a failed call shows up here as a
        // NullPointerException.
        return rsp.value.getRet();
    }

    /**
     * Polls the rows the backend stored for the action until one carries the given name. Rows
     * without s_name are skipped, and if several match, the last one wins.
     */
    private static JsonObject uploaded(String action, String name) throws Exception {
        final JsonObject[] found = {null};
        waitFor(() -> {
            for (JsonObject row : BackendServer.uploads(action)) {
                if (row.has("s_name") && name.equals(row.get("s_name").getAsString())) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private <T> T await(Class<T> type) throws Exception {
        final List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Object e : events) {
                if (type.isInstance(e)) {
                    // Removing the match means a second await for the same type waits for a new
                    // post, which is how repeated register and reset calls each get their own
                    // event.
                    events.remove(e);
                    found.add(type.cast(e));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs what is posted to the main looper, checks the condition, then sleeps 20
        // ms so background threads can progress; after 30 s the test fails.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    @Test
    public void failedLoginRegisterAndPasswordChangePostTheirFailureEvents() throws Exception {
        String[] actions = {"base/login.action", "base/register.action", "base/modpsd.action"};
        BackendServer.Action[] served = new BackendServer.Action[actions.length];
        for (int i = 0; i < actions.length; i++) {
            // All three actions refuse at once, and their originals are kept in served for the
            // finally block.
            served[i] = BackendServer.on(actions[i], (req, ip) -> {
                throw new BackendServer.Refused("系统维护中");
            });
        }
        try {
            // Empty request beans are enough, since the refused actions fail whatever the request
            // contains.
            SpeedApiHelper.login(new LoginReqBean());
            assertFalse(await(LoginEvent.class).isSuccess());
            SpeedApiHelper.register(new RegisterReqBean());
            assertFalse(await(RegisterEvent.class).isSuccess());
            SpeedApiHelper.modifyPassword(new ModpwdReqBean());
            assertFalse(await(ModifyPwdEvent.class).isSuccess());
        } finally {
            for (int i = 0; i < actions.length; i++) {
                BackendServer.on(actions[i], served[i]);
            }
        }
    }

    @Test
    public void aSecondPingBatchSendsOnlyItsOwnRows() throws Exception {
        PingResult first = new PingResult();
        first.s_name = "b" + System.nanoTime();
        SpeedApiHelper.uploadPingBatch(Collections.singletonList(first));
        uploaded("test/uploadPingResource.action", first.s_name);
        PingResult second = new PingResult();
        second.s_name = first.s_name + "-2";
        SpeedApiHelper.uploadPingBatch(Collections.singletonList(second));
        uploaded("test/uploadPingResource.action", second.s_name);
        // After the second batch, the first row's name must still appear only once, so a batch
        // does not resend rows from the batch before it.
        assertEquals(1, BackendServer.uploads("test/uploadPingResource.action").stream()
                .filter(r -> r.has("s_name") && first.s_name.equals(r.get("s_name").getAsString())).count());
    }
}
