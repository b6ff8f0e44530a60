/*
 * Drives DownloadSpeedTester and UploadSpeedTester against loopback ServerSockets whose accept
 * behaviour is scripted per test. The test records each SpeedResult posted on the default EventBus
 * as a "now_state/DownState/UpState" string. Each test points a SpeedResult at the socket's port,
 * starts the tester, and pumps the main looper through idleUntil until a field of the result
 * changes. The ping tests hold back one connect with a full accept queue so that its time is slow,
 * then check min, max and average. The other tests drop every connection to check how failed
 * transfers end the run.
 */
package com.lannoto.speedtest;

import android.os.Looper;

import com.lannoto.test.bean.SpeedResult;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadband download engine against test hosts on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSpeedTesterTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /** now_state, DownState and UpState of each post, as they were when posted */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * A field rather than a local so tearDown can cancel whatever run a test left going.
     */
    private final DownloadSpeedTester tester = new DownloadSpeedTester();

    @Subscribe
    public void onEvent(SpeedResult result) {
        posts.add(result.getNow_state() + "/" + result.getDownState() + "/" + result.getUpState());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Cancels before unregistering. EventBus.getDefault() is shared, so a run left going would
        // otherwise post into later tests.
        tester.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same loop as the other test classes use: pumps the main looper every 20 ms and returns on
     * done or timeout without failing.
     */
    private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a SpeedResult aimed at the loopback port with no path, passing msgType through as
     * msg_type.
     */
    private static SpeedResult test(int port, int msgType) {
        SpeedResult result = new SpeedResult();
        result.s_url = "http://" + LOOPBACK.getHostAddress() + ":" + port;
        result.msg_type = msgType;
        return result;
    }

    @Test
    public void pingWithOneAnsweredConnectHasThatTimeAsMinAndMax() throws Exception {
        // A full accept queue drops the first connect's SYN; it gets in on the retry about 1 s
        // later, once one queued connection is taken. Closing the port then refuses the others.
        // The times count from the DNS answer (state 2), right after which the pings start.
        ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
        Socket queued1 = new Socket(LOOPBACK, server.getLocalPort());
        Socket queued2 = new Socket(LOOPBACK, server.getLocalPort());
        new Thread(() -> {
            try {
                long end = System.currentTimeMillis() + 30000;
                // Waits, up to 30 s, for the first post with now_state 2, which marks the start of
                // the pings.
                while (posts.stream().noneMatch(p -> p.startsWith("2/")) && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                Thread.sleep(300);
                // After 300 ms, accepting one queued connection frees the single backlog slot for
                // the first ping's retried SYN.
                server.accept();
                Thread.sleep(1200);
                // The 1200 ms wait covers that retry, about 1 s after the first SYN, before the
                // close refuses the pings still to come.
                server.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        SpeedResult result = test(server.getLocalPort(), 3);
        tester.startTest(result);
        // Loss turns non-zero once the ping phase has a result, so the wait ends there.
        idleUntil(() -> result.getPing_loss() != 0, 30000);

        assertEquals(80, result.getPing_loss());
        // The one answered connect had to wait for the SYN retry, so its time is above 500000.
        assertTrue(result.getPing_max_time() > 500000);
        // With a single answered ping, the minimum, maximum and average all equal that one time.
        assertEquals(result.getPing_max_time(), result.getPing_min_time());
        assertEquals(result.getPing_max_time(), result.getPing_svg_time());
        queued1.close();
        queued2.close();
    }

    @Test
    public void failedDownloadsEndATaskRunOnce() throws Exception {
        // Answers the pings, then drops every HTTP request.
        ServerSocket server = new ServerSocket(0, 50, LOOPBACK);
        // Accepting and closing at once lets every TCP connect succeed, so the pings see no loss,
        // while every HTTP request finds its connection closed.
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    server.accept().close();
                }
            } catch (Exception closed) {
                // test over
            }
        });
        acceptor.start();
        try {
            SpeedResult result = test(server.getLocalPort(), 2);
            tester.startTest(result);
            idleUntil(() -> result.isFinish, 30000);
            // One extra second of pumping, so a second post made after the finish would still be
            // counted.
            idleUntil(() -> false, 1000);

            assertTrue(result.isFinish);
            assertEquals(0, result.getPing_loss());
            // Exactly one post in all: the failed downloads must end the run a single time.
            assertEquals(1, posts.size());
            // Field 1 of the post string is DownState, and -1 there marks the failed download.
            assertEquals(-1, Integer.parseInt(posts.get(0).split("/")[1]));
            assertFalse(result.getIsDownloadFinish());
        } finally {
            server.close();
        }
    }

    @Test
    public void aZeroMillisecondPingBeforeASlowOneStaysTheMinimum() throws Exception {
        // The accept queue (backlog 3) takes four connects at once; the fifth SYN is dropped and
        // gets in on the retry about 1 s later, once the queue is drained.
        ServerSocket server = new ServerSocket(0, 3, LOOPBACK);
        // Waits for the state-2 post, then 500 ms more. By then the first four connects are queued
        // and the fifth is waiting on its retry when draining begins.
        new Thread(() -> {
            try {
                long end = System.currentTimeMillis() + 30000;
                while (posts.stream().noneMatch(p -> p.startsWith("2/")) && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                Thread.sleep(500);
                while (true) {
                    server.accept().close();
                }
            } catch (Exception closed) {
                // test over
            }
        }).start();
        SpeedResult result = test(server.getLocalPort(), 3);
        tester.startTest(result);
        // The maximum turns non-zero once the ping results are in.
        idleUntil(() -> result.getPing_max_time() != 0, 30000);
        // Closing the socket makes accept throw, which ends the drain thread.
        server.close();

        assertTrue(result.getPing_max_time() > 500000);
        // A minimum below 500000 shows that the near-zero time taken before the slow ping is kept.
        assertTrue("min " + result.getPing_min_time(), result.getPing_min_time() < 500000);
    }

    @Test
    public void uploadsThatTheServerDropsEndTheUploadAsFailed() throws Exception {
        // Every accepted connection is closed at once, so each upload connection breaks.
        ServerSocket server = new ServerSocket(0, 50, LOOPBACK);
        new Thread(() -> {
            try {
                while (true) {
                    server.accept().close();
                }
            } catch (Exception closed) {
                // test over
            }
        }).start();
        // A separate tester that tearDown does not cancel, so the finally block cancels it.
        UploadSpeedTester upload = new UploadSpeedTester();
        try {
            SpeedResult result = test(server.getLocalPort(), 3);
            upload.startTest(result);
            idleUntil(() -> result.isFinish, 30000);

            // read as posted: a start that was already queued may still mark the object afterwards
            assertEquals(-1, Integer.parseInt(posts.get(posts.size() - 1).split("/")[2]));
        } finally {
            upload.cancel();
            server.close();
        }
    }
}
