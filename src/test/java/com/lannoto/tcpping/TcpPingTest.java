/*
 * Tests TCP ping two ways on loopback. TcpingTask.runTest delivers its PingResult through the
 * default EventBus into results. TcpPinger.start reports through messages to a Handler on the main
 * looper. Each test opens a port, closes it, or fills its accept queue to get an answered, refused
 * or unanswered connect. idleUntil then pumps the main looper until the expected result or message
 * count shows up.
 */
package com.lannoto.tcpping;

import android.os.Handler;
import android.os.Looper;

import com.lannoto.test.bean.PingResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TCP ping of a listed host (TcpingTask) and of a typed host (TcpPinger.start) on loopback. */
@RunWith(RobolectricTestRunner.class)
public class TcpPingTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /**
     * A copy-on-write list because posts may arrive on a worker thread while the test thread
     * checks contains.
     */
    private final List<PingResult> results = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(PingResult result) {
        results.add(result);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs one listed-host ping on loopback and waits up to 30 s for that bean to be posted,
     * returning it either way.
     */
    private PingResult ping(int port) throws InterruptedException {
        PingResult bean = new PingResult();
        bean.s_url = LOOPBACK.getHostAddress() + ":" + port;
        bean.msg_type = 2;
        new TcpingTask().runTest(bean);
        idleUntil(() -> results.contains(bean), 30000);
        return bean;
    }

    @Test
    public void pingTaskMeasuresAnOpenPortAndFailsOnAClosedOne() throws Exception {
        // The kernel completes connects into the accept queue without accept() being called, so
        // this port answers the pings.
        try (ServerSocket server = new ServerSocket(0, 50, LOOPBACK)) {
            PingResult open = ping(server.getLocalPort());
            assertTrue(open.isFinish);
            assertEquals(200, open.getCode());
            assertEquals(0, open.getError_rate());
            // s_ip is expected to hold the address the host part resolved to.
            assertEquals(LOOPBACK.getHostAddress(), open.s_ip);
            // The average must lie between the minimum and the maximum.
            assertTrue(open.getMin_time() <= open.getSvg_time() && open.getSvg_time() <= open.getMax_time());
        }
        int closedPort;
        // Opening a socket and closing it again gives a port with nothing listening, so connects
        // to it are refused.
        try (ServerSocket gone = new ServerSocket(0, 1, LOOPBACK)) {
            closedPort = gone.getLocalPort();
        }
        PingResult closed = ping(closedPort);
        assertEquals(-1, closed.getCode());
        // Every connect failed, so the error rate is 100.
        assertEquals(100, closed.getError_rate());
    }

    @Test
    public void typedPingGivesUpAfterItsTimeout() throws Exception {
        // A full accept queue leaves the connect unanswered.
        ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
        Socket queued1 = new Socket(LOOPBACK, server.getLocalPort());
        Socket queued2 = new Socket(LOOPBACK, server.getLocalPort());
        List<Object> messages = new CopyOnWriteArrayList<>();
        // Messages with what 2 are stored as their PingResult, and other messages as their what
        // number. The true returned by add marks each one handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what == 2 ? msg.obj : msg.what));
        new TcpPinger().start(LOOPBACK.getHostAddress() + ":" + server.getLocalPort(), 1, 500, handler);
        // Waits until two messages have arrived, or 30 s have passed.
        idleUntil(() -> messages.size() == 2, 30000);

        // The first message has what 3. The second carries a PingResult that counts every connect
        // as an error.
        assertEquals(3, messages.get(0));
        assertEquals(100, ((PingResult) messages.get(1)).getError_rate());
        queued1.close();
        queued2.close();
        server.close();
    }

    @Test
    public void typedPingKeepsAZeroMillisecondAnswerBeforeASlowOneAsItsMinimum() throws Exception {
        // The accept queue (backlog 3) takes four connects at once; the fifth SYN is dropped and
        // gets in on the retry about 1 s later, once the queue is drained.
        ServerSocket server = new ServerSocket(0, 3, LOOPBACK);
        new Thread(() -> {
            try {
                // Sleeps 500 ms before draining, so four connects sit in the queue and the fifth
                // waits for its SYN retry, which lands after the queue is emptied.
                Thread.sleep(500);
                while (true) {
                    server.accept().close();
                }
            } catch (Exception closed) {
                // test over
            }
        }).start();
        List<PingResult> done = new CopyOnWriteArrayList<>();
        // Only what-2 messages are collected. For other messages the callback returns false,
        // leaving them to the Handler's own handleMessage.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> msg.what == 2 && done.add((PingResult) msg.obj));
        new TcpPinger().start(LOOPBACK.getHostAddress() + ":" + server.getLocalPort(), 5, 3000, handler);
        // Waits for the finished PingResult, then closes the socket so accept throws and the drain
        // thread ends.
        idleUntil(() -> done.size() == 1, 30000);
        server.close();

        // The retried connect took over 500, while a quick answer taken earlier must stay the
        // minimum below 500.
        assertTrue(done.get(0).getMax_time() > 500);
        assertTrue("min " + done.get(0).getMin_time(), done.get(0).getMin_time() < 500);
    }
}
