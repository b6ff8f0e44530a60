/*
 * Measures TCP connect times to a host and port given as "host" or "host:port", with port 80 as
 * the default. start resolves the host on a new thread, connectOnce probes it pingCount times in
 * sequence, and aggregateHostPing turns the samples into a PingResult. Progress goes to the
 * caller's Handler as what=1 for an open port, what=3 for a failed probe or lookup and what=2 for
 * the summary. startSpeedTest instead queues one PingTask per speed record on a single-thread
 * executor; each task resolves its record, probeHost aggregates probeSocket samples, and the
 * result is stored on the record and announced over EventBus. The pingCount, timeout, speedRecords
 * and progress fields are shared by both paths and rewritten by each call.
 */
package com.lannoto.tcpping;

import android.os.Handler;
import android.os.Message;

import com.lannoto.log.BoxLogger;
import com.lannoto.net.http.entity.SpeedPingProgress;
import com.lannoto.net.http.entity.TestServiceNetStatusRspBean;
import com.lannoto.test.bean.PingResult;
import com.lannoto.util.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Java implementation of TCP ping. Allows for setting the TCP port. Returns the
 * average RTT of the number of iterations over the same TCP port/host
 * combination.
 */
public class TcpPinger {

	/**
	 * Fallback count. start replaces it with its own value or 5, and startSpeedTest always sets
	 * it to 10.
	 */
	private int pingCount = 4;
	/**
	 * Text before the first colon of start's url; it is also the name probeSocket prints in its
	 * log lines.
	 */
	private String host;
	/**
	 * Written by start's lookup thread before aggregateHostPing runs, then read by every
	 * connectOnce call of that run.
	 */
	private InetAddress address;
	private int port;
	private final int defaultPort = 80;
	/**
	 * Connect timeout in milliseconds for Socket.connect; start falls back to 2000 and
	 * startSpeedTest to 1000 when given zero or less.
	 */
	private int timeout = 30000;
	private String url;
	private boolean cancelled = false;
	/**
	 * Set by start; connectOnce and aggregateHostPing send every message through it, so start must
	 * run before either.
	 */
	private Handler handler;
	/**
	 * Replaced by each start call with an empty list, so a summary covers only that call's probes.
	 */
	private List<SocketBeans.SocketBean> probeResults;
	/**
	 * Created once by the first startSpeedTest and reused afterwards, so every progress event
	 * posts the same mutable object.
	 */
	private SpeedPingProgress progress;
	/**
	 * Replaced by each startSpeedTest call; tasks read this field when they run, so a task still
	 * queued from an earlier batch computes its percent and its final post against the newest
	 * list.
	 */
	private List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> speedRecords;
	/**
	 * Unbounded, so every record of a batch, and every later call, is queued and tested.
	 */
	BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * One worker thread, so queued records are probed one after another in the order they were
	 * queued, and within a batch the last position runs last.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, queue);

	/**
	 *
	 * @param url
	 *            要ping的域名
	 * @param pingCount
	 *            一次测试要ping的次数
	 * @param timeout
	 *            超时时间
	 */
	public void start(String url, int pingCount, int timeout, final Handler handler) {
		BoxLogger.debug("NetSocketBean 1");
		BoxLogger.debug("NetSocketBean 2");
		this.handler = handler;
		// A pingCount of zero or less falls back to 5; for example start(url, 0, 0, h) makes 5
		// probes with a 2000 ms timeout.
		if (pingCount > 0) {
			this.pingCount = pingCount;
		} else {
			this.pingCount = 5;
		}
		if (timeout > 0) {
			this.timeout = timeout;
		} else {
			this.timeout = 2000;
		}
		this.url = url;
		probeResults = new ArrayList<>();
		// Parses "host" or "host:port": "example.com:443" gives port 443 and plain "example.com"
		// keeps 80; a string with two colons, or a port that is not a number, also keeps 80, since
		// the parse error is swallowed.
		String[] hostAndPort = url.split(":");
		this.port = defaultPort;// 默认80端口
		this.host = hostAndPort[0];
		if (hostAndPort.length == 2) {
			try {
				this.port = Integer.parseInt(hostAndPort[1]);
			} catch (Exception e) {
			}
		}
		BoxLogger.debug("tcpping host:port" + host + ":" + port);
		// The lookup and the blocking connects run on a fresh thread, so start returns at once and
		// all results reach the caller only through the handler.
		new Thread() {
			public void run() {
				super.run();
				try {
					address = InetAddress.getByName(host);
					BoxLogger.debug("tcpping ip:port" + address.getHostAddress() + ":" + port);
					if (address != null) {
						aggregateHostPing();
					} else {
						String status = "DNS: Could not find host - " + host + ", aborting";
						Message message = handler.obtainMessage();
						message.what = 3;
						message.obj = status;
						handler.sendMessage(message);
					}
				} catch (UnknownHostException e) {
					// A failed lookup sends what=3 with the status text, and no what=2 summary
					// follows.
					String status = "DNS: Could not find host - " + host + ", aborting";
					Message message = handler.obtainMessage();
					message.what = 3;
					message.obj = status;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Makes one connect to the resolved address and times it in wall-clock milliseconds, from just
	 * before the socket is created until connect returns. Success sends what=1 with the time; a
	 * timeout or any other I/O error sends what=3 and returns a bean that keeps isSuccess false
	 * and time 0.
	 */
	private SocketBeans.SocketBean connectOnce() {
		Socket socket = null;
		SocketBeans.SocketBean bean = new SocketBeans.SocketBean();
		try {
			long startTime = System.currentTimeMillis();
			socket = new Socket();
			socket.connect(new InetSocketAddress(address.getHostAddress(), port), timeout);
			bean.time = System.currentTimeMillis() - startTime;
			bean.isSuccess = true;
			// Closing here and again in finally is harmless, since closing a closed socket has no
			// effect.
			socket.close();
			Message message = handler.obtainMessage();
			message.what = 1;
			message.obj = "Probing " + host + ":" + port + "/tcp" + "- Port is open - time=" + bean.time + "ms" + "\n";
			handler.sendMessage(message);
		} catch (SocketTimeoutException ste) {
			// This catch must come before the IOException one, as SocketTimeoutException is a
			// subclass of it.
			ste.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 3;
			message.obj = "Probing " + host + ":" + port + "/tcp" + "connect timeout" + "\n";
			handler.sendMessage(message);
		} catch (IOException ioe) {
			ioe.printStackTrace();

			Message message = handler.obtainMessage();
			message.what = 3;
			message.obj = "Probing " + host + ":" + port + "/tcp" + " aborting" + "\n";
			handler.sendMessage(message);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bean;

	}

	/**
	 * 连续探测pingCount次，汇总结果并通过handler发送
	 */
	private PingResult aggregateHostPing() {
		int pingSuccessCount = 0;
		long totalTime = 0;
		PingResult result = new PingResult();
		// Probes run one after another on the calling thread, so 5 unanswered probes with a 2000
		// ms timeout take up to about 10 seconds.
		for (int i = 0; i < pingCount; i++) {
			probeResults.add(connectOnce());
		}
		for (SocketBeans.SocketBean bean : probeResults) {
			if (bean.isSuccess) {
				totalTime += bean.time;
				pingSuccessCount++;
				// The first successful probe seeds min_time, so a 0 ms answer stays the minimum.
				if (pingSuccessCount == 1) {
					result.setMin_time(bean.time);
				}
				if (bean.time > result.getMax_time()) {
					result.setMax_time(bean.time);
				}
				if (bean.time < result.getMin_time()) {
					result.setMin_time(bean.time);
				}
			}

		}
		// Integer percent of failed probes, truncated: 4 probes with 3 successes give (4 - 3) *
		// 100 / 4 = 25, and 3 probes with 1 failure give 33. start keeps pingCount at 1 or more,
		// so the size is never zero here.
		int errorRate = (probeResults.size() - pingSuccessCount) * 100 / probeResults.size();
		result.setError_rate(errorRate);
		// Average over successful probes only, in whole milliseconds: times 12, 15 and 20 with one
		// failure give 47 / 3 = 15.
		if (totalTime == 0 || pingSuccessCount == 0) {
			result.setSvg_time(0);
		} else {

			result.setSvg_time(totalTime / pingSuccessCount);
		}
		// Carries the name parsed from the url, not the resolved address.
		result.s_ip = host;
		result.setCode(200);
		// The what=2 summary is sent after all per-probe messages of the run.
		Message message = handler.obtainMessage();
		message.what = 2;
		message.obj = result;
		handler.sendMessage(message);
		BoxLogger.debug("max_time:" + result.getMax_time() + "  min_time:" + result.getMin_time() + " svg_time:" + result.getSvg_time());
		return result;
	}

	/**
	 * Each task keeps its own probeResults, so tasks do not mix samples. pingCount and timeout
	 * are read when the task runs, not when it is queued.
	 */
	class PingTask implements Runnable {
		/**
		 * True when the task was queued for one record only; it then skips progress events and
		 * posts the record list by itself.
		 */
		private boolean singleMode;
		/**
		 * Index of the record in speedRecords, used for the percent and to tell the last record of
		 * a batch.
		 */
		private int position;
		private TestServiceNetStatusRspBean.Data.SpeedRecordDataList speedRecord;

		public PingTask(TestServiceNetStatusRspBean.Data.SpeedRecordDataList speedRecord, int position, boolean singleMode) {
			this.speedRecord = speedRecord;
			this.position = position;
			this.singleMode = singleMode;
		}

		@Override
		public void run() {
			String ip = "";
			String status = "";
			try {
				ip = speedRecord.getS_url();
				List<SocketBeans.SocketBean> probeResults = new ArrayList<>();
				int port = defaultPort;// 默认80端口
				// Same "host:port" parsing as start, applied to the record's s_url.
				String[] hostAndPort = ip.split(":");
				ip = hostAndPort[0];
				if (hostAndPort.length == 2) {
					try {
						port = Integer.parseInt(hostAndPort[1]);
					} catch (Exception e) {
					}
				}
				// The blocking lookup runs on the executor thread; an unknown host throws and goes
				// to the catch below, which reports the error.
				InetAddress recordAddress = InetAddress.getByName(ip);
				BoxLogger.debug("tcpping ip:port" + recordAddress.getHostAddress() + ":" + port);
				if (recordAddress != null) {
					// 测试网络
					BoxLogger.error("测试ping     测试开始  " + recordAddress.getHostAddress() + ":" + port);
					// The numeric address string is passed on, so the pingCount probes reuse this
					// lookup instead of resolving again.
					PingResult result = probeHost(recordAddress.getHostAddress(), port, probeResults);
					String resolvedIp;
					if (recordAddress.getHostAddress() == null) {
						resolvedIp = ip;
					} else {
						resolvedIp = recordAddress.getHostAddress();
					}
					speedRecord.setS_ip(resolvedIp);
					BoxLogger.error("测试ping     bean" + result.toString());
					speedRecord.setBean(result);
					// With no list set, the result is stored on the record but nothing is posted.
					if (speedRecords != null) {
						if (!singleMode) {
							progress.setCurrentName(speedRecord.getS_name());
							// The float cast keeps the division from truncating to 0: position 2
							// of 5 records gives (3 / 5) * 100 = 60, and the last position gives
							// 100.
							int percent = (int) ((float) (position + 1) / speedRecords.size() * 100);
							progress.setProgress(percent);
							EventBus.getDefault().post(progress);
							BoxLogger.error("position===" + position);
						}
						// In batch mode the whole list is posted once, after the last record; in
						// single mode it is posted after each record.
						if (singleMode || position >= speedRecords.size() - 1) {
							EventBus.getDefault().post(speedRecords);// 发送数据
						}

					}
				} else {
					BoxLogger.error("测试ping     " + "无效IP");
					status = "DNS: Could not find host - " + ip + ", aborting";
				}

			} catch (Exception e) {
				BoxLogger.error("测试ping     " + "异常无效IP");
				// Any failure, including DNS, posts DeviceInfo.pingErrorCode; the record list still follows
				// when this was the last record, as on success.
				EventBus.getDefault().post(DeviceInfo.pingErrorCode);
				status = "DNS: Could not find host - " + ip + ", aborting";
				if (speedRecords != null && (singleMode || position >= speedRecords.size() - 1)) {
					EventBus.getDefault().post(speedRecords);// 发送数据
				}
			}
		}
	}

	public void startSpeedTest(List<TestServiceNetStatusRspBean.Data.SpeedRecordDataList> speedRecords, int position, boolean singleMode, int timeout) {
		BoxLogger.debug("NetSocketBean 1");
		// Always 10 probes per record; a later start call overwrites this with its own count.
		this.pingCount = 10;
		if (timeout > 0) {
			this.timeout = timeout;
		} else {
			this.timeout = 1000;
		}
		this.speedRecords = speedRecords;
		if (progress == null) {
			progress = new SpeedPingProgress();
		}

		// Single mode queues only the record at position; an index outside the list throws here,
		// on the caller's thread, before anything is queued.
		if (singleMode) {

			executor.execute(new PingTask(speedRecords.get(position), position, singleMode));
		} else {
			BoxLogger.error("测试ping     size=" + speedRecords.size());
			for (int i = 0; i < speedRecords.size(); i++) {
				BoxLogger.error("测试ping     循环位置 " + i);
				TestServiceNetStatusRspBean.Data.SpeedRecordDataList speedRecord = speedRecords.get(i);
				BoxLogger.error("测试ping     ip" + speedRecord.getS_url() + "      name=" + speedRecord.getS_name());
				// Each record becomes its own task carrying its index, and the tasks run in index
				// order on the one worker.
				executor.execute(new PingTask(speedRecord, i, singleMode));
			}
		}

	}

	/**
	 * Ends startSpeedTest's work: queued records are dropped and the pool's thread stops after the
	 * record it is probing. This pinger takes no new test after it.
	 */
	public void cancel() {
		executor.shutdownNow();
	}

	/**
	 * 对同一地址连续探测pingCount次，汇总最大、最小、平均时间和丢包率
	 *
	 * @return PingResult
	 */
	private PingResult probeHost(String ip, int port, List<SocketBeans.SocketBean> probeResults) {
		int pingSuccessCount = 0;
		long totalTime = 0;
		PingResult result = new PingResult();
		// Probes run in sequence; with pingCount 10 and the 1000 ms default timeout, a record that
		// never answers takes up to about 10 seconds.
		for (int i = 0; i < pingCount; i++) {
			probeResults.add(probeSocket(ip, port));
		}

		BoxLogger.error("测试ping     " + "测试结束，找平均值");
		for (SocketBeans.SocketBean bean : probeResults) {
			if (bean.isSuccess) {
				totalTime += bean.time;
				pingSuccessCount++;
				if (pingSuccessCount == 1) {
					result.setMin_time(bean.time);
				}
				if (bean.time > result.getMax_time()) {
					result.setMax_time(bean.time);
				}
				if (bean.time < result.getMin_time()) {
					result.setMin_time(bean.time);
				}
			}
		}
		// With 10 probes and 7 successes this gives (10 - 7) * 100 / 10 = 30.
		int errorRate = (probeResults.size() - pingSuccessCount) * 100 / probeResults.size();
		result.setError_rate(errorRate);
		if (totalTime == 0 || pingSuccessCount == 0) {
			result.setSvg_time(0);
		} else {
			// Whole-millisecond average over successes only; failed probes add neither time nor
			// count.
			result.setSvg_time(totalTime / pingSuccessCount);
		}
		BoxLogger.debug("max_time:" + result.getMax_time() + "  min_time:" + result.getMin_time() + " svg_time:" + result.getSvg_time());
		return result;
	}

	private SocketBeans.SocketBean probeSocket(String ip, int port) {
		BoxLogger.debug("tcpping NetSocketTask ip:port" + ip + ":" + port);
		// The whole connect is done while holding this pinger's monitor, so probes from different
		// threads never overlap and each waits for the one before it.
		synchronized (this) {
			Socket socket = null;
			SocketBeans.SocketBean probe = new SocketBeans.SocketBean();
			try {
				long startTime = System.currentTimeMillis();
				socket = new Socket();
				InetSocketAddress remoteAddr = new InetSocketAddress(ip, port);
				BoxLogger.error("测试ping     连接开启");
				// Bounded by timeout, unlike connectOnce in this class.
				socket.connect(remoteAddr, timeout);
				BoxLogger.error("测试ping     连接结束");
				// Elapsed milliseconds include socket creation and address building, as the clock
				// starts before them.
				probe.time = System.currentTimeMillis() - startTime;
				probe.isSuccess = true;
				socket.close();
				BoxLogger.error("Probing " + host + ":" + port + "/tcp" + "- Port is open - time=" + probe.time + "ms" + "\n");
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				BoxLogger.error("测试ping     " + "SocketTimeout");
				BoxLogger.error("Probing " + host + ":" + port + "/tcp" + "connect timeout");
			} catch (Exception ioe) {
				ioe.printStackTrace();
				BoxLogger.error("测试ping     " + "IOException");
				BoxLogger.error("Probing " + host + ":" + port + "/tcp" + " aborting");
			} finally {
				BoxLogger.error("测试ping     关闭连接");
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			return probe;
		}

	}
}
