/*
 * Runs network tests one at a time, either for one task or for a whole package, saves each
 * finished result locally, then uploads the saved results in a fixed chain. run and runAll turn
 * package tasks into typed TestItem objects and group them by type in taskGroups. startNextTest
 * then starts the first unfinished item with the tester for its group. Each tester reports back
 * through EventBus to resultEvent, which is registered in the constructor; it saves a finished
 * result tagged with signTime, logs it, notifies TaskActivity and calls startNextTest again. When
 * nothing is left to start, the runner unregisters and the Handler walks through the submit
 * methods, each uploading the rows saved under signTime.
 */
package com.dalvetix.accurate.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.lannoto.BaseApp;
import com.lannoto.test.bean.DownloadTaskInfo;
import com.lannoto.test.bean.PageTestResult;
import com.lannoto.test.bean.PingResult;
import com.lannoto.test.bean.PlayTestInfo;
import com.lannoto.test.bean.SpeedResult;
import com.lannoto.test.bean.TestItem;
import com.lannoto.tcpping.TcpingTask;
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
import com.lannoto.download.DownloadTask;
import com.lannoto.net.http.api.ApiManager;
import com.lannoto.net.http.entity.CheckAndDownTestPackageRspBean;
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
import com.lannoto.pageload.PageLoadTester;
import com.lannoto.test.playback.PlaybackOptions;
import com.lannoto.playback.VideoPlaybackTester;
import com.lannoto.speedtest.DownloadSpeedTester;
import com.lannoto.speedtest.UploadSpeedTester;
import com.google.gson.internal.LinkedTreeMap;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.activity.TaskActivity;
import com.dalvetix.accurate.util.DialogHelper;
import com.dalvetix.accurate.util.Logger;

import callback.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves one run. It is registered on the default EventBus in the constructor and
 * unregisters itself only when startNextTest reports that there is nothing left to start.
 */
public class TaskRunner {
    private Context mContext;
    private CheckAndDownTestPackageRspBean.Pack testPackage;
    private int taskIndex;
    /**
     * Maps a type key to its queued items. It is built as a Gson LinkedTreeMap, which iterates in
     * insertion order, so groups run in the order their first task appeared in the package.
     */
    private Map<String, List<TestItem>> taskGroups;
    /**
     * Each tester is created on first use and reused for every later item of its type within this
     * runner; cancel only stops the ones that exist.
     */
    private PageLoadTester pageLoadTester;
    private DownloadSpeedTester downloadSpeedTester;
    private UploadSpeedTester uploadSpeedTester;
    private VideoPlaybackTester videoPlaybackTester;
    private TcpingTask tcpingTask;
    private DownloadTask downloadTask;
    /**
     * Holds the most recently shown loading dialog. In batch mode each startNextTest call replaces
     * it, and the completion path in resultEvent dismisses whichever dialog is held at that point.
     */
    private Dialog dialog;

    /**
     * True from runAll until completion or cancel. It makes startNextTest show a per-task dialog
     * that carries taskCount and a display index.
     */
    private boolean batchMode = false;
    /**
     * Number of tasks in the package as counted by runAll, including any task whose type matches
     * no case and so is never queued.
     */
    private int taskCount = 0;

    private boolean running = false;
    /**
     * Once cancel sets this, startNextTest returns false on every later call for this instance.
     */
    private boolean cancelled = false;

    /**
     * 基准时间，作为提交的一个依据
     */
    private long signTime = 0;

    /**
     * In run this is the selected task; in runAll it ends up as the last task in the list.
     */
    private CheckAndDownTestPackageRspBean.Task currentTask;

    /**
     * taskIndex is read only by run; runAll ignores it. Registration here is what lets resultEvent
     * receive tester results, so the runner must exist before either run method starts a test.
     */
    public TaskRunner(Context context, CheckAndDownTestPackageRspBean.Pack testPackage, int taskIndex) {
        this.mContext = context;
        this.testPackage = testPackage;
        this.taskIndex = taskIndex;

        // The default EventBus throws if the same object is registered twice, so each instance is
        // registered once here and unregistered in resultEvent.
        EventBus.getDefault().register(this);
    }


    /**
     * Clears batch state, tells every tester created so far to stop (the page loader through its
     * delayed stop), then sets cancelled. It neither unregisters nor dismisses the dialog. If a
     * tester still posts a msg_type 2 result after this, resultEvent finds startNextTest returning
     * false and runs the normal completion path, which submits whatever was saved.
     */
    public void cancel() {
        batchMode = false;
        taskCount = 0;

        if (pageLoadTester != null) {
            pageLoadTester.stopAfterDelay();
        }

        if (downloadSpeedTester != null) {
            downloadSpeedTester.cancel();
        }

        if (uploadSpeedTester != null) {
            uploadSpeedTester.cancel();
        }

        if (videoPlaybackTester != null) {
            videoPlaybackTester.shutdown();
        }

        if (tcpingTask != null) {
            tcpingTask.cancel();
        }

        if (downloadTask != null) {
            downloadTask.cancel();
        }

        cancelled = true;
    }

