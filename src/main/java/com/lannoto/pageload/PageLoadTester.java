/*
 * Measures how long a WebView takes to open one page and reports the outcome as a PageTestResult
 * posted on EventBus. runTest resets per-test state, starts a one-second Timer and runs host
 * resolution on a new thread. The Handler receives the resolution outcome and calls loadUrl. Once
 * the page has a title, injected JavaScript calls prompt() with "firstscreen:<ms>" and
 * "load:<ms>", and onJsPrompt turns these into first-screen time, load time and download rate. A
 * success, a main-frame error, a resolution failure or the 30-second tick each stop the timer and
 * mark the result finished.
 */
package com.lannoto.pageload;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoto.test.bean.DnsResult;
import com.lannoto.test.bean.PageTestResult;
import com.lannoto.log.BoxLogger;
import com.lannoto.util.DeviceInfo;
import com.lannoto.util.DomainResolver;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 测试打开详情页
 */

public class PageLoadTester {

    /**
     * Used only to read this app's uid for the TrafficStats checks.
     */
    private Context context;

    /**
     * Result object of the current test: assigned by runTest, then filled in and posted by the
     * callbacks and the handler.
     */
    private PageTestResult testResult;
    /**
     * Target URL taken from result.s_url. The resolution task reads it, and the pre-API-23 error
     * callback compares it with the failing URL.
     */
    private String url;
    private WebView webView;
    private Timer timer;
    private TimerTask tickTask;
    private long rxBytesAtStart = 0;// 程序开始时的接收量
    private long pageStartTime = 0l;// 详情页开始打开的时间

    // 上次上报结果时对应的开始时间，用于避免重复上报
    private long lastReportedStartTime = 0;
    /**
     * Set to true when a page starts and recomputed on each successful measurement; false
     * suppresses the post when this start time was already reported.
     */
    private boolean shouldReport = true;
    /**
     * Both timestamps are JavaScript Date milliseconds; zero means the matching prompt has not
     * arrived yet, and both must be non-zero before a result is computed.
     */
    private long firstScreenTime = 0l;
    private long loadFinishTime = 0l;
    /**
     * Only the first onPageStarted after runTest records the start time and byte baseline, so
     * later page starts in the same test do not move them.
     */
    private boolean firstPageStart = true;
    private boolean cancelled = false;
    private int second = 0;

    /**
     * Set once the 30-second limit passes; the success and error callbacks check it so they do not
     * finish a result that already timed out.
     */
    private boolean timedOut = false;

    // 加载详情页大超时时间
    private class SecondCounterTask extends TimerTask {
        @Override
        public void run() {
            // The task is scheduled with zero delay and a 1000 ms period, so the first run makes
            // second 1. second > 30 is first true on the 31st run, about 30 seconds after runTest.
            second++;
            if (second > 30) {
                if (!timedOut) {
                    timedOut = true;
                    // stopTimer cancels this Timer from its own thread, so no further ticks follow
                    // this one.
                    stopTimer();
                    testResult.setCode(-1);
                    testResult.isFinish = true;
                    if (!cancelled) {
                        EventBus.getDefault().post(testResult);
                    }
                }
            }
        }
    }

    public PageLoadTester(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        // Clearing the cache here, together with LOAD_NO_CACHE below, makes each load fetch from
        // the network, so the timings and byte counts cover a real download.
        webView.clearCache(true);

        // 进行各种支持
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false); // 不支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");//设置字符编码
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.supportMultipleWindows();  //多窗口
        webSettings.setAllowFileAccess(true);  //设置可以访问文件
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BoxLogger.debug("**** onPageStarted ");
                if (firstPageStart) {
                    firstPageStart = false;
                    shouldReport = true;
                    pageStartTime = System.currentTimeMillis();
                    // The baseline is the device-wide total received bytes, read only when the
                    // per-uid query is supported; otherwise it is 0.
                    BoxLogger.debug("**** onPageStarted lastTimeStamp=" + pageStartTime + " baseurl=" + PageLoadTester.this.url);
                    // 记录程序开始运行时的接收量
                    rxBytesAtStart = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                            : TrafficStats.getTotalRxBytes();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BoxLogger.debug("**** onPageFinished");
            }

