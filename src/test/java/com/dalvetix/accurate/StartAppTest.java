/*
 * Robolectric test that drives the app from the launcher intent to its main screen, with
 * BackendServer started before each test, then saves a screenshot and the visible text. startApp
 * does the hand-over: it sets up SplashActivity, accepts the privacy dialog, grants each
 * permission request and feeds the result back, then builds the FragmentActivity the splash
 * started. waitFor keeps real background threads and the main looper moving together. tearDown
 * destroys every controller kept in STARTED, newest first. startApp and waitFor are public static
 * so other tests can reuse the same start sequence.
 */
package com.dalvetix.accurate;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetix.accurate.activity.FragmentActivity;
import com.dalvetix.accurate.activity.MyApplication;
import com.dalvetix.accurate.activity.SplashActivity;
import com.dalvetix.accurate.backend.BackendServer;
import com.lannoto.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app started as the launcher starts it, on the backend stand-in, up to its main
 * screen, which is saved as target/start-screen.png with its visible text in target/start-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    /** Every activity a test built, destroyed afterwards so that none stays on the EventBus. */
    public static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /**
     * Intent extras of the system permission request: the test reads the names from the first and
     * writes the grant results into the second.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /** The request codes of the permission groups the last start asked for. */
    public static final List<Integer> PERMISSION_CODES = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // Resets static application state so the next test does not inherit it.
        MyApplication.isInTask = false;
        // Newest first, so the main screen is torn down before the splash that started it;
        // controllers already destroyed are skipped, so each is destroyed only once.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = STARTED.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    @Test
    public void startsTheAppAndShowsTheMainScreen() throws Exception {
        FragmentActivity main = startApp().get();

        // Six permission groups requested in order, codes 110 to 115. A change to the splash's
        // request order shows up here.
        assertEquals(Arrays.asList(110, 111, 112, 113, 114, 115), PERMISSION_CODES);
        TextView server = main.findViewById(R.id.tv_servername);
        assertEquals("深圳电信测速点", server.getText().toString()); // the auto pick for 127.* (Shenzhen Telecom)
        assertEquals(main.getString(R.string.start_begin_test), ((TextView) main.findViewById(R.id.bt_test)).getText().toString());

        View root = main.getWindow().getDecorView();
        // setup has laid out the decor view at the configured screen size, and NATIVE graphics
        // mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The mkdirs result is ignored; if target already exists this does nothing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> lines = new ArrayList<>();
        visibleText(root, lines);
        Files.write(new File("target/start-screen.txt").toPath(), lines, StandardCharsets.UTF_8);
        // Confirms the server name is actually visible, not just set on a hidden view, because
        // visibleText skips views that are not shown.
        assertTrue(lines.contains("深圳电信测速点"));
    }

    /**
     * Launches SplashActivity from the launcher intent, agrees to the privacy dialog, grants every permission group
     * it asks for, and returns the main screen it opens, once the server list has arrived.
     */
    public static ActivityController<FragmentActivity> startApp() throws Exception {
        // Same action, category and flag as a launcher start, so the splash sees a normal cold
        // start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        STARTED.add(splashController);
        SplashActivity splash = splashController.get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        // Clicked only if the latest dialog is showing, so a start without a privacy prompt
        // carries on without it.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        // Each group's request shows the system's permission prompt; the user allows it and the answer comes back.
        ShadowActivity shadowSplash = shadowOf(splash);
        List<Integer> codes = new ArrayList<>();
        List<Intent> opened = new ArrayList<>();
        // Drains every started intent. Intents with a component are real screens and are
        // collected; the rest are permission prompts answered as granted. Returns true once a
        // screen has opened.
        BooleanSupplier answerPrompts = () -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null) {
                    opened.add(started);
                    continue;
                }
                // A prompt intent must carry the names extra, otherwise reading its length throws.
                String[] names = started.getStringArrayExtra(NAMES);
                int[] granted = new int[names.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // The request code is read before the result is delivered, since handling that
                // result may issue the next request.
                codes.add(shadowSplash.getLastRequestedPermission().requestCode);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                shadowSplash.receiveResult(started, Activity.RESULT_OK, new Intent()
                        .putExtra(NAMES, names)
                        .putExtra(RESULTS, granted));
            }
            return !opened.isEmpty();
        };
        // Polls until the splash starts a screen. The pause and one more pass then collect any
        // prompt or start that arrived just after.
        waitFor(answerPrompts, 30000);
        Thread.sleep(500);
        answerPrompts.getAsBoolean();
        PERMISSION_CODES.clear();
        PERMISSION_CODES.addAll(codes);
        // Exactly one screen must open, it must be the main FragmentActivity, and the splash must
        // be finishing.
        assertEquals(1, opened.size());
        assertEquals(FragmentActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash asks for the IP info as it opens the main screen, whose server list may land first. On a device
        // the connectivity broadcast replayed on registration fetches both again, so the pick ends on the IP info;
        // Robolectric replays none, so the main screen opens once the splash's IP info is in.
        waitFor(() -> BaseApp.ipInfo != null, 30000);
        // Built from the splash's own intent, so the main screen gets the same extras it would on
        // a device.
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class, opened.get(0)).setup();
        STARTED.add(main);
        TextView server = main.get().findViewById(R.id.tv_servername);
        Fragment speed = main.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        // a server kept from an earlier start shows at once: wait for the fresh server list as well
        waitFor(() -> server.getText().length() > 0 && !"暂无服务器".equals(server.getText().toString())
                && ReflectionHelpers.getField(speed, "provinceList") != null, 30000);
        return main;
    }

    /** Runs the main looper (and its clock) while real threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Wall-clock deadline. The looper's clock is advanced separately by idleFor, so timers
        // posted on the main thread fire as time passes.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // Fails the test instead of looping forever when the condition never holds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets worker threads make progress; idleFor then runs the main-thread tasks
            // due within the next 20 ms of looper time.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void visibleText(View view, List<String> lines) {
        // A hidden view and its whole subtree are skipped, since isShown is false for children of
        // a hidden parent.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text are left out, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
        // Depth-first, so lines follow the view tree order rather than their position on screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }
}