    /**
     * Runs only the task at taskIndex; tasks.get throws if the index lies outside the list. The
     * map is rebuilt here, so items from an earlier run on this instance are dropped.
     */
    public void run() {
        List<CheckAndDownTestPackageRspBean.Task> tasks = testPackage.getTasks();
        taskGroups = new LinkedTreeMap<>();

        currentTask = tasks.get(taskIndex);

        // Type codes map to keys as 1 WRIELESS, 2 WEBVIEW_LOAD, 3 MEDIA_LOAD, 4 FILE_DOWN and 5
        // PING, the same mapping runAll uses. Any other code adds no item and shows no dialog.
        switch (currentTask.getType()) {
            case 1:
                // The dialog is shown before the test starts. Its break action calls cancel, and
                // resultEvent dismisses it once nothing is left to start.
                dialog = DialogHelper.showCancelableLoadingDialog(mContext, "正在执行...", new DialogHelper.BreakCallback() {
                    @Override
                    public void onBreak() {
                        cancel();
                    }
                });
                // This get-or-create step mirrors runAll; on the fresh map built above it always
                // creates the list, since run adds a single item.
                List<TestItem> testItems = taskGroups.get("WRIELESS");
                if (testItems == null) {
                    testItems = new ArrayList();
                    taskGroups.put("WRIELESS", testItems);
                }
                // Each item copies the server-side fields from the task. resultEvent later copies
                // them into the saved row, and the submit methods copy them into the upload body.
                SpeedResult speedResult = new SpeedResult();

                speedResult.s_url = currentTask.getS_url();
                speedResult.s_ip = currentTask.getS_ip();
                speedResult.s_logo = currentTask.getS_logo();
                speedResult.s_category = currentTask.getS_category();
                speedResult.s_name = currentTask.getS_name();
                speedResult.task_id = currentTask.getTask_id();
                speedResult.s_id = currentTask.getS_id();
                // type must equal the group key, because resultEvent switches on it to choose the
                // cast and the table.
                speedResult.type = "WRIELESS";

                testItems.add(speedResult);
                break;

            case 2:
                dialog = DialogHelper.showCancelableLoadingDialog(mContext, "正在执行...", new DialogHelper.BreakCallback() {
                    @Override
                    public void onBreak() {
                        cancel();
                    }
                });

                testItems = taskGroups.get("WEBVIEW_LOAD");
                if (testItems == null) {
                    testItems = new ArrayList();
                    taskGroups.put("WEBVIEW_LOAD", testItems);
                }

                PageTestResult pageTestResult = new PageTestResult();

                pageTestResult.s_url = currentTask.getS_url();
                pageTestResult.s_ip = currentTask.getS_ip();
                pageTestResult.s_logo = currentTask.getS_logo();
                pageTestResult.s_category = currentTask.getS_category();
                pageTestResult.s_name = currentTask.getS_name();
                pageTestResult.task_id = currentTask.getTask_id();
                pageTestResult.s_id = currentTask.getS_id();
                pageTestResult.type = "WEBVIEW_LOAD";

                testItems.add(pageTestResult);
                break;
            case 3:
                dialog = DialogHelper.showCancelableLoadingDialog(mContext, "正在执行...", new DialogHelper.BreakCallback() {
                    @Override
                    public void onBreak() {
                        cancel();
                    }
                });

                testItems = taskGroups.get("MEDIA_LOAD");
                if (testItems == null) {
                    testItems = new ArrayList();
                    taskGroups.put("MEDIA_LOAD", testItems);
                }

                PlayTestInfo playTestInfo = new PlayTestInfo();
                playTestInfo.s_url = currentTask.getS_url();
                playTestInfo.s_ip = currentTask.getS_ip();
                playTestInfo.s_logo = currentTask.getS_logo();
                playTestInfo.s_category = currentTask.getS_category();
                playTestInfo.s_name = currentTask.getS_name();
                playTestInfo.task_id = currentTask.getTask_id();
                playTestInfo.s_id = currentTask.getS_id();
                playTestInfo.type = "MEDIA_LOAD";

                testItems.add(playTestInfo);
                break;
            case 4:
                dialog = DialogHelper.showCancelableLoadingDialog(mContext, "正在执行...", new DialogHelper.BreakCallback() {
                    @Override
                    public void onBreak() {
                        cancel();
                    }
                });

                testItems = taskGroups.get("FILE_DOWN");
                if (testItems == null) {
                    testItems = new ArrayList();
                    taskGroups.put("FILE_DOWN", testItems);
                }
                DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                downloadTaskInfo.s_url = currentTask.getS_url();
                downloadTaskInfo.s_ip = currentTask.getS_ip();
                downloadTaskInfo.s_logo = currentTask.getS_logo();
                downloadTaskInfo.s_category = currentTask.getS_category();
                downloadTaskInfo.s_name = currentTask.getS_name();
                downloadTaskInfo.task_id = currentTask.getTask_id();
                downloadTaskInfo.s_id = currentTask.getS_id();
                downloadTaskInfo.type = "FILE_DOWN";

                testItems.add(downloadTaskInfo);

                break;
            case 5:
                dialog = DialogHelper.showCancelableLoadingDialog(mContext, "正在执行...", new DialogHelper.BreakCallback() {
                    @Override
                    public void onBreak() {
                        cancel();
                    }
                });

                testItems = taskGroups.get("PING");
                if (testItems == null) {
                    testItems = new ArrayList();
                    taskGroups.put("PING", testItems);
                }
                PingResult pingResult = new PingResult();
                pingResult.s_url = currentTask.getS_url();
                pingResult.s_ip = currentTask.getS_ip();
                pingResult.s_logo = currentTask.getS_logo();
                pingResult.s_category = currentTask.getS_category();
                pingResult.s_name = currentTask.getS_name();
                pingResult.task_id = currentTask.getTask_id();
                pingResult.s_id = currentTask.getS_id();
                pingResult.type = "PING";

                testItems.add(pingResult);

                break;
        }


        // The return value is not checked here. With an unknown type the map is empty,
        // startNextTest returns false, and no test or completion step follows.
        startNextTest();
    }