            // 6.0最新接口,替换
            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures end the test; a failed subresource such as an image
                // leaves the timers running.
                super.onReceivedError(view, request, error);
                BoxLogger.debug("newOnReceivedError: ----url:" + request.getUrl());
                // 只处理主框架的错误
                if (request.isForMainFrame() && !timedOut) {
                    BoxLogger.debug("newOnReceivedError: ----url:" + request.getUrl());
                    stopTimer();
                    testResult.setCode(-1);
                    testResult.isFinish = true;
                    if (!cancelled) {
                        EventBus.getDefault().post(testResult);
                    }
                }
            }

            //兼容版本
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                BoxLogger.debug("onReceivedError: ----url:" + failingUrl + "  " + description);
                // On API 23 and later the newer overload above handles errors, and its super call
                // can lead here too, so the check keeps one failure from being handled twice.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if ((failingUrl.equals(url) || failingUrl.equals(url + '/')) && !timedOut) {
                        stopTimer();
                        testResult.setCode(-1);
                        testResult.isFinish = true;
                        if (!cancelled) {
                            EventBus.getDefault().post(testResult);
                        }
                    }
                }
            }
        };

        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Injection waits for a title because a document must exist to take the listeners.
                // Each call adds one DOMContentLoaded listener and one window load listener.
                registerFirstScreenHandler(view);
                // 拉起加载完成的拦截
                view.loadUrl("javascript:window.addEventListener('load', function() {prompt('load:' + new Date().getTime());},false);");
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                BoxLogger.debug("**** Blocking Javascript Prompt :" + message + " baseurl=" + PageLoadTester.this.url);
                String[] parts = null;
                if (message != null) {
                    // A message such as "load:5000" splits into ["load", "5000"]. Messages without
                    // exactly two parts, or with another prefix, leave both timestamps unchanged.
                    parts = message.split(":");
                    if (2 == parts.length && "firstscreen".equals(parts[0])) {
                        try {
                            firstScreenTime = Long.valueOf(parts[1].trim());
                        } catch (NumberFormatException e) {
                            BoxLogger.debug("**** invalid firstscreen value :" + message);
                        }
                    }

                    if (2 == parts.length && "load".equals(parts[0])) {
                        try {
                            loadFinishTime = Long.valueOf(parts[1].trim());
                        } catch (NumberFormatException e) {
                            BoxLogger.debug("**** invalid load value :" + message);
                        }
                    }
                    // An empty s_ip means the resolution handler has not filled in the result, so
                    // no measurement is taken yet.
                    if (firstScreenTime != 0 && loadFinishTime != 0
                            && !timedOut && !TextUtils.isEmpty(testResult.s_ip)) {
                        //说明首屏和加载时间都拿到值了。
                        stopTimer();
                        // 首屏加载完成的时间
                        long screenTime = firstScreenTime - pageStartTime;
                        // Example: start 1000, first screen 1800, load 3000 give screenTime 800
                        // and loadTime 2000.
                        long loadTime = loadFinishTime - pageStartTime;
                        long nowRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
                                : TrafficStats.getTotalRxBytes();
                        //下载速度
                        long downloadRate = loadTime > 0 ? (nowRxBytes - rxBytesAtStart) * 1000 / loadTime : 0; // 转换成每秒
                        if (screenTime > 0 && loadTime > 0) {
                            testResult.setScreen_rsp_time(screenTime);
                            testResult.setPage_down_rate(downloadRate);
                            testResult.setPage_rsp_time(loadTime);
                            testResult.setCode(200);
                            testResult.isFinish = true;

                            BoxLogger.debug("首屏加载时间 开始时间=" + pageStartTime + "  srceenTime=" + screenTime + " loadTime=" + loadTime);
                            // 只有开始时间比上次上报的更新时才上报
                            shouldReport = pageStartTime > lastReportedStartTime;
                            if (shouldReport) {
                                lastReportedStartTime = pageStartTime;
                            }
                        } else {
                            // A zero or negative time, for example a JavaScript clock behind the
                            // recorded start, marks a failure. shouldReport keeps its earlier
                            // value here.
                            testResult.setCode(-1);
                            testResult.isFinish = true;
                        }
                        if (!cancelled && shouldReport) {
                            EventBus.getDefault().post(testResult);
                        }
                    }
                }
                // Confirming the prompt with defaultValue and returning true means the WebView
                // shows no dialog and the page script continues.
                result.confirm(defaultValue);
                return true;
            }

        });

    }

    // 注册firstScreen拿第一屏的时间
    private void registerFirstScreenHandler(WebView view) {
        BoxLogger.verbose("**** registerOnLoadHandler ");
        String js = buildFirstScreenScript();
        BoxLogger.debug("js=" + js);
        // The first-screen function runs at DOMContentLoaded, so the images it finds are those
        // already in the parsed document.
        view.loadUrl("javascript:window.addEventListener('DOMContentLoaded'," + js + ",false);");
    }

    private String buildFirstScreenScript() {
        // The script records when each image that has not completed finishes loading. At window
        // load it reports the latest such time among images whose top lies between 0 and the
        // viewport height. With no such image it reports the time the script started.
        return "function() {" +
                "var imgs = document.getElementsByTagName(\"img\"), " +
                "fs = +new Date;" +
                "var fsItems = [], that = this;" +
                "    function getOffsetTop(elem) {" +
                "        var top = 0;" +
                "        top = window.pageYOffset ? window.pageYOffset : document.documentElement.scrollTop;" +
                "        try{" +
                "            top += elem.getBoundingClientRect().top;" +
                "        }catch(e){" +
                "        }finally{" +
                "            return top;" +
                "        }" +
                "    }" +
                "function loadEvent() {" +
                "        if (this.removeEventListener) {" +
                "            this.removeEventListener(\"load\", loadEvent, false);" +
                "        }" +
                "        fsItems.push({" +
                "            img : this," +
                "            time : +new Date" +
                "        });" +
                "    }" +
                "    for (var i = 0; i < imgs.length; i++) {" +
                "        (function() {" +
                "            var img = imgs[i];" +
                "            if (img.addEventListener) {" +
                "                !img.complete && img.addEventListener(\"load\", loadEvent, false);" +
                "            } else if (img.attachEvent) {" +
                "                img.attachEvent(\"onreadystatechange\", function() {" +
                "                    if (img.readyState == \"complete\") {" +
                "                        loadEvent.call(img, loadEvent);" +
                "                    }" +
                "                });" +
                "            }" +
                "        })();" +
                "    }" +
                "    function firstscreen_time() {" +
                "        var sh = document.documentElement.clientHeight;" +
                "        for (var i = 0; i < fsItems.length; i++) {" +
                "            var item = fsItems[i], img = item['img'], time = item['time'], top = getOffsetTop(img);" +
                "            if (top > 0 && top < sh) {" +
                "                fs = time > fs ? time : fs;" +
                "            }" +
                "        }" +
                "        return fs;" +
                "    }" +
                "    window.addEventListener('load', function() {" +
                "    prompt('firstscreen:' + firstscreen_time());" +
                "" +
                "    },false);" +
                "}";

    }

    public void runTest(PageTestResult result) {

        BoxLogger.errorWithTag("runTest ============url:" + result.s_url);
        // After stopAfterDelay, each call just posts the given result with code -2 and touches no
        // timer, URL or WebView state.
        if (cancelled) {
            result.setCode(-2);
            result.isFinish = true;
            EventBus.getDefault().post(result);
        } else {
            testResult = result;
            this.url = result.s_url;
            // Every per-test value goes back to zero or its start flag, so values from a previous
            // page cannot leak into this measurement.
            rxBytesAtStart = 0l;// 程序开始时的接收量
            pageStartTime = 0l;// 项目正式开始的时间
            firstScreenTime = 0l;// 首屏的时间
            loadFinishTime = 0l;
            second = 0;
            firstPageStart = true;
            timedOut = false;

            // stopTimer cancels and nulls the Timer, and a cancelled Timer cannot take new tasks,
            // so each test needs a new Timer and task.
            timer = new Timer();
            tickTask = new SecondCounterTask();
            timer.schedule(tickTask, 0, 1000);

            // Resolution runs off this thread, and its outcome comes back through handler messages
            // 0 or 1.
            new Thread(new DnsLookupTask()).start();
        }

    }

    /**
     * cancelled is never reset, so posts from the running test are suppressed and every later
     * runTest posts -2 at once; after DeviceInfo.interruptDelayMillis milliseconds the current result is
     * posted with -2.
     */
    public void stopAfterDelay() {
        cancelled = true;
        stopTimer();
        // Message 2 is handled by case 2 of the handler, which posts the result with code -2.
        handler.sendEmptyMessageDelayed(2, DeviceInfo.interruptDelayMillis);
    }

    /**
     * Can be called repeatedly: after the first call the Timer is null and cancelling the task
     * again does nothing. It is called from the Timer thread, the handler and the WebView
     * callbacks.
     */
    private void stopTimer() {
        if (tickTask != null) {
            tickTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
            try {
                BoxLogger.errorWithTag("timer=========================" + timer);
                timer.purge();
            } catch (Exception e) {
                BoxLogger.errorWithTag("报错timer=========================");
                e.printStackTrace();
            }
            timer = null;
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * this object. Messages from the resolution thread are handled there, including loadUrl.
     * Codes: 0 resolved, 1 failed, 2 cancelled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // DNS递归查询成功
                    BoxLogger.debug("DNS_TIME_SUCCESS");
                    DnsResult result = (DnsResult) msg.obj;
                    // The IP is stored before loading, because onJsPrompt only completes a
                    // measurement once s_ip is non-empty.
                    testResult.s_ip = result.ip;
                    testResult.setDns_time(result.dnsTime);
                    BoxLogger.debug("webView loadUrl=" + url);
                    // The page loads only after the host resolves, so the resolution time is kept
                    // separate from the page timings.
                    webView.loadUrl(url);
                    break;
                case 1:
                    // DNS递归失败
                    BoxLogger.debug("DNS_TIME_FAILURE");
                    stopTimer();
                    testResult.setCode(-1);
                    testResult.isFinish = true;
                    if (!cancelled) {
                        EventBus.getDefault().post(testResult);
                    }
                    break;
                case 2:
                    testResult.setCode(-2);
                    testResult.isFinish = true;
                    EventBus.getDefault().post(testResult);
                    break;
                default:
                    break;
            }
        }
    };

    // 先进行DNS解析，解析成功后再加载页面
    private class DnsLookupTask implements Runnable {

        @Override
        public void run() {
            // A null from extractIp means the URL's host is a name rather than a literal IP, so a
            // real lookup is timed.
            if (DomainResolver.extractIp(url) == null) {//输入的如果不是ip
                DnsResult result = DomainResolver.resolveHost(url);
                if (result.success) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                //输入的ip
                DnsResult result = new DnsResult();
                result.dnsTime = 0;
                result.ip = DomainResolver.extractHost(url);
                result.success = true;
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
    }

}
