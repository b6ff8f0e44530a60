/*
 * Runs a four-probe TCP connect test for a PingResult whose s_url holds "host" or "host:port"
 * (port 80 by default) and publishes the filled-in bean over EventBus. runTest parses the url into
 * fields and queues an IpResolverThread on a small pool. That task resolves the host,
 * aggregateResult calls connectOnce four times and writes min, max, average and error rate into
 * the same bean, and the bean is posted with isFinish true and code 200, or -1 when no probe
 * connected or the lookup failed. The host, port, address and pingResult fields are overwritten by
 * every runTest call and read by the tasks when they run. After cancel, runTest posts the bean
 * with code -2 without testing.
 */
package com.lannoto.tcpping;

import com.lannoto.log.BoxLogger;
import com.lannoto.test.bean.PingResult;
import com.lannoto.util.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TcpingTask {
	/**************************常量*************************** */
	private final int defaultPort = 80;// 默认80端口

	/**
	 * Each connect gets a third of this: 30000 / 3 = 10000 ms per probe.
	 */
	private final int TIME_OUT = 30000;
	/**
	 * Set by cancel and checked only at the start of runTest; tasks already queued still run.
	 */
	private boolean cancelled = false;
	/**************************成员变量*************************** */
	private PingResult pingResult;
	private String url;
	private String host;
	private int port;
	/**
	 * Three threads run first; only when 128 tasks wait does the pool grow to 5, and past that
	 * execute throws RejectedExecutionException.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, // 限制并发数3
			1, TimeUnit.SECONDS, // 闲置1秒，就关闭超出核心数的线程
			new LinkedBlockingDeque<Runnable>(128)); // 限定 队列最多存128个任务，超过就拒绝
	/**************************成员变量*************************** */
	private InetAddress address;

	public void cancel() {
		cancelled = true;
	}

	/**
	 *
	 * @param pingResult 前面的对象必须把URL给赋值了
	 */
	public void runTest(PingResult pingResult) {
		BoxLogger.debug("TcpingTask  runTest");
		if (cancelled) {
			pingResult.setCode(-2);
			pingResult.isFinish = true;
			EventBus.getDefault().post(pingResult);
			return;
		}
		this.pingResult = pingResult;
		BoxLogger.error("TcpingTask bean=" + this.pingResult);
		this.url = pingResult.s_url;
		String[] hostAndPort = this.url.split(":");
		this.host = hostAndPort[0];
		this.port = defaultPort;// 默认80端口
		if (hostAndPort.length == 2) {
			try {
				this.port = Integer.parseInt(hostAndPort[1]);
			} catch (Exception e) {

			}
		}
		BoxLogger.debug("TcpingTask host:port" + host + ":" + port);
		// The pool calls the Thread's run method directly; no separate thread is started for it.
		executor.execute(new IpResolverThread());
	}

	/**
	 * 解析域名并执行测试
	 */
	class IpResolverThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				address = InetAddress.getByName(host);
				if (address != null) {
					pingResult.s_ip = address.getHostAddress();
					BoxLogger.debug("TcpingTask ip:port" + address.getHostAddress() + ":" + port);
					aggregateResult();
					pingResult.isFinish = true;
					if (pingResult.getError_rate() == 100) {
						pingResult.setCode(-1);
					} else {
						pingResult.setCode(200);
					}
					EventBus.getDefault().post(pingResult);
				} else {
					pingResult.s_ip = host;
					pingResult.setCode(-1);
					pingResult.isFinish = true;
					EventBus.getDefault().post(pingResult);
				}
			} catch (UnknownHostException e) {
				pingResult.s_ip = host;
				pingResult.setCode(-1);
				pingResult.isFinish = true;
				EventBus.getDefault().post(pingResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 测试一次
	 */
	private SocketBeans.SocketBean connectOnce() {

		Socket socket = null;
		SocketBeans.SocketBean bean = new SocketBeans.SocketBean();
		try {

			long startTime = System.currentTimeMillis();
			socket = new Socket();
			socket.connect(new InetSocketAddress(address.getHostAddress(), port), TIME_OUT / 3);
			bean.time = System.currentTimeMillis() - startTime;
			BoxLogger.error("TcpingTask bean.time=" + bean.time);
			bean.isSuccess = true;
			socket.close();
		} catch (Exception ioe) {
			BoxLogger.error("testOneIP 网络异常");
			ioe.printStackTrace();
			// Posted once per failed probe, so four failures post it four times before the bean
			// itself.
			EventBus.getDefault().post(DeviceInfo.ipErrorCode);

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

	private PingResult aggregateResult() {
		int pingSuccessCount = 0;
		long totalTime = 0;
		int pingCount = 4;
		List<SocketBeans.SocketBean> probeResults = new ArrayList<>();
		for (int i = 0; i < pingCount; i++) {
			probeResults.add(connectOnce());
		}
		for (SocketBeans.SocketBean bean : probeResults) {
			BoxLogger.error("TcpingTask item" + bean.toString());
			if (bean.isSuccess) {
				// Each successful time is scaled by 1000 in place before use: a 25 ms connect is
				// counted as 25000, and min, max and average are all kept in these scaled units.
				bean.time = bean.time * 1000;
				totalTime += bean.time;
				pingSuccessCount++;
				// Accumulates into the caller's bean. Nonzero min/max already on it are kept and
				// compared against; only the run's first answer fills an empty min, so a 0 ms answer stays the min.
				if (this.pingResult.getMin_time() == 0 && pingSuccessCount == 1) {
					this.pingResult.setMin_time(bean.time);
				}
				if (bean.time > this.pingResult.getMax_time()) {
					this.pingResult.setMax_time(bean.time);
				}
				if (bean.time < this.pingResult.getMin_time()) {
					this.pingResult.setMin_time(bean.time);
				}
			}

		}
		int errorRate = 0;
		if (probeResults.size() != 0) {
			// 4 probes with 1 success give (4 - 1) * 100 / 4 = 75; 100 means nothing connected and
			// sets code -1.
			errorRate = (probeResults.size() - pingSuccessCount) * 100 / probeResults.size();
		}
		this.pingResult.setError_rate(errorRate);
		if (totalTime == 0 || pingSuccessCount == 0) {
			this.pingResult.setSvg_time(0);
		} else {

			// Average over successes: 25000 and 35000 give 60000 / 2 = 30000.
			this.pingResult.setSvg_time(totalTime / pingSuccessCount);
		}
		if (this.pingResult.getError_rate() == 100) {
			this.pingResult.setCode(-1);
		} else {
			this.pingResult.setCode(200);
		}
		BoxLogger.debug("TcpingTask max_time:" + this.pingResult.getMax_time() + "  min_time:" + this.pingResult.getMin_time() + " svg_time:" + this.pingResult.getSvg_time());
		BoxLogger.error("TcpingTask bean=========execIP=================" + this.pingResult.toString());
		return this.pingResult;
	}

}
