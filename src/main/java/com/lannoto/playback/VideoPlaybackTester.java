/*
 * Runs one video playback test at a time and fills a shared PlayTestInfo with its results.
 * startTest resets the pause counters and sends DNS resolution to a thread pool. The resolve task
 * reports to the handler, which then builds a MediaPlayer, calls prepareAsync and arms a 10 s
 * timeout. onPrepared ends the test with code -3 if the media is shorter than 300000 ms. Otherwise
 * it starts playback and a traffic monitor that is given the same handler. onInfo adds up stall
 * time and stall count, and each end path posts testInfo over EventBus with a code: 200, -1, -2 or
 * -3.
 */
package com.lannoto.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lannoto.BaseApp;
import com.lannoto.test.bean.DnsResult;
import com.lannoto.test.bean.PlayTestInfo;
import com.lannoto.log.BoxLogger;
import com.lannoto.util.DeviceInfo;
import com.lannoto.util.DomainResolver;
import com.lannoto.net.http.options.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频播放测试类
 *
 */
public class VideoPlaybackTester implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener
{
	/**
	 * Copied from info.s_url in startTest and read both by DnsResolveTask on a pool thread and by
	 * start.
	 */
	private String url;
	//媒体播放器
	private MediaPlayer mediaPlayer;
	//媒体持有者
	private SurfaceHolder surfaceHolder;
	//线程池
	private ThreadPoolExecutor threadPool;
	//开始时间
	private long startTime;
	//流量监控
	private TrafficMonitor monitor;
	//任务bean
	private PlayTestInfo testInfo;
	//计时器任务
	private TimeoutTask timeoutTask;
	//计时器
	private Timer mTimer;
	/**
	 * A stall is still open while pauseStartTime is greater than pauseEndTime; handler message 3
	 * depends on this to count it.
	 */
	private long pauseStartTime = 0;
	private long pauseEndTime = 0;
	private long totalPauseTime = 0;
	private long lastPauseTime;
	/**
	 * Set only by shutdown and checked in startTest, start and handler message 0, so a shut-down
	 * tester starts no new playback.
	 */
	private boolean interrupted = false;
	private Context context;
	/**
	 * Milliseconds as returned by getDuration in onPrepared.
	 */
	private int mDuration;

	public VideoPlaybackTester(Context context, SurfaceHolder surfaceHolder)
	{
		this.context = context;
		this.surfaceHolder = surfaceHolder;
		// Three core threads and up to five in all, with idle extras kept 1 s. Extra threads are
		// added only once the 128-slot deque is full, and with the default policy execute throws
		// RejectedExecutionException past that.
		threadPool = new ThreadPoolExecutor(
				3,
				5,
				1,
				TimeUnit.SECONDS,
				new LinkedBlockingDeque<Runnable>(128));
	}

