/*
 * Runs an upload throughput test: a DNS thread resolves the server from baseUrl, then five pooled
 * tasks each POST a repeated 64 KiB buffer until the run is finished or cancelled. The tasks
 * report through numbered Handler messages (0 DNS ok, 1 DNS failed, 2 upload started, 3 upload
 * failed, 4 and 5 finished), and the handler updates the SpeedResult and posts it on EventBus.
 * There is no ping stage. startTest resets the counters and flags and must come before everything
 * else. Bytes written by all tasks add up in the static totalUploadBytes.
 */
package com.lannoto.speedtest;

import android.os.Handler;
import android.os.Message;

import com.lannoto.log.BoxLogger;
import com.lannoto.test.bean.DnsResult;
import com.lannoto.test.bean.SpeedResult;
import com.lannoto.util.DomainResolver;

import org.greenrobot.eventbus.EventBus;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上传测速  多线程
 */
public class UploadSpeedTester {
    private String baseUrl;
    /**
     * Start messages minus failure messages; it decides when the worker is created and whether a
     * retry may be queued.
     */
    private int activeUploads = 0;
    private int failureCount = 0;
    /**
     * Ends each write loop at its next check and blocks retries; set by messages 4 and 5 or by the
     * seventh failure.
     */
    private boolean finished = false;
    /**
     * Never cleared, so once cancelled, every later startTest posts state -2 without testing.
     */
    private boolean cancelled = false;
    private long dnsTime = 0;
    private ThreadPoolExecutor executor;

    private UploadSpeedTester2 uploadWorker;
    private SpeedResult currentTask;