    /**
     * 开始执行下一个测试，返回 true 表示该测试还需要继续执行，false 表示全部测试已经执行完毕
     */
    private boolean startNextTest() {
        // The local flag named finish becomes true once a test has been started, so true means a
        // test is now in progress. Groups are tried in map order, and within a group the first
        // item whose isFinish is false is started; the outer loop stops at the first group that
        // started one.
        if (cancelled) return false;

        boolean finish = false;
        running = true;
        for (Map.Entry<String, List<TestItem>> entry : taskGroups.entrySet()) {
            List<TestItem> testItems = entry.getValue();

            Logger.logError("AppTaskManager", "当前执行任务为：===" + testItems.get(0).s_name);
            // In batch mode a dialog is shown for each group visited, including fully finished
            // groups that are passed over. Its name, label, category and index come from the
            // group's first item, not from the item being started. Example: with PING[a, c] and a
            // finished, c is started but the dialog shows a at index 1.
            if (batchMode) {
                String name = testItems.get(0).s_name;
                String typeLabel = getTypeLabel(testItems.get(0).type);
                String category = testItems.get(0).s_category;
                int displayIndex = findDisplayIndex(name);
                dialog = DialogHelper.showTaskLoadingDialog(mContext, "正在执行...", name, typeLabel, category, taskCount, displayIndex, breakCallback);
            }

            // The key chooses both the tester and the cast. Every item in a group is of the
            // subtype that run or runAll created for that key, so each cast matches.
            switch (entry.getKey()) {
                case "WEBVIEW_LOAD": {
                    for (int i = 0; i < testItems.size(); i++) {
                        PageTestResult testItem = (PageTestResult) testItems.get(i);
                        if (testItem.isFinish) continue;

                        // This group loops by index so that the position is known. setEnd is true
                        // only for the item at the last index, whether or not earlier items are
                        // finished, and the flag reaches the page tester with the item.
                        if (i == testItems.size() - 1) {
                            //最后一项
                            testItem.setEnd(true);
                        } else {
                            testItem.setEnd(false);
                        }

                        if (pageLoadTester == null) {
                            // The page tester gets a new WebView built on the application context
                            // rather than mContext, and it is kept for later page items.
                            pageLoadTester = new PageLoadTester(new WebView(BaseApp.getInstance()), BaseApp.getInstance());
                        }

                        // startTestTime is a millisecond timestamp stored as a string; resultEvent
                        // copies it as the test_time of the saved row.
                        testItem.startTestTime = "" + System.currentTimeMillis();
                        // msg_type 2 is the marker resultEvent requires before it handles an
                        // event, so every branch sets it before starting its test.
                        testItem.msg_type = 2;

                        pageLoadTester.runTest(testItem);

                        finish = true;
                        break;
                    }
                    break;
                }

                case "WRIELESS": {
                    for (TestItem testItem : testItems) {
                        if (testItem.isFinish) continue;

                        SpeedResult speedResult = (SpeedResult) testItem;
                        // A down state of 0 starts the download leg; any other value starts the
                        // upload leg. So a speed item that reports back with a nonzero down state
                        // and isFinish still false is picked again by the next call and goes to
                        // the upload tester. The upload leg keeps the startTestTime set by the
                        // download leg.
                        if (speedResult.getDownState() == 0) {
                            if (downloadSpeedTester == null) {
                                downloadSpeedTester = new DownloadSpeedTester();
                            }

                            speedResult.startTestTime = "" + System.currentTimeMillis();
                            speedResult.msg_type = 2;

                            downloadSpeedTester.startTest(speedResult);
                            finish = true;
                        } else {
                            if (uploadSpeedTester == null) {
                                uploadSpeedTester = new UploadSpeedTester();
                            }

                            speedResult.msg_type = 2;
                            uploadSpeedTester.startTest(speedResult);
                            finish = true;
                        }
                        break;
                    }

                    break;
                }
                case "MEDIA_LOAD": {
                    for (TestItem testItem : testItems) {
                        if (testItem.isFinish) continue;

                        PlayTestInfo playTestInfo = (PlayTestInfo) testItem;
                        if (videoPlaybackTester == null) {
                            // The video tester is built with default PlaybackOptions and the
                            // application context on first use, then reused for later video items.
                            videoPlaybackTester = new VideoPlaybackTester(BaseApp.getInstance(), new PlaybackOptions());
                        }


                        playTestInfo.startTestTime = "" + System.currentTimeMillis();
                        playTestInfo.msg_type = 2;
                        videoPlaybackTester.startTest(playTestInfo);
                        finish = true;

                        break;
                    }
                    break;
                }

                case "FILE_DOWN": {
                    for (TestItem testItem : testItems) {
                        if (testItem.isFinish) continue;

                        DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) testItem;
                        if (downloadTask == null) {
                            // The download task is created once with the application context and
                            // reused for every later file item.
                            downloadTask = new DownloadTask(BaseApp.getInstance());
                        }

                        downloadTaskInfo.startTestTime = "" + System.currentTimeMillis();
                        downloadTaskInfo.msg_type = 2;
                        downloadTask.start(downloadTaskInfo);
                        finish = true;

                        break;
                    }

                    break;
                }

                case "PING": {
                    for (TestItem testItem : testItems) {
                        if (testItem.isFinish) continue;

                        PingResult pingResult = (PingResult) testItem;
                        if (tcpingTask == null) {
                            tcpingTask = new TcpingTask();
                        }
                        pingResult.startTestTime = "" + System.currentTimeMillis();
                        pingResult.msg_type = 2;
                        tcpingTask.runTest(pingResult);
                        finish = true;

                        break;
                    }
                    break;
                }
            }

            // Stops after the first group that started a test; otherwise the next group is tried.
            // When every item in every group is finished, the method returns false.
            if (finish) break;
        }

