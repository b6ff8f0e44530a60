/*
 * Runs one download speed test for a DownloadTaskInfo and reports the result over EventBus.
 * start() stores the task and its URL and hands a resolve job to the pool; that job posts its
 * outcome to the Handler, which starts the download job unless the task was cancelled. The
 * download job counts streamed bytes into the shared downloadSize while a one-second timer samples
 * it for the peak and live speed. Finish or failure goes back to the Handler, which stops the
 * timer, fills in timings, rates and code (200 done, -1 failed, -2 cancelled) and posts the task.
 */
package com.lannoto.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import org.greenrobot.eventbus.EventBus;

import com.lannoto.test.bean.DnsResult;
import com.lannoto.test.bean.DownloadTaskInfo;
import com.lannoto.log.BoxLogger;
import com.lannoto.util.DomainResolver;

public class DownloadTask {

    private Context context;

    public DownloadTask(Context context) {
        this.context = context;
        // Idle pool threads, core ones too, end after the keep-alive, so none outlives the task;
        // a later start() on the same object gets new ones.
        executor.allowCoreThreadTimeOut(true);
    }


    /**
     * Set only by cancel(); the download loop, start() and the DNS-success case read it to stop
     * further work.
     */
    private boolean aborted = false;
    private TimerTask speedTimerTask = null;
    private Timer speedTimer = null;
    private long startTime = 0;
    private long endTime = 0;
    private long finishTime = 0;
    private long requestTime = 0;
    private long responseTime = 0;
    private long lastSampleTime = 0;
    private long lastSampleSize = 0;
    private boolean hasSampled = false;
    private long downloadSize;

    private String url;