	/**
	 * Sets interrupted before anything else so that a DNS result arriving later does not start a
	 * new player.
	 */
	public void shutdown()
	{
		interrupted = true;
		if(mediaPlayer!=null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		if (monitor != null)
		{
			monitor.stop();
		}
		BoxLogger.d("MediaplayState.FINISH out break");
		// 6: 中断结束
		handler.sendEmptyMessageDelayed(6, DeviceInfo.interruptDelayMillis);
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 开始一个任务
	 */
	public void startTest(PlayTestInfo info)
	{
		BoxLogger.d("视频开测");
		// interrupted is never cleared in this class, so after shutdown every later call ends at
		// once with code -2.
		if (interrupted)
		{
			BoxLogger.d("MediaplayState.FINISH out break runTest");
			info.setCode(-2);
			info.isFinish = true;
			EventBus.getDefault().post(info);
		}
		else
		{
			testInfo = info;
			url = info.s_url;
			pauseStartTime = 0;
			pauseEndTime = 0;
			totalPauseTime = 0;
			monitor = null;
			totalPauseTime = 0;
			threadPool.execute(new DnsResolveTask());
		}

	}

	/**
	 * The player is built before the interrupted check. An IOException from setDataSource is only
	 * printed, and the test then ends through the timeout with code -1.
	 */
	private void start()
	{
		mediaPlayer = new MediaPlayer();
		if (!interrupted)
		{
			BoxLogger.d("播放开始" + "============" + "isOutBreak=" + interrupted);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			try
			{
				BoxLogger.d("播放资源url" + "============" + url);
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepareAsync();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if (timeoutTask != null)
			{
				timeoutTask.cancel();
			}
			if (mTimer != null)
			{
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			// A cancelled Timer cannot schedule again, so each attempt gets a fresh Timer holding
			// one task that fires once after 10000 ms.
			timeoutTask = new TimeoutTask();
			mTimer = new Timer();
			mTimer.schedule(timeoutTask, 10000);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		BoxLogger.e("test播放视屏错误状态码....." + "what" + " ======" + " " + what);
		BoxLogger.e("test播放视屏错误....." + "extra" + "=====" + " = " + extra);
		// The switch is on extra, not what, and only picks a log line, except for extra -1, which
		// also posts DeviceInfo.ipErrorCode.
		switch (extra)
		{
			case MEDIA_ERROR_UNSUPPORTED:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_UNSUPPORTED");
				break;
			case MEDIA_ERROR_MALFORMED:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_MALFORMED");
				break;
			case MEDIA_ERROR_SERVER_DIED:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_SERVER_DIED");
				break;
			case MEDIA_ERROR_TIMED_OUT:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_TIMED_OUT");
				break;
			case MEDIA_ERROR_IO:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_IO");
				break;
			case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
				break;
			case MEDIA_ERROR_UNKNOWN:
				BoxLogger.d("mediplaytask" + "MEDIA_ERROR_UNKNOWN");
				break;
			case -1:
				BoxLogger.d("mediplaytask" + "网络断开异常");
				EventBus.getDefault().post(DeviceInfo.ipErrorCode);
				break;
		}

		BoxLogger.e("MediaplayState.onError");

		// Pauses the monitor and drops the timeout before posting code -1, so neither the timer
		// nor later speed reports overwrite the failure.
		if (monitor != null)
		{
			monitor.pause();
		}
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
		}
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		testInfo.setCode(-1);
		BoxLogger.e("bean任务赋值true" + "=====onError========" + testInfo.toString());
		testInfo.isFinish = true;
		EventBus.getDefault().post(testInfo);
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Posts a RequestOptions with enabled false, the counterpart of the enabled one that
		// onPrepared posts; returning false tells MediaPlayer the error was not handled.
		RequestOptions exceptionOptions = new RequestOptions();
		exceptionOptions.setEnabled(false);
		EventBus.getDefault().post(exceptionOptions);
		return false;
	}

	/**
	 * Matched against extra in onError only to choose a log message.
	 */
	private static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	private static final int MEDIA_ERROR_MALFORMED = -1007;
	private static final int MEDIA_ERROR_IO = -1004;
	private static final int MEDIA_ERROR_UNKNOWN = 1;
	private static final int MEDIA_ERROR_TIMED_OUT = -110;
	private static final int MEDIA_ERROR_SERVER_DIED = 100;
	private static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		Log.i("test", "onInfo.....what = " + what);
		switch (what)
		{
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				pauseStartTime = System.currentTimeMillis();
				break;

			// Each buffering end adds its stall to the total and counts one pause. For example, a
			// start at 1000 ms and an end at 3500 ms add 2500 ms.
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				pauseEndTime = System.currentTimeMillis();
				totalPauseTime += pauseEndTime - pauseStartTime;
				int pauseFrequency = testInfo.getPause_frequency() + 1;
				testInfo.setPause_frequency(pauseFrequency);
				lastPauseTime = System.currentTimeMillis();
				BoxLogger.e("视屏播放时长" + "===================" + 300000L);
				final long durationTime = 300000L;
				// Pause share over a fixed 300000 ms (5 minutes), not the real duration. Integer
				// division runs before the result becomes a float, so 4500 ms of stalls gives 4500 * 10000 /
				// 300000 = 150, formatted as 150.00.
				float pauseRate = totalPauseTime * 10000 / durationTime;
				DecimalFormat twoDecimals = new DecimalFormat("0.00");
				// Rounds to two decimals by formatting and parsing the text back into a float.
				float roundedRate = Float.valueOf(twoDecimals.format(pauseRate));
				BoxLogger.e("frequen_rate===================" + roundedRate);
				testInfo.setPause_frequen_rate(roundedRate);
				// The cast applies before the division, so whole seconds are kept. A total of 2500
				// ms gives 2, and a total under 1000 ms leaves the stored delay unchanged.
				int playDelaySeconds = (int) totalPauseTime / 1000;
				if (playDelaySeconds > 0)
				{
					testInfo.setPlay_delay_time(playDelaySeconds);
				}
				break;
		}
		return false;
	}

	/**
	 * Tears down the player and timer and asks the monitor for its final speed; testInfo is not
	 * posted here.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		BoxLogger.d("onCompletion");
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timeoutTask != null)
		{
			timeoutTask.cancel();
		}
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		if (monitor != null)
		{
			monitor.reportFinalSpeed();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		BoxLogger.d("onPrepared");
		if (mediaPlayer != null)
		{
			mDuration = mediaPlayer.getDuration();
		}
		// Any duration under 300000 ms fails with -3, including -1, which getDuration returns when
		// no duration is known, such as for a live stream.
		if (mDuration < 300000)   //视屏播放时长小于5分钟
		{
			// Both branches cancel the timeout first, because preparation has finished within the
			// 10 s limit.
			if (timeoutTask != null)
			{
				timeoutTask.cancel();
			}
			if (mTimer != null)
			{
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			testInfo.setCode(-3);
			testInfo.isFinish = true;
			EventBus.getDefault().post(testInfo);
			if (mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		else
		{
			BoxLogger.e("test", "duration = " + mDuration);
			if (timeoutTask != null)
			{
				timeoutTask.cancel();
			}
			if (mTimer != null)
			{
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			if (mediaPlayer != null)
			{
				mediaPlayer.start();
			}
			startTime = System.currentTimeMillis();
			// startTest sets monitor to null, so each test gets exactly one monitor, created when
			// playback first starts.
			if (monitor == null)
			{
				monitor = new TrafficMonitor(this.handler, this.context);
				monitor.start();
			}
			RequestOptions options = new RequestOptions();
			options.setDuration(mDuration);
			options.setEnabled(true);
			EventBus.getDefault().post(options);
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. All
	 * message cases, and thus their writes to testInfo, run there, so construction needs a thread
	 * with a Looper.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0: // DNS解析成功
					BoxLogger.d("DNS_TIME_SUCCESS");
					DnsResult res = (DnsResult) msg.obj;
					testInfo.setDns_time(res.dnsTime);
					testInfo.s_ip = res.ip;
					// Checked again because shutdown may have run while DNS resolution was on the
					// pool thread.
					if (!interrupted)
					{
						start();
					}
					break;
				case 1: // DNS解析失败
					BoxLogger.d("DNS_TIME_FAILURE");
					testInfo.setCode(-1);
					BoxLogger.e("bean任务赋值true" + "=====DNS_TIME_FAILURE========" + testInfo.toString());
					testInfo.isFinish = true;
					EventBus.getDefault().post(testInfo);
					break;

				case 4: // 实时速度更新
					// Live progress is posted only while a player exists, the app type is 2 and
					// the task's msg_type is 3.
					if (mediaPlayer != null && BaseApp.getInstance().getType() == 2 && testInfo.msg_type == 3)
					{
						if (totalPauseTime == 0)
						{
							testInfo.setBuffer_ratio(0);
						}
						else
						{
							// Whole-percent share of a fixed 300000 ms window. For example, 4500
							// ms gives 4500 * 100 / 300000 = 1.
							float bufferRatio = (totalPauseTime * 100 / 300000L);
							testInfo.setBuffer_ratio((long) bufferRatio);
						}
						// msg.obj must be a Long here, because the cast unboxes it.
						testInfo.setNow_speed((long) msg.obj);
						testInfo.setTime(mediaPlayer.getCurrentPosition());
						EventBus.getDefault().post(testInfo);
					}
					break;

				case 3: // 测试结束
					BoxLogger.d("MediaplayState.FINISH");
					testInfo.setSvg_down_rate((Long) msg.obj);
					BoxLogger.e("totalePauseTime1" + "======FINISH=======" + totalPauseTime);
					// An open stall with no BUFFERING_END yet is counted up to now. For example, a
					// stall starting at 10000 with the clock now at 13000 adds 3000 ms.
					if (pauseStartTime > pauseEndTime)
					{
						totalPauseTime = totalPauseTime + (System.currentTimeMillis() - pauseStartTime);
					}
					BoxLogger.e("totalePauseTime2" + "=============" + totalPauseTime);
					if (totalPauseTime == 0)
					{
						testInfo.setBuffer_ratio(0);
					}
					else
					{
						float bufferRatio = (totalPauseTime * 100 / 300000L);
						testInfo.setBuffer_ratio((long) bufferRatio);
					}
					BoxLogger.e("totalePauseTime3" + "======FINISH=======" + testInfo.getBuffer_ratio());
					BoxLogger.e("bean任务赋值true" + "======FINISH=======" + testInfo.toString());
					testInfo.isFinish = true;
					testInfo.setCode(200);
					BoxLogger.d("svg_rate=" + testInfo.getSvg_down_rate());
					BoxLogger.d("getPause_frequency" + "======================"
							+ testInfo.getPause_frequency());
					BoxLogger.d("bean盒子时" + " 则发送到TaskManager存储数据库" + "======================" + testInfo.toString());
					EventBus.getDefault().post(testInfo);

					if (timeoutTask != null)
					{
						timeoutTask.cancel();
					}
					if (mTimer != null)
					{
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
					}
					if (mediaPlayer != null)
					{
						if (mediaPlayer.isPlaying())
						{
							mediaPlayer.stop();
						}
						mediaPlayer.release();
						mediaPlayer = null;
					}
					break;

				case 6: // 中断结束
					// Only a test that was started and has not ended yet ends as interrupted.
					if (testInfo != null && !testInfo.isFinish)
					{
						testInfo.setCode(-2);
						testInfo.isFinish = true;
						EventBus.getDefault().post(testInfo);
					}
					break;
			}
		}
	};

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress)
	{
	}

	/**
	 * Runs on a pool thread and touches no player state; it only sends handler message 0 with a
	 * DnsResult or message 1 on failure.
	 */
	private class DnsResolveTask implements Runnable
	{
		@Override
		public void run()
		{
			// When extractIp finds an address in the URL, lookup is skipped: dnsTime is 0 and ip
			// comes from extractHost.
			if (DomainResolver.extractIp(url) != null)
			{
				DnsResult dnsResult = new DnsResult();
				dnsResult.dnsTime = 0;
				dnsResult.ip = DomainResolver.extractHost(url);
				dnsResult.success = true;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = dnsResult;
				handler.sendMessage(msg);
			}
			else
			{
				// Otherwise the host is resolved here, and the result's success flag chooses
				// between message 0 and message 1.
				DnsResult dnsResult = DomainResolver.resolveHost(url);
				if (dnsResult.success)
				{
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = dnsResult;
					handler.sendMessage(msg);
				}
				else
				{
					handler.sendEmptyMessage(1);
				}
			}
		}

	}

	/**
	 * Runs on the Timer's own thread, not the handler's. Fires only if neither onPrepared nor
	 * onError has cancelled it within 10 s, and ends the test with code -1.
	 */
	public class TimeoutTask extends TimerTask
	{
		@Override
		public void run()
		{
			if (mediaPlayer != null)
			{
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// Like onError, it posts disabled options and then code -1, but it leaves the monitor
			// running and runs on the timer thread.
			RequestOptions exceptionOptions = new RequestOptions();
			exceptionOptions.setEnabled(false);
			EventBus.getDefault().post(exceptionOptions);
			testInfo.setCode(-1);
			testInfo.isFinish = true;
			EventBus.getDefault().post(testInfo);
		}
	}

}
