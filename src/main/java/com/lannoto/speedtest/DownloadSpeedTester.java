/*
 * Runs a download throughput test in three stages that hand off through a Handler bound to the
 * thread that created this tester: a DNS thread resolves the server, a ping thread times five TCP
 * connects, and then five pooled tasks stream GET responses from baseUrl. The background threads
 * do not touch currentTask. Instead they send numbered messages (0 DNS ok, 1 DNS failed, 2
 * download started, 3 download failed, 5 ping done), and the handler updates the SpeedResult and
 * posts it on EventBus. startTest resets the shared counters and flags (activeDownloads,
 * failureCount, finished), so it must run before anything else. Bytes read by every task add up in
 * the static totalDownloadBytes.
 */
package com.lannoto.speedtest;

import android.os.Handler;
import android.os.Message;

import com.lannoto.log.BoxLogger;

import com.lannoto.test.bean.DnsResult;
import com.lannoto.test.bean.PingResult;
import com.lannoto.test.bean.SpeedResult;
import com.lannoto.tcpping.SocketBeans;
import com.lannoto.util.DomainResolver;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载测速  需要先执行dns线程  再执行ping  在执行下载
 */
public class DownloadSpeedTester {

    /**
     * Set by startTest to the server URL plus "/download"; the DNS, ping and download tasks all
     * read it.
     */
    private String baseUrl;

    /**
     * Start messages minus failure messages; it decides when the measuring worker is created and
     * whether a retry may be queued.
     */
    private int activeDownloads = 0;
    /**
     * Failures across the whole run; reaching 7 ends the test and stops further retries.
     */
    private int failureCount = 0;
    /**
     * Once true, each read loop stops at its next check and no retry is queued; set by message 4
     * or by the seventh failure.
     */
    private boolean finished = false;
    /**
     * Set by cancel and never cleared, so every later startTest on this instance reports state -2
     * at once.
     */
    private boolean cancelled = false;

    /**
     * Created and started once per run, on the fourth start message; cancel stops it.
     */
    private DownloadSpeedTester2 downloadWorker;
    private SpeedResult currentTask;
    private long dnsTime = 0;
    /**
     * Static running total of bytes read by all download tasks, reset by each startTest; pool
     * threads add to it directly.
     */
    public static long totalDownloadBytes = 0;

    private int infoType = 1;

    /**
     * Replaced by each startTest; at most 6 threads with a 128-slot queue.
     */
    private ThreadPoolExecutor executor;

    /**
     * Runs on the creating thread's looper, so all SpeedResult updates and EventBus posts happen
     * on that one thread, in message order.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //dns解析成功
                case 0: {
                    // Messages that arrive after cancel are dropped, so no further stage starts
                    // and nothing is posted.
                    if (cancelled) {
                        return;
                    }
                    BoxLogger.error("===DNS_TIME_SUCCESS===");
                    DnsResult dnsResult = (DnsResult) msg.obj;
                    currentTask.s_ip = dnsResult.ip;
                    currentTask.setDns_time(dnsResult.dnsTime);
                    if (currentTask.msg_type == 3) {
                        //需要发送通知
                        currentTask.setDownState(200);
                        currentTask.setNow_state(2);
                        EventBus.getDefault().post(currentTask);
                    }
                    // Ping starts only after DNS succeeds, and downloads start only once its
                    // result comes back as message 5.
                    Thread pingThread = new Thread(new PingTask());
                    pingThread.start();
                    break;
                }
                //dns解析失败
                case 1: {
                    if (cancelled) {
                        return;
                    }
                    BoxLogger.debug("DNS_TIME_FAILURE");
                    // A DNS failure posts the final failure whatever msg_type is, and neither ping
                    // nor download runs.
                    currentTask.isFinish = true;
                    currentTask.setNow_state(-1);
                    currentTask.setDownState(-1);
                    EventBus.getDefault().post(currentTask);
                    break;
                }
                //下载线程开始
                case 2: {
                    if (cancelled) {
                        return;
                    }
                    BoxLogger.debug("START_DOWNLOAD");
                    currentTask.setDownState(200);
                    // Each task sends this before it connects, so a start is counted even if the
                    // connection then fails.
                    activeDownloads++;
                    // Of the five tasks launched, the fourth start creates the worker; the fifth
                    // start and any retry starts find it non-null.
                    if (downloadWorker == null && activeDownloads == 4) {
                        BoxLogger.debug("开始测速");
                        //开启测速
                        downloadWorker = new DownloadSpeedTester2(currentTask, handler);
                        downloadWorker.start();
                    }
                    break;
                }
                //下载线程失败
                case 3: {
                    if (cancelled) {
                        return;
                    }
                    BoxLogger.debug("FAILURE");
                    failureCount++;
                    // Removing the failed task from the count lets retryDownload replace it. For
                    // example, with 5 started and one failure, activeDownloads is 4 and
                    // failureCount is 1, so one new task is queued.
                    activeDownloads--;
                    // Seven failures across the whole run end the test; the failure is posted
                    // once, whatever the msg_type.
                    if (failureCount >= 7) {
                        if (!finished) {
                            currentTask.isFinish = true;
                            currentTask.setNow_state(-1);
                            currentTask.setDownState(-1);
                            EventBus.getDefault().post(currentTask);
                        }
                        finished = true;
                        break;
                    }
                    retryDownload();
                    break;
                }
                case 4: {
                    // No code in this class sends message 4; the handler is shared with
                    // downloadWorker. Setting finished ends every read loop and blocks retries.
                    finished = true;
                    break;
                }
                //ping完成
                case 5: {
                    // An exception in PingTask sends message 5 with no result; it is dropped here
                    // and no download starts.
                    if (cancelled || msg.obj == null) {
                        return;
                    }
                    PingResult pingResult = (PingResult) msg.obj;
                    currentTask.setPing_loss(pingResult.getError_rate());
                    currentTask.setPing_max_time(pingResult.getMax_time());
                    currentTask.setPing_min_time(pingResult.getMin_time());
                    currentTask.setPing_svg_time(pingResult.getSvg_time());
                    currentTask.setPing_jitter_rate(pingResult.getJitter_rate());
                    //如果检测到 错误率为100% 那么这台机器就判定为tcp失败 不在继续下载
                    if (pingResult.getError_rate() == 100) {
                        BoxLogger.debug("post eventbus tcpfailure");
                        currentTask.setNow_state(-1);
                        currentTask.setDownState(-1);
                        EventBus.getDefault().post(currentTask);
                        break;
                    }

                    if (currentTask.msg_type == 3) {
                        currentTask.setNow_state(3);
                        EventBus.getDefault().post(currentTask);
                    }
                    // Five concurrent download tasks start only after a ping in which at least one
                    // connect succeeded.
                    startDownloadThreads();
                }
                break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * Queues one replacement while fewer than 5 tasks are counted active, fewer than 7 failures
     * have happened, and the run is neither finished nor cancelled.
     */
    private void retryDownload() {
        if (activeDownloads < 5 && failureCount < 7 && !finished && !cancelled) {
            executor.execute(new DownloadTask());
        }
    }