    /**
     * Three core threads, up to five, and a queue of 128; extra threads are made only once the
     * queue is full, and each task submits at most two jobs, one after the other.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));


    private static final int SPEED_SAMPLE_TICK = 1000;// msec

    private DownloadTaskInfo task;

    /**
     * Timer.cancel ends the timer thread and purge drops cancelled entries; the timer task is
     * cancelled on its own too.
     */
    public void cancelTimers() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer.purge();
            speedTimer = null;
        }
        if (speedTimerTask != null)
            speedTimerTask.cancel();
    }

    /**
     * Requires that start() has set task. The -2 result is posted at once; setting aborted stops
     * the read loop or a pending DNS success, so no second result follows.
     */
    public void cancel() {
        aborted = true;
        cancelTimers();
        task.setCode(-2);
        task.isFinish = true;
        EventBus.getDefault().post(task);
    }

    /**
     * A task started after cancel() reports -2 straight away and runs nothing.
     */
    public void start(DownloadTaskInfo task) {
        if (aborted) {
            task.setCode(-2);
            task.isFinish = true;
            EventBus.getDefault().post(task);
            return;
        }
        this.task = task;
        url = task.s_url;
        executor.execute(new UrlResolveRunnable());
    }

    /**
     * Built without a Looper, so its messages run on the looper of the thread that constructs this
     * DownloadTask. Resolve codes 0 and 1 and download codes 2 to 4 share it, so the values must
     * stay distinct.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UrlResolveRunnable.DNS_TIME_SUCCESS:
                    DnsResult result = (DnsResult) msg.obj;
                    task.setDns_time(result.dnsTime);
                    task.s_ip = result.ip;
                    BoxLogger.e("isOutBreak=========DNS_TIME_SUCCESS===========" + aborted);
                    // If cancel() ran while DNS was pending, it has already posted the result, so
                    // nothing more is done.
                    if (aborted) {
                        // 已结
                    } else {
                        startDownload();
                    }
                    break;
                case UrlResolveRunnable.DNS_TIME_FAIL:
                    task.setCode(-1);
                    task.isFinish = true;
                    EventBus.getDefault().post(task);
                    break;
                case DownLoadFileRunnable.Msg_finish:
                    cancelTimers();
                    BoxLogger.d("TaskRunState.FINISH name=" + task.s_url);
                    task.isFinish = true;
                    finishTime = System.currentTimeMillis();
                    long downTime = finishTime - startTime;
                    // Bytes per second over the whole download, e.g. 5,000,000 bytes in 2,500 ms
                    // gives 1000 * 5,000,000 / 2,500 = 2,000,000.
                    long useful_down_rate = 1000 * downloadSize / downTime;
                    task.setUseful_down_rate(useful_down_rate);

                    // A download shorter than the first one-second tick has no sample, so its
                    // average also becomes the peak rate.
                    if (!hasSampled) {
                        task.setMax_down_rate(useful_down_rate);
                    }
                    task.setDownloadSize(downloadSize);
                    task.setDownTime(downTime);
                    task.setCode(200);
                    EventBus.getDefault().post(task);
                    break;

                case DownLoadFileRunnable.Msg_failure:
                    cancelTimers();
                    task.setCode(-1);
                    task.isFinish = true;
                    EventBus.getDefault().post(task);
                    break;
            }
        }
    };

    public class SpeedTimerTask extends TimerTask {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long elapsed = now - lastSampleTime;
            // Rate over the time since the previous sample, not the nominal tick, e.g. 300,000 new
            // bytes in 1,020 ms gives 294,117 bytes per second.
            long speed = 1000 * (downloadSize - lastSampleSize) / elapsed;
            if (speed > task.getMax_down_rate()) {
                task.setMax_down_rate(speed);
            }

            // Only tasks of type 3 get a progress post on each tick; others get only the final
            // result.
            if (task.msg_type == 3) {
                task.setDownloadSize(downloadSize);
                task.setNowSpeed(speed);
                EventBus.getDefault().post(task);
            }

            lastSampleSize = downloadSize;
            lastSampleTime = now;
            hasSampled = true;
        }
    }

    /**
     * Replaces any earlier timer so one sampler runs at a time; the first sample comes one tick
     * after the start, measured from startTime.
     */
    private void startDownload() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer.purge();
            speedTimer = null;
        }
        if (speedTimerTask != null) {
            speedTimerTask.cancel();
        }
        speedTimerTask = new SpeedTimerTask();
        speedTimer = new Timer();
        speedTimer.schedule(speedTimerTask, SPEED_SAMPLE_TICK, SPEED_SAMPLE_TICK);
        downloadSize = 0;
        startTime = lastSampleTime = System.currentTimeMillis();
        BoxLogger.e("=========DownLoadFileRunnable===========");
        executor.execute(new DownLoadFileRunnable(handler));
    }

    private class UrlResolveRunnable implements Runnable {
        public static final int DNS_TIME_SUCCESS = 0;
        public static final int DNS_TIME_FAIL = 1;

        @Override
        public void run() {

            // A null result means the URL holds a host name, which is looked up so the DNS time
            // can be measured.
            String ip = DomainResolver.extractIp(url);
            if (ip == null) {

                DnsResult result = DomainResolver.resolveHost(url);
                if (!result.success) {
                    // DNS解析失败
                    BoxLogger.e("==========解析失败==========");
                    handler.sendEmptyMessage(DNS_TIME_FAIL);
                } else {
                    BoxLogger.e("==========解析成功==========");
                    // URL with a host name is resolved here.
                    Message msg = handler.obtainMessage();
                    msg.what = DNS_TIME_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);

                }
            } else {
                DnsResult result = new DnsResult();
                result.success = true;
                // A literal IP address needs no lookup, so the DNS time is reported as zero.
                result.ip = DomainResolver.extractHost(url);
                result.dnsTime = 0;
                Message msg = handler.obtainMessage();
                msg.what = DNS_TIME_SUCCESS;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
    }

    private class DownLoadFileRunnable implements Runnable {
        public static final int Msg_connect = 2;
        public static final int Msg_failure = 3;
        public static final int Msg_finish = 4;
        private InputStream inputStream = null;
        private Handler mHandler;

        public DownLoadFileRunnable(Handler mHandler) {
            this.mHandler = mHandler;
        }

        @Override
        public void run() {
            HttpGet get = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            try {
                requestTime = System.currentTimeMillis();
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    BoxLogger.e("=========SC_OK===========");
                    responseTime = System.currentTimeMillis();
                    task.setConnectTime(responseTime - requestTime);
                    // handleMessage has no case for this code, so it has no effect there.
                    mHandler.sendEmptyMessage(Msg_connect);
                    HttpEntity httpEntity = response.getEntity();
                    // Content length is -1 when the server sends none.
                    task.setFileSize(httpEntity.getContentLength());
                    inputStream = httpEntity.getContent();
                    byte[] buffer = new byte[1024 * 64];
                    int count = 0;
                    BoxLogger.e("=========downloadSize===========");
                    // aborted is checked after each read, so one more buffer may be counted after
                    // cancel().
                    while (((count = inputStream.read(buffer)) != -1) && !aborted) {
                        downloadSize += count;
                    }
                    BoxLogger.e("=========downloadSize===========" + downloadSize);
                    BoxLogger.e("=========he.getContentLength()===========" + httpEntity.getContentLength());
                    // With an unknown length of -1 any byte count passes as finished; an aborted
                    // download that came up short sends nothing, since cancel() has already
                    // posted.
                    if (downloadSize >= httpEntity.getContentLength()) {
                        Log.i("test", "total = " + downloadSize);
                        mHandler.sendEmptyMessage(Msg_finish);
                    } else if (!aborted) {
                        // The stream ended before the declared length without an exception.
                        mHandler.sendEmptyMessage(Msg_failure);
                    }
                } else {
                    BoxLogger.e("=========FAILURE===========");
                    Message msg = mHandler.obtainMessage();
                    msg.what = Msg_failure;
                    // The status code rides in obj, but the Handler sets code -1 whatever it
                    // holds.
                    msg.obj = response.getStatusLine().getStatusCode();
                    mHandler.sendMessage(msg);
                }

            } catch (ClientProtocolException e) {
                BoxLogger.e("=========ClientProtocolException===========");
                mHandler.sendEmptyMessage(Msg_failure);
                e.printStackTrace();
            } catch (IOException e) {
                BoxLogger.e("=========IOException===========");
                mHandler.sendEmptyMessage(Msg_failure);
                e.printStackTrace();
            }

            // Only a body stream that was opened is closed; failures before getContent leave it
            // null.
            if (inputStream != null && get != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