        return finish;
    }

    /**
     * 某项任务执行完相关的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resultEvent(TestItem event) {
        BoxLogger.debug("resultEvent msg_type=" + event.msg_type);
        // Only items stamped by startNextTest carry msg_type 2. Events with any other value return
        // here without saving anything or starting the next test.
        if (event.msg_type != 2) return;
        BoxLogger.debug("resultEvent");
        //当执行完一项，获取一下时间作为标记；一次运行的全部记录共用这个标记，提交时一并查出

        if (signTime == 0) signTime = System.currentTimeMillis();

        // signTime is fixed at the first accepted event and then reused, so every row saved in
        // this run shares one signCode. In every branch a break inside the if leaves only the
        // switch, so a skipped save still reaches startNextTest below. An unfinished item likewise
        // saves nothing and goes straight on to the next test.
        switch (event.type) {
            case "WEBVIEW_LOAD"://网页
                // The cast relies on type having been set together with the subtype in run or
                // runAll.
                PageTestResult pageTestResult = (PageTestResult) event;
                BoxLogger.debug("bean ==============" + pageTestResult.toString());
                // Only a finished page item is stored. Its screen time, page time and rate are
                // narrowed to int by a cast, which drops any fraction.
                if (pageTestResult.isFinish) {
                    com.lannoto.dao.entity.PageTestResult result = new com.lannoto.dao.entity.PageTestResult();
                    // Every branch reads the client location from BaseApp.ipInfo; without it the
                    // location fields fall back to "" and the operator to "0", as in SpeedApiHelper.
                    result.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
                    result.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
                    result.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
                    result.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
                    result.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());

                    result.setS_id(pageTestResult.s_id);
                    result.setS_ip(pageTestResult.s_ip);
                    result.setS_logo(pageTestResult.s_logo);
                    result.setS_name(pageTestResult.s_name);
                    result.setCode(pageTestResult.getCode());
                    result.setSignCode(signTime + "");
                    result.setDns_time(pageTestResult.getDns_time());
                    result.setScreen_rsp_time((int) pageTestResult.getScreen_rsp_time());
                    result.setPage_rsp_time((int) pageTestResult.getPage_rsp_time());
                    result.setPage_down_rate((int) pageTestResult.getPage_down_rate());
                    result.setTest_time(pageTestResult.startTestTime);
                    result.setTask_id(pageTestResult.task_id);
                    // pack_id comes from the package this runner was built with, not from the
                    // item.
                    result.setPack_id(testPackage.getId());

                    // Code -2 skips the save, the AppLog entry and the TaskEvent. The network type
                    // is read only for rows that will be saved.
                    if (result.getCode() == -2) break;
                    result.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
                    // The saved row, the AppLog entry and the TaskEvent share one type number: 2
                    // here for page loads, 3 for video, 1 for speed, 4 for download and 5 for
                    // ping.
                    WebBrowseResultService.save(result);

                    AppLog appLog = new AppLog();
                    appLog.setSignCode(result.getSignCode());
                    appLog.setName(pageTestResult.s_name);
                    appLog.setTaskId(pageTestResult.task_id);
                    appLog.setType(2);
                    AppLogService.save(appLog);

                    // The TaskEvent tells TaskActivity that this task_id produced a saved result.
                    TaskActivity.TaskEvent taskEvent = new TaskActivity.TaskEvent();
                    taskEvent.type = 2;
                    taskEvent.taskId = pageTestResult.task_id;
                    EventBus.getDefault().post(taskEvent);
                }

                break;
            case "MEDIA_LOAD": //视频
                PlayTestInfo playTestInfo = (PlayTestInfo) event;

                if (playTestInfo.isFinish) {

                    WebVideoResult videoResult = new WebVideoResult();
                    videoResult.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
                    videoResult.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
                    videoResult.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
                    videoResult.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
                    videoResult.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());

                    videoResult.setPack_id(testPackage.getId());
                    videoResult.setTask_id(playTestInfo.task_id);
                    videoResult.setS_id(playTestInfo.s_id);
                    // This value is replaced further down by startTestTime, so the row keeps the
                    // start stamp.
                    videoResult.setTest_time(playTestInfo.test_time);

                    videoResult.setS_url(playTestInfo.s_url);
                    videoResult.setS_ip(playTestInfo.s_ip);
                    videoResult.setS_logo(playTestInfo.s_logo);
                    videoResult.setS_name(playTestInfo.s_name);
                    videoResult.setCode(playTestInfo.getCode());

                    videoResult.setSignCode(signTime + "");
                    videoResult.setSvg_down_rate((int) playTestInfo.getSvg_down_rate());
                    videoResult.setPause_frequen(playTestInfo.getPause_frequency());
                    videoResult.setPause_frequen_rate(playTestInfo.getPause_frequen_rate());
                    videoResult.setBuffer_ratio((int) playTestInfo.getBuffer_ratio());

                    BoxLogger.error("Pause_frequen_rate=================" + videoResult.getPause_frequen_rate());

                    videoResult.setTest_time(playTestInfo.startTestTime);
                    // Code -2 is skipped silently. Code -3 shows the play_fail2 message as a long
                    // toast and is not saved either.
                    if (videoResult.getCode() == -2) break;
                    if (videoResult.getCode() == -3) {
                        Toast.makeText(BaseApp.getInstance(), R.string.play_fail2, Toast.LENGTH_LONG).show();
                        break;
                    }


                    BoxLogger.debug("Svg_down_rate=" + videoResult.getSvg_down_rate() + "mediaBean.getSvg_down_rate=" + playTestInfo.getSvg_down_rate());
                    videoResult.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
                    WebVideoResultService.save(videoResult);

                    AppLog appLog = new AppLog();
                    appLog.setSignCode(videoResult.getSignCode());
                    appLog.setType(3);
                    appLog.setName(playTestInfo.s_name);
                    appLog.setTaskId(playTestInfo.task_id);
                    AppLogService.save(appLog);

                    TaskActivity.TaskEvent taskEvent = new TaskActivity.TaskEvent();
                    taskEvent.type = 3;
                    taskEvent.taskId = playTestInfo.task_id;
                    EventBus.getDefault().post(taskEvent);
                }

                break;
            case "WRIELESS": //网络测速
                final SpeedResult speedResult = (SpeedResult) event;
                if (speedResult.isFinish) {
                    NetworkTestResult result = new NetworkTestResult();

                    // The row code is the smaller of the down and up states, so a negative leg
                    // wins. For example, down 0 and up -2 give -2, which then skips the save. When
                    // the two states are equal, both branches give the same value.
                    if (speedResult.getDownState() == speedResult.getUpState()) {
                        result.setCode(speedResult.getDownState());
                    } else {
                        if (speedResult.getDownState() < speedResult.getUpState()) {
                            result.setCode(speedResult.getDownState());
                        } else {
                            result.setCode(speedResult.getUpState());
                        }
                    }

                    // This check runs before the location and rate fields are filled, so a skipped
                    // row does no further work.
                    if (result.getCode() == -2) break;

                    result.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
                    result.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
                    result.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
                    result.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
                    result.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());

                    result.setS_ip(speedResult.s_ip);
                    result.setS_logo(speedResult.s_logo);
                    result.setS_urll(speedResult.s_url);
                    result.setS_name(speedResult.s_name);

                    result.setS_id(speedResult.s_id);
                    result.setPack_id(testPackage.getId());
                    result.setTask_id(speedResult.task_id);

                    result.setTest_time(speedResult.startTestTime);

                    result.setDns_time(speedResult.getDns_time());
                    // Rates are cast to int. The ping fields come from the speed item itself, not
                    // from a separate ping test.
                    result.setMax_down_rate((int) speedResult.getMax_down_rate());
                    result.setSvg_down_rate((int) speedResult.getSvg_down_rate());
                    result.setSvg_up_rate((int) speedResult.getSvg_up_rate());
                    result.setMax_up_rate((int) speedResult.getMax_up_rate());

                    result.setPing_max_time(speedResult.getPing_max_time());
                    result.setPing_min_time(speedResult.getPing_min_time());
                    result.setPing_svg_time(speedResult.getPing_svg_time());
                    result.setPing_loss(speedResult.getPing_loss());
                    result.setSignCode(signTime + "");
                    result.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
                    BroadbandAccessResultService.save(result);

                    AppLog appLog = new AppLog();
                    appLog.setSignCode(result.getSignCode());
                    appLog.setType(1);
                    appLog.setTaskId(speedResult.task_id);
                    appLog.setName(speedResult.s_name);
                    AppLogService.save(appLog);

                    TaskActivity.TaskEvent taskEvent = new TaskActivity.TaskEvent();
                    taskEvent.type = 1;
                    taskEvent.taskId = speedResult.task_id;
                    EventBus.getDefault().post(taskEvent);
                }

                break;
            case "FILE_DOWN":
                DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) event;

                if (downloadTaskInfo.isFinish) {
                    WebDownLoadResult result = new WebDownLoadResult();
                    result.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
                    result.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
                    result.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
                    result.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
                    result.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());

                    result.setCode(downloadTaskInfo.getCode());
                    result.setS_ip(downloadTaskInfo.s_ip);
                    result.setS_logo(downloadTaskInfo.s_logo);
                    result.setS_name(downloadTaskInfo.s_name);
                    result.setS_url(downloadTaskInfo.s_url);
                    result.setS_id(downloadTaskInfo.s_id);
                    result.setPack_id(testPackage.getId());
                    result.setTask_id(downloadTaskInfo.task_id);

                    result.setSignCode(signTime + "");

                    result.setDns_time(downloadTaskInfo.getDns_time());
                    result.setMax_down_rate((int) downloadTaskInfo.getMax_down_rate());
                    result.setUseful_down_rate((int) downloadTaskInfo.getUseful_down_rate());

                    result.setTest_time(downloadTaskInfo.startTestTime);
                    result.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
                    // The network type has already been read at this point, but code -2 still
                    // keeps the row out of the table and skips the log entry and the event.
                    if (result.getCode() == -2) break;
                    WebDownLoadResultService.save(result);

                    AppLog appLog = new AppLog();
                    appLog.setSignCode(result.getSignCode());
                    appLog.setName(downloadTaskInfo.s_name);
                    appLog.setType(4);
                    appLog.setTaskId(downloadTaskInfo.task_id);
                    AppLogService.save(appLog);

                    TaskActivity.TaskEvent taskEvent = new TaskActivity.TaskEvent();
                    taskEvent.type = 4;
                    taskEvent.taskId = downloadTaskInfo.task_id;
                    EventBus.getDefault().post(taskEvent);
                }


                break;
            case "PING":
                PingResult pingResult = (PingResult) event;
                if (pingResult.isFinish) {
                    PingTestResult result = new PingTestResult();

                    result.setC_city(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_city());
                    result.setC_county(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_county());
                    result.setC_ip(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_ip());
                    result.setC_operators(BaseApp.ipInfo == null ? "0" : BaseApp.ipInfo.getRet().getC_operator() + "");
                    result.setC_provice(BaseApp.ipInfo == null ? "" : BaseApp.ipInfo.getRet().getC_provice());

                    result.setS_ip(pingResult.s_ip);
                    result.setS_logo(pingResult.s_logo);
                    result.setS_name(pingResult.s_name);
                    result.setS_url(pingResult.s_url);
                    result.setPack_id(testPackage.getId());
                    result.setTask_id(pingResult.task_id);
                    result.setS_id(pingResult.s_id);

                    result.setCode(pingResult.getCode());
                    result.setSignCode(signTime + "");
                    result.setMax_time(pingResult.getMax_time());
                    result.setMin_time(pingResult.getMin_time());
                    result.setSvg_time(pingResult.getSvg_time());
                    result.setTest_time(pingResult.startTestTime);

                    if (result.getCode() == -2) break;
                    result.setC_network(NetworkType.getNetworkType(BaseApp.getInstance()));
                    PingResultService.save(result);

                    AppLog appLog = new AppLog();
                    appLog.setSignCode(result.getSignCode());
                    appLog.setType(5);
                    appLog.setTaskId(pingResult.task_id);
                    appLog.setName(pingResult.s_name);
                    AppLogService.save(appLog);

                    TaskActivity.TaskEvent taskEvent = new TaskActivity.TaskEvent();
                    taskEvent.type = 5;
                    taskEvent.taskId = pingResult.task_id;
                    EventBus.getDefault().post(taskEvent);
                }

                break;
        }

        //执行完一项，开始执行下一项
        if (!startNextTest()) {
            // Reached when startNextTest starts nothing, either because every item is finished or
            // because cancelled is set. Unregistering first stops further TestItem events from
            // reaching this instance; then the dialog is closed and the submit chain begins at the
            // broadband step.
            EventBus.getDefault().unregister(this);
            BoxLogger.debug("全部完成,开启提交数据");
            batchMode = false;
            taskCount = 0;

            // The null check covers the case where no dialog was ever assigned to the field.
            if (dialog != null) dialog.dismiss();
            // The chain runs through handler messages, so each submit step begins after the
            // current callback returns.
            handler.sendEmptyMessage(SUBMIT_BROAD_ACCESS);
        }
    }

    /**
     * Message codes for the submission chain, numbered in the order they run. Each step sends the
     * next code when its upload completes or fails, or when it has nothing to send. Results therefore go out
     * as broadband, web browse, video, ping, file download, then finish.
     */
    private static final int SUBMIT_BROAD_ACCESS = 0x01;
    private static final int SUBMIT_WEB_BROWSE = 0x02;
    private static final int SUBMIT_WEB_VIDEO = 0x03;
    private static final int SUBMIT_PING = 0x04;
    private static final int SUBMIT_DOWNLOAD_FILE = 0x05;
    private static final int SUBMIT_FINISH = 0x06;


    //依次提交各类测试结果
    Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this
        // TaskRunner, so the submit methods and their follow-up messages run on that thread.
        // Constructing it on a thread without a Looper throws.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cases are listed out of order, but the message each step sends fixes the run
            // order. SUBMIT_FINISH only logs and sends nothing, which ends the chain.
            switch (msg.what) {
                case SUBMIT_BROAD_ACCESS:
                    BoxLogger.debug("SUBMIT_BROAD_ACCESS");
                    submitBroadbandAccess();
                    break;
                case SUBMIT_DOWNLOAD_FILE:
                    BoxLogger.debug("SUBMIT_DOWNLOAD_FILE");
                    submitDownloadFile();
                    break;
                case SUBMIT_PING:
                    BoxLogger.debug("SUBMIT_PING");
                    submitPing();
                    break;
                case SUBMIT_WEB_VIDEO:
                    BoxLogger.debug("SUBMIT_WEB_VIDEO");
                    submitWebVideo();
                    break;
                case SUBMIT_WEB_BROWSE:
                    BoxLogger.debug("======================SUBMIT_WEB_BROWSE=================");
                    BoxLogger.debug("==================提交上网浏览数据上传====================");
                    submitWebBrowse();
                    break;
                case SUBMIT_FINISH:
                    BoxLogger.debug("SUBMIT_FINISH");
                    break;

            }
        }
    };


    /**
     * Reads every broadband row saved under this run's signTime, copies them into one request and
     * uploads them in a single call. With no rows it moves straight on to the web browse step.
     */
    private void submitBroadbandAccess() {
        ApiSubscriber subscriber = new ApiSubscriber<UploadBroadbandAccessRspBean>() {

            @Override
            public void onNext(UploadBroadbandAccessRspBean data) {
                // The response body goes to onResponse and is not otherwise inspected. The chain
                // moves on only from onComplete or onError.
                onResponse(data);
            }

            // onComplete and onError both send the next step, so one failed upload does not
            // stop the later ones.
            @Override
            public void onComplete() {
                handler.sendEmptyMessage(SUBMIT_WEB_BROWSE);
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(SUBMIT_WEB_BROWSE);
            }

            public void onResponse(UploadBroadbandAccessRspBean data) {


            }
        };


        // Every submit step uses signTime as its query key: the first result event of the run
        // stamped it, and every record saved in this run carries it as its signCode.
        List<NetworkTestResult> results = BroadbandAccessResultService.queryByKey(signTime + "");


        // A null or empty query result skips the upload and sends the next message at once.
        if (results != null && results.size() > 0) {
            List<UploadBroadbandAccessReqBean.Data> datas = new ArrayList<UploadBroadbandAccessReqBean.Data>();
            for (NetworkTestResult result : results) {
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

                datas.add(data);
            }

            UploadBroadbandAccessReqBean req = new UploadBroadbandAccessReqBean();
            req.setData(datas);
            // The next step waits until the subscriber reports completion or an error.
            ApiManager.getInstance().uploadBroadbandAccessResource(subscriber, req);
        } else {
            handler.sendEmptyMessage(SUBMIT_WEB_BROWSE);
        }
    }

    /**
     * Uploads the page-load rows saved under signTime in one request, then sends SUBMIT_WEB_VIDEO
     * from onComplete, from onError, or directly when there are no rows.
     */
    private void submitWebBrowse() {
        ApiSubscriber subscriber = new ApiSubscriber<UploadWebBrowseRspBean>() {

            @Override
            public void onNext(UploadWebBrowseRspBean data) {
                onResponse(data);
            }

            @Override
            public void onComplete() {

                handler.sendEmptyMessage(SUBMIT_WEB_VIDEO);
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(SUBMIT_WEB_VIDEO);
            }

            public void onResponse(UploadWebBrowseRspBean data) {

            }
        };


        List<com.lannoto.dao.entity.PageTestResult> results = WebBrowseResultService.queryByKey(signTime + "");
        if (results != null && results.size() > 0) {

            List<UploadWebBrowseReqBean.Info> datas = new ArrayList<UploadWebBrowseReqBean.Info>();
            for (com.lannoto.dao.entity.PageTestResult result : results) {
                UploadWebBrowseReqBean.Info info = new UploadWebBrowseReqBean.Info();

                info.setC_city(result.getC_city());
                info.setC_county(result.getC_county());
                info.setC_ip(result.getC_ip());
                // The row's c_operators value goes into the request field named c_operator.
                info.setC_operator(result.getC_operators());
                info.setC_provice(result.getC_provice());

                info.setCode(result.getCode());
                info.setDns_time(result.getDns_time());

                info.setPack_id(result.getPack_id());
                info.setTask_id(result.getTask_id());
                info.setS_ip(result.getS_ip());
                info.setS_logo(result.getS_logo());
                info.setS_name(result.getS_name());
                info.setS_id(result.getS_id());
                info.setTest_time(result.getTest_time());


                info.setScreen_rsp_time(result.getScreen_rsp_time());
                info.setPage_rsp_time(result.getPage_rsp_time());
                info.setPage_down_rate(result.getPage_down_rate());

                datas.add(info);
            }

            UploadWebBrowseReqBean req = new UploadWebBrowseReqBean();
            req.setData(datas);
            ApiManager.getInstance().uploadWebBrowseResource(subscriber, req);
        } else {
            handler.sendEmptyMessage(SUBMIT_WEB_VIDEO);
        }
    }

    /**
     * Uploads the video rows saved for this run, then hands on to SUBMIT_PING. The metrics sent
     * are the average rate, pause count and buffer ratio; the pause rate saved in resultEvent is
     * not copied into the request.
     */
    private void submitWebVideo() {
        ApiSubscriber subscriber = new ApiSubscriber<UploadWebVideoRspBean>() {

            @Override
            public void onNext(UploadWebVideoRspBean data) {
                onResponse(data);
            }

            @Override
            public void onComplete() {
                handler.sendEmptyMessage(SUBMIT_PING);
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(SUBMIT_PING);
            }

            public void onResponse(UploadWebVideoRspBean data) {

            }
        };

        List<WebVideoResult> results = WebVideoResultService.queryByKey(signTime + "");

        if (results != null && results.size() > 0) {

            List<UploadWebVideoReqBean.Info> datas = new ArrayList<UploadWebVideoReqBean.Info>();
            for (WebVideoResult result : results) {
                UploadWebVideoReqBean.Info info = new UploadWebVideoReqBean.Info();

                info.setC_city(result.getC_city());
                info.setC_county(result.getC_county());
                info.setC_ip(result.getC_ip());
                info.setC_operators(result.getC_operators());
                info.setC_provice(result.getC_provice());

                info.setCode(result.getCode());
                info.setDns_time(result.getDns_time());

                info.setPack_id(result.getPack_id());
                info.setTask_id(result.getTask_id());
                info.setS_ip(result.getS_ip());
                info.setS_logo(result.getS_logo());
                info.setS_name(result.getS_name());
                info.setS_id(result.getS_id());
                info.setTest_time(result.getTest_time());

                info.setDns_time(result.getDns_time());


                info.setSvg_down_rate(result.getSvg_down_rate());
                info.setPause_frequen(result.getPause_frequen());
                info.setBuffer_ratio(result.getBuffer_ratio());

                datas.add(info);
            }

            UploadWebVideoReqBean req = new UploadWebVideoReqBean();
            // Video, ping and download requests take their list through setDatas, while broadband
            // and web browse requests use setData.
            req.setDatas(datas);
            ApiManager.getInstance().uploadWebVideoResource(subscriber, req);
        } else {
            handler.sendEmptyMessage(SUBMIT_PING);
        }
    }


    /**
     * Uploads the ping rows saved under signTime, then moves to SUBMIT_DOWNLOAD_FILE on
     * completion, on error, or when there are no rows.
     */
    private void submitPing() {
        ApiSubscriber subscriber = new ApiSubscriber<UploadPingRspBean>() {

            @Override
            public void onNext(UploadPingRspBean data) {
                onResponse(data);
            }

            @Override
            public void onComplete() {
                handler.sendEmptyMessage(SUBMIT_DOWNLOAD_FILE);
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(SUBMIT_DOWNLOAD_FILE);
            }

            public void onResponse(UploadPingRspBean data) {

            }
        };


        List<PingTestResult> results = PingResultService.queryByKey(signTime + "");

        if (results != null && results.size() > 0) {

            List<UploadPingReqBean.Info> datas = new ArrayList<>();
            for (PingTestResult result : results) {
                UploadPingReqBean.Info info = new UploadPingReqBean.Info();

                info.setC_city(result.getC_city());
                info.setC_county(result.getC_county());
                info.setC_ip(result.getC_ip());
                info.setC_operator(result.getC_operators());
                info.setC_provice(result.getC_provice());

                info.setCode(result.getCode());

                info.setPack_id(result.getPack_id());
                info.setTask_id(result.getTask_id());
                info.setS_ip(result.getS_ip());
                info.setS_logo(result.getS_logo());
                info.setS_name(result.getS_name());
                info.setS_id(result.getS_id());
                info.setTest_time(result.getTest_time());

                info.setMax_time(result.getMax_time());
                info.setMin_time(result.getMin_time());
                info.setSvg_time(result.getSvg_time());
                info.setMdev_time(result.getMdev_time());
                info.setLoss(result.getLoss());

                datas.add(info);
            }

            UploadPingReqBean req = new UploadPingReqBean();
            req.setDatas(datas);
            ApiManager.getInstance().uploadPingResource(subscriber, req);
        } else {
            handler.sendEmptyMessage(SUBMIT_DOWNLOAD_FILE);
        }
    }


    /**
     * Last upload step. Every outcome, including the case with no rows, ends with SUBMIT_FINISH.
     */
    private void submitDownloadFile() {
        ApiSubscriber subscriber = new ApiSubscriber<UploadWebDownLoadRspBean>() {

            @Override
            public void onNext(UploadWebDownLoadRspBean data) {
                onResponse(data);
            }

            @Override
            public void onComplete() {
                handler.sendEmptyMessage(SUBMIT_FINISH);

            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(SUBMIT_FINISH);
            }

            public void onResponse(UploadWebDownLoadRspBean data) {

            }
        };


        List<WebDownLoadResult> results = WebDownLoadResultService.queryByKey(signTime + "");
        if (results != null && results.size() > 0) {
            List<UploadWebDownLoadReqBean.Info> datas = new ArrayList<>();

            for (WebDownLoadResult result : results) {
                UploadWebDownLoadReqBean.Info info = new UploadWebDownLoadReqBean.Info();

                info.setC_city(result.getC_city());
                info.setC_county(result.getC_county());
                info.setC_ip(result.getC_ip());
                info.setC_operator(result.getC_operators());
                info.setC_provice(result.getC_provice());

                info.setCode(result.getCode());
                info.setDns_time(result.getDns_time());

                info.setPack_id(result.getPack_id());
                info.setTask_id(result.getTask_id());
                info.setS_ip(result.getS_ip());
                info.setS_logo(result.getS_logo());
                info.setS_name(result.getS_name());
                info.setS_id(result.getS_id());
                info.setTest_time(result.getTest_time());

                info.setDns_time(result.getDns_time());
                info.setMax_down_rate(result.getMax_down_rate());
                info.setUseful_down_rate(result.getUseful_down_rate());

                datas.add(info);

            }

            UploadWebDownLoadReqBean req = new UploadWebDownLoadReqBean();
            req.setDatas(datas);
            ApiManager.getInstance().uploadWebDownLoadResource(subscriber, req);

        } else {
            handler.sendEmptyMessage(SUBMIT_FINISH);
        }
    }


    /**
     * Shared callback for the batch dialogs shown in startNextTest. Pressing break there calls
     * cancel, just like the per-type callbacks created in run.
     */
    DialogHelper.BreakCallback breakCallback = new DialogHelper.BreakCallback() {
        @Override
        public void onBreak() {
            cancel();
        }
    };

    /**
     * 批量执行测试包中的全部任务
     */
    public void runAll() {
        // No dialog is shown here. batchMode makes startNextTest show the progress dialog for each
        // test instead. taskCount counts every task, even one whose type matches no case below.
        batchMode = true;
        List<CheckAndDownTestPackageRspBean.Task> tasks = testPackage.getTasks();
        taskGroups = new LinkedTreeMap<>();
        taskCount = tasks.size();

        // Tasks are grouped by type, and groups keep the order in which their type first appears.
        // Example: types 5, 1, 5 give PING with two items, then WRIELESS with one, so both ping
        // tasks run before the speed test and taskCount is 3.
        for (CheckAndDownTestPackageRspBean.Task task : tasks) {
            currentTask = task;
            switch (task.getType()) {
                case 1:
                    // The key per type and the copied fields are the same as in run, without the
                    // per-type dialogs.
                    List<TestItem> testItems = taskGroups.get("WRIELESS");
                    if (testItems == null) {
                        testItems = new ArrayList();
                        taskGroups.put("WRIELESS", testItems);
                    }
                    SpeedResult speedResult = new SpeedResult();

                    speedResult.s_url = task.getS_url();
                    speedResult.s_ip = task.getS_ip();
                    speedResult.s_logo = task.getS_logo();
                    speedResult.s_category = task.getS_category();
                    speedResult.s_name = task.getS_name();
                    speedResult.task_id = task.getTask_id();
                    speedResult.s_id = task.getS_id();
                    speedResult.type = "WRIELESS";
                    testItems.add(speedResult);
                    break;

                case 2:
                    testItems = taskGroups.get("WEBVIEW_LOAD");
                    if (testItems == null) {
                        testItems = new ArrayList();
                        taskGroups.put("WEBVIEW_LOAD", testItems);
                    }
                    PageTestResult pageTestResult = new PageTestResult();
                    pageTestResult.s_url = task.getS_url();
                    pageTestResult.s_ip = task.getS_ip();
                    pageTestResult.s_logo = task.getS_logo();
                    pageTestResult.s_category = task.getS_category();
                    pageTestResult.s_name = task.getS_name();
                    pageTestResult.task_id = task.getTask_id();
                    pageTestResult.s_id = task.getS_id();
                    pageTestResult.type = "WEBVIEW_LOAD";
                    testItems.add(pageTestResult);
                    break;
                case 3:
                    testItems = taskGroups.get("MEDIA_LOAD");
                    if (testItems == null) {
                        testItems = new ArrayList();
                        taskGroups.put("MEDIA_LOAD", testItems);
                    }
                    PlayTestInfo playTestInfo = new PlayTestInfo();
                    playTestInfo.s_url = task.getS_url();
                    playTestInfo.s_ip = task.getS_ip();
                    playTestInfo.s_logo = task.getS_logo();
                    playTestInfo.s_category = task.getS_category();
                    playTestInfo.s_name = task.getS_name();
                    playTestInfo.task_id = task.getTask_id();
                    playTestInfo.s_id = task.getS_id();
                    playTestInfo.type = "MEDIA_LOAD";
                    testItems.add(playTestInfo);
                    break;
                case 4:
                    testItems = taskGroups.get("FILE_DOWN");
                    if (testItems == null) {
                        testItems = new ArrayList();
                        taskGroups.put("FILE_DOWN", testItems);
                    }
                    DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                    downloadTaskInfo.s_url = task.getS_url();
                    downloadTaskInfo.s_ip = task.getS_ip();
                    downloadTaskInfo.s_logo = task.getS_logo();
                    downloadTaskInfo.s_category = task.getS_category();
                    downloadTaskInfo.s_name = task.getS_name();
                    downloadTaskInfo.task_id = task.getTask_id();
                    downloadTaskInfo.s_id = task.getS_id();
                    downloadTaskInfo.type = "FILE_DOWN";
                    testItems.add(downloadTaskInfo);
                    break;
                case 5:
                    testItems = taskGroups.get("PING");
                    if (testItems == null) {
                        testItems = new ArrayList();
                        taskGroups.put("PING", testItems);
                    }
                    PingResult pingResult = new PingResult();
                    pingResult.s_url = task.getS_url();
                    pingResult.s_ip = task.getS_ip();
                    pingResult.s_logo = task.getS_logo();
                    pingResult.s_category = task.getS_category();
                    pingResult.s_name = task.getS_name();
                    pingResult.task_id = task.getTask_id();
                    pingResult.s_id = task.getS_id();
                    pingResult.type = "PING";
                    testItems.add(pingResult);
                    break;
            }
        }

        // Only the first test starts here. Each later one is started from resultEvent when the
        // previous result arrives.
        startNextTest();
    }

    /**
     * Maps a group key to the label shown in the batch dialog. An unknown key yields null, and a
     * null type throws from the switch on a String.
     */
    private String getTypeLabel(String type) {
        String typeLabel = null;
        switch (type) {
            case "WRIELESS":
                typeLabel = "网络测速";
                break;
            case "WEBVIEW_LOAD":
                typeLabel = "网页浏览";
                break;
            case "MEDIA_LOAD":
                typeLabel = "网络视频";
                break;
            case "FILE_DOWN":
                typeLabel = "文件下载";
                break;
            case "PING":
                typeLabel = "Tcping";
                break;
        }
        return typeLabel;
    }

    /**
     * Counts items across all groups in map order and returns the 1-based position of the first
     * item with this name. With PING[a, c] and WRIELESS[b], the name b gives 3. Duplicate names
     * resolve to the first match, and a name that is not found returns the total item count plus
     * one.
     */
    private int findDisplayIndex(String taskName) {
        int index = 1;
        for (Map.Entry<String, List<TestItem>> entry : taskGroups.entrySet()) {
            List<TestItem> testItems = entry.getValue();
            for (TestItem testItem : testItems) {
                if (taskName.equals(testItem.s_name)) {
                    return index;
                } else {
                    index++;
                }
            }
        }

        return index;
    }
}
