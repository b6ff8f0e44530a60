/*
 * Runs DownloadTask against an HttpServer on a free loopback port that answers /file.bin with
 * 300000 zero bytes. The test also subscribes to the default EventBus and records the code of
 * every finished DownloadTaskInfo. Each test starts the task and then calls idleUntil, which pumps
 * the Robolectric main looper so work queued there runs while the test waits. The two tests check
 * that a start made after cancel ends only as cancelled, and that a finished download leaves no
 * new pool- thread behind.
 */
package com.lannoto.download;

import android.os.Looper;

import com.lannoto.test.bean.DownloadTaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file download engine against a small HTTP server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private static final int FILE_SIZE = 300000;
    /**
     * Holds the finish codes. It is a copy-on-write list because the subscriber runs on whichever
     * thread posts the event, while the test thread reads the list.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Subscribe
    public void onEvent(DownloadTaskInfo info) {
        // Only finished infos are recorded, so progress posts are not counted and each ended
        // download adds exactly one entry.
        if (info.isFinish) {
            codes.add(info.getCode());
        }
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
        // Port 0 lets the system pick a free port, which the tests read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file.bin", exchange -> {
            // Sends a fixed length of 300000 bytes followed by that many zero bytes, so the client
            // reads a complete body of known size.
            exchange.sendResponseHeaders(200, FILE_SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[FILE_SIZE]);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pumps the main looper every 20 ms until done holds or millis pass. It does not fail on
     * timeout, so the asserts after it decide the outcome. Called with () -> false, it just waits
     * the full time.
     */
    private static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private DownloadTaskInfo file(String url) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.s_url = url;
        info.msg_type = 3;
        return info;
    }

    @Test
    public void aStartAfterCancelEndsAsCancelledOnly() throws Exception {
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication());
        task.start(file("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin"));
        task.cancel();
        // Drops any finish code the first start and its cancel posted before this point, so the
        // count below covers what follows.
        codes.clear();
        // a host that can't be resolved would end a started download with -1
        DownloadTaskInfo next = file("http://[bad]/file.bin");
        // A second start on the same task after cancel. It is expected to end as cancelled (-2)
        // rather than fail on the bad host.
        task.start(next);
        // Waits a full second, so a late extra finish post would still land in codes before the
        // asserts.
        idleUntil(() -> false, 1000);

        assertEquals(-2, next.getCode());
        // One finish post in total since the clear. A second post would show that the queued start
        // also ran.
        assertEquals(1, codes.size());
    }

    @Test
    public void aFinishedDownloadLeavesNoPoolThreadRunning() throws Exception {
        // Records the threads alive before the download, so only threads it created are checked
        // afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        DownloadTaskInfo info = file("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin");
        new DownloadTask(RuntimeEnvironment.getApplication()).start(info);
        idleUntil(() -> info.isFinish, 10000);
        assertEquals(200, info.getCode());
        // Executors' default thread factory names threads pool-N-thread-M. Any such thread that is
        // new since the snapshot counts as left running.
        BooleanSupplier noPoolThread = () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-"));
        // The pool may take time to wind down after the finish post, so this waits up to 10 s
        // before asserting.
        idleUntil(noPoolThread, 10000);
        assertTrue(noPoolThread.getAsBoolean());
    }
}