    /**
     * Static total of bytes written by all upload tasks, counted per buffer written and reset by
     * startTest.
     */
    public static long totalUploadBytes = 0;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //dns解析成功
                case 0: {
                    if (cancelled) {
                        return;
                    }
                    BoxLogger.debug("DNS_TIME_SUCCESS");
                    DnsResult dnsResult = (DnsResult) msg.obj;
                    dnsTime = dnsResult.dnsTime;
                    currentTask.s_ip = dnsResult.ip;
                    if (currentTask.msg_type == 3) {
                        //需要通知
                        currentTask.setNow_state(4);
                        currentTask.setNow_speed(0);
                        EventBus.getDefault().post(currentTask);
                    }
                    // Uploading starts straight after DNS; no ping stage comes first.
                    startUploadThreads();
                    break;
                }
                //dns解析失败
                case 1: {
                    if (cancelled) {
                        return;
                    }
                    BoxLogger.debug("DNS_TIME_FAILURE");
                    // A DNS failure always posts a final result, whatever msg_type is.
                    currentTask.setUpState(-1);
                    currentTask.setNow_state(4);
                    currentTask.isFinish = true;
                    EventBus.getDefault().post(currentTask);
                    break;
                }
                //上传线程开始
                case 2: {
                    if (cancelled) {
                        return;
                    }
                    activeUploads++;
                    currentTask.setUpState(200);
                    // The worker is created once, when the fifth start arrives; retries find it
                    // non-null and leave it running.
                    if (uploadWorker == null && activeUploads >= 5) {
                        uploadWorker = new UploadSpeedTester2(handler, currentTask);
                        uploadWorker.start();
                    }
                    break;
                }
                //上传线程失败
                case 3: {
                    if (cancelled) {
                        return;
                    }
                    failureCount++;
                    activeUploads--;
                    // The seventh failure is posted only when msg_type is 3; otherwise the run
                    // just stops quietly.
                    if (failureCount >= 7) {
                        finished = true;
                        if (currentTask.msg_type == 3) {
                            currentTask.isFinish = true;
                            currentTask.setNow_state(4);
                            currentTask.setUpState(-1);
                            EventBus.getDefault().post(currentTask);
                        }
                        break;
                    }
                    retryUpload();
                    break;
                }
                case 4: {
                    // No code in this class sends messages 4 or 5; the handler is shared with
                    // uploadWorker. Both only mark the run finished, which ends every write loop.
                    finished = true;
                    break;
                }
                case 5: {
                    finished = true;
                    break;
                }
                default:
                    break;
            }

        }

        ;
    };

    /**
     * Replaces one failed task only while fewer than 5 are counted active, there are fewer than 7
     * failures, and the run is neither finished nor cancelled.
     */
    private void retryUpload() {
        if (activeUploads < 5 && failureCount < 7 && !finished && !cancelled) {
            executor.execute(new UploadTask());
        }
    }

    public void cancel() {
        // Depends on startTest having already set currentTask.
        currentTask.setUpState(-2);
        cancelled = true;
        if (uploadWorker != null) {
            uploadWorker.stop();
        }
    }

    // 启动上传测速
    public void startTest(SpeedResult result) {
        if (cancelled) {
            result.setUpState(-2);
            result.isFinish = true;
            result.setNow_state(4);
            EventBus.getDefault().post(result);
            return;
        }
        totalUploadBytes = 0;
        baseUrl = result.s_url + "/upload";
        currentTask = result;
        activeUploads = 0;
        failureCount = 0;
        finished = false;
        dnsTime = 0;
        uploadWorker = null;
        // A core size of 5 gives each of the five tasks its own thread; no earlier pool is shut
        // down here.
        executor = new ThreadPoolExecutor(5, 6, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
        startDnsThread();
    }

    private void startDnsThread() {
        UploadDnsResolveTask dnsTask = new UploadDnsResolveTask();
        Thread dnsThread = new Thread(dnsTask);
        dnsThread.start();
    }

    private class UploadDnsResolveTask implements Runnable {
        @Override
        public void run() {
            // When extractIp finds an address in baseUrl, the lookup is skipped and the DNS time
            // is 0.
            String ip = DomainResolver.extractIp(baseUrl);
            if (ip != null) {
                DnsResult result = new DnsResult();
                result.success = true;
                result.ip = DomainResolver.extractHost(baseUrl);
                result.dnsTime = 0;
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                // The lookup time is not stored here; the handler takes dnsTime from the result.
                DnsResult result = DomainResolver.resolveHost(baseUrl);
                if (result.success) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }


    private void startUploadThreads() {
        executor.execute(new UploadTask());
        executor.execute(new UploadTask());
        executor.execute(new UploadTask());
        executor.execute(new UploadTask());
        executor.execute(new UploadTask());
    }

    private class UploadTask implements Runnable {
        @Override
        public void run() {
            BoxLogger.debug("运行上传线程");
            uploadData();
        }

        public void uploadData() {
            HttpURLConnection conn = null;
            DataOutputStream dos = null;
            try {
                conn = (HttpURLConnection) new URL(baseUrl).openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                // The body goes out in 64 KiB chunks as it is written, instead of being buffered
                // to compute a length.
                conn.setChunkedStreamingMode(0x10000);
                conn.setUseCaches(true);
                conn.setInstanceFollowRedirects(true);
                // Counted as started before the output stream opens, so a later connect failure
                // still goes through message 3.
                handler.sendEmptyMessage(2);
                dos = new DataOutputStream(conn.getOutputStream());
                byte[] payload = new byte[65536];
                long length = 0;
                long startTime = System.currentTimeMillis();
                System.out.println("start_time=" + startTime);
                // Writes the same buffer over and over until finished or cancelled turns true; the
                // flags are checked between writes.
                while (!finished && !cancelled) {
                    dos.write(payload);
                    dos.flush();
                    length += payload.length;
                    totalUploadBytes += payload.length;
                }
                // After the loop the body is ended, and getResponseCode waits for the server's
                // reply; the code is only printed.
                dos.writeBytes("\r\n");
                dos.close();
                System.out.println("length:" + length);
                System.out.println("**************code:" + conn.getResponseCode());
            } catch (Exception e) {
                BoxLogger.error("====运行上传线程异常===");
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = -1;
                handler.sendMessage(msg);
            } finally {
                try {
                    if (dos != null) {
                        dos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