    public void cancel() {
        // Running download tasks notice the flag at their next loop check; the executor itself is
        // left running here.
        cancelled = true;
        if (downloadWorker != null) {
            downloadWorker.stop();
        }
    }

    // 启动下载测速
    public void startTest(SpeedResult result) {

        // Cancellation is permanent for this instance: the result is marked finished with down
        // state -2 and posted without running a test.
        if (cancelled) {
            result.setDownState(-2);
            result.isFinish = true;
            EventBus.getDefault().post(result);
            return;
        }
        totalDownloadBytes = 0;
        dnsTime = 0;
        currentTask = result;
        baseUrl = result.s_url + "/download";
        BoxLogger.debug("baseUrl=" + baseUrl);
        activeDownloads = 0;
        failureCount = 0;
        finished = false;
        downloadWorker = null;
        // shutdownNow drops the previous run's queued tasks and interrupts its running ones before
        // the pool is replaced.
        if (executor != null) {
            executor.shutdownNow();
        }
        // A core size of 5 gives each of the five tasks from startDownloadThreads its own thread;
        // a sixth thread only appears once the 128-slot queue is full.
        executor = new ThreadPoolExecutor(5, 6, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
        //设置通知
        if (currentTask.msg_type == 3) {
            currentTask.setNow_state(1);
            currentTask.setDownState(200);
            EventBus.getDefault().post(currentTask);
        }
        startDnsThread();
    }

    private void startDnsThread() {
        DnsResolveTask dnsTask = new DnsResolveTask();
        Thread dnsThread = new Thread(dnsTask);
        dnsThread.start();
    }

    private class DnsResolveTask implements Runnable {
        @Override
        public void run() {
            // When extractIp finds an address in baseUrl, no lookup is done: the host from
            // extractHost is used as the IP and the DNS time is 0.
            String ip = DomainResolver.extractIp(baseUrl);
            if (ip != null) {
                DnsResult result = new DnsResult();
                result.dnsTime = 0;
                result.ip = DomainResolver.extractHost(baseUrl);
                BoxLogger.debug("dns ip=" + result.ip);
                result.success = true;
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                // Otherwise resolveHost performs the lookup; its time is kept in dnsTime, and its
                // success flag chooses message 0 or 1.
                DnsResult result = DomainResolver.resolveHost(baseUrl);
                dnsTime = result.dnsTime;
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

    private void startDownloadThreads() {
        executor.execute(new DownloadTask());
        executor.execute(new DownloadTask());
        executor.execute(new DownloadTask());
        executor.execute(new DownloadTask());
        executor.execute(new DownloadTask());
    }

    private class DownloadTask implements Runnable {
        @Override
        public void run() {
            downloadFrom(baseUrl);
        }

        void downloadFrom(String url) {
            HttpURLConnection connection = null;
            BufferedInputStream bis = null;
            long length = 0;
            try {

                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setChunkedStreamingMode(0x10000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)");
                // Sent before connect so the handler counts this task as started; if connect then
                // fails, message 3 takes it back off the count.
                handler.sendEmptyMessage(2);
                connection.connect();
                // Data is read in 64 KiB chunks and discarded; only the byte counts are kept.
                byte[] buf = new byte[65536];
                // A non-200 response ends the task with no message, so it stays counted in
                // activeDownloads and is not retried.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bis = new BufferedInputStream(connection.getInputStream());
                    int count = 0;
                    // The flags are checked after each read, so a task stops within one read of
                    // finish or cancel; the loop also ends when the server closes the stream.
                    while ((count = bis.read(buf)) != -1 && !finished && !cancelled) {
                        length += count;
                        totalDownloadBytes += count;
                    }
                    BoxLogger.debugIf("测试  c=" + count, true);
                    BoxLogger.error("测试  length=" + length);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.obj = -1;
                handler.sendMessage(msg);
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    connection.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算连接时间的抖动（标准差）
     */
    private double calcJitter(List<SocketBeans.SocketBean> data) {
        // Sums the squared deviations from the average time and returns the square root of their
        // mean. The caller only passes non-empty lists of successful samples in microseconds. For
        // example, 1000 and 3000 give an average of 2000, a mean square of 1000000 and a result of
        // 1000.
        long sum = 0;// 总值
        for (int i = 0; i < data.size(); i++) {
            sum += data.get(i).time;
        }
        double avg = sum / data.size();// 平均值
        System.out.println(avg);
        long sumJitter = 0;
        for (int i = 0; i < data.size(); i++) {
            double jitter = data.get(i).time - avg;
            sumJitter += jitter * (data.get(i).time - avg);
        }
        return Math.sqrt(sumJitter / data.size());// 抖动
    }

    /**
     * Times one TCP connect with a 2-second limit. On a timeout or error, the returned sample
     * keeps isSuccess false and its default time. The socket is closed in every case.
     */
    private SocketBeans.SocketBean timeConnect(SocketAddress address) {
        SocketBeans.SocketBean sample = new SocketBeans.SocketBean();
        Socket socket = new Socket();
        try {
            long start = System.currentTimeMillis();
            //2秒超时
            socket.connect(address, 2000);
            sample.time = System.currentTimeMillis() - start;
            sample.isSuccess = true;


        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            BoxLogger.error("====运行connectIP异常===");
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sample;
    }

    private class PingTask implements Runnable {

        @Override
        public void run() {
            try {
                List<SocketBeans.SocketBean> beans = new ArrayList<SocketBeans.SocketBean>();
                URL url = new URL(baseUrl);
                InetAddress address = InetAddress.getByName(url.getHost());
                // A URL without an explicit port falls back to 9091, not to the scheme's default
                // port.
                int port = url.getPort();
                if (port == -1) {
                    port = 9091;
                }
                if (address != null) {
                    SocketAddress socketAddress = new InetSocketAddress(address, port);
                    // Five connects run one after another, each allowed up to 2 seconds, so this
                    // stage can take about 10 seconds at worst.
                    for (int i = 0, len = 5; i < len; i++) {
                        SocketBeans.SocketBean sample = timeConnect(socketAddress);
                        beans.add(sample);
                    }
                }

                long sum = 0;
                int successCount = 0;
                PingResult pingResult = new PingResult();
                List<SocketBeans.SocketBean> successBeans = new ArrayList<SocketBeans.SocketBean>();
                for (SocketBeans.SocketBean bean : beans) {
                    if (bean.isSuccess) {
                        successBeans.add(bean);
                        bean.time = bean.time * 1000;// 转换为微秒
                        sum += bean.time;
                        successCount++;
                        if (bean.time > pingResult.getMax_time()) {
                            pingResult.setMax_time(bean.time);
                        }
                        // The first answer seeds the minimum, so a 0 ms answer stays the minimum.
                        if (successCount == 1) {
                            pingResult.setMin_time(bean.time);
                        } else if (bean.time < pingResult.getMin_time()) {
                            pingResult.setMin_time(bean.time);
                        }
                    }
                }
                // 计算抖动
                double jitter = 0;
                if (successBeans.size() > 0) {
                    jitter = calcJitter(successBeans);
                    // The jitter was computed in microseconds and is divided back down here; the
                    // 1000 result from the example above becomes 1.
                    jitter = jitter / 1000;
                    pingResult.setJitter_rate(jitter);
                } else {
                    pingResult.setJitter_rate(jitter);
                }
                // For example, 2 successes out of 5 give (5 - 2) * 100 / 5 = 60; if all five fail
                // the result is 100, which the handler treats as a failed server.
                int errorRate = (beans.size() - successCount) * 100 / beans.size();
                pingResult.setError_rate(errorRate);// 错误率
                if (successCount == 0) {
                    pingResult.setSvg_time(0);
                } else {
                    // Average in microseconds over the successful connects only; it is 0 when none
                    // succeeded.
                    pingResult.setSvg_time(sum / successCount);
                }
                BoxLogger.debug("max_time:" + pingResult.getMax_time() + "  min_time:" + pingResult.getMin_time() + " svg_time:" + pingResult.getSvg_time() + " error_rate=" + pingResult.getError_rate());
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.obj = pingResult;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        }

    }

}
