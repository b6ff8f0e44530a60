/*
 * Drives the account screens under Robolectric against BackendServer: registering with an SMS code
 * and a picked region, logging in and out, changing and resetting a password, sending feedback,
 * and the links out of the login and register screens. Each test builds real activities, types
 * into their fields and clicks their buttons. It then reads the outcome from the latest toast, the
 * next started intent, or the phone held in BaseApp and LoginState. Backend answers arrive
 * asynchronously, so waitFor polls a condition while idling the main looper. requestCode and
 * pickRegion first wait until the screen holds the backend's answer, and only then go on.
 */
package com.dalvetix.accurate.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dalvetix.accurate.R;
import com.dalvetix.accurate.backend.BackendServer;
import com.dalvetix.accurate.util.LoginState;
import com.dalvetix.accurate.view.regionselection.addressselector.AddressSelector;
import com.google.gson.JsonObject;
import com.lannoto.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Every test talks to this backend: some read SMS codes and uploads back from it, and one
        // swaps a handler through it. So it is started before each test rather than once.
        BackendServer.start();
    }

    @Test
    public void newUserRegistersWithAPickedRegionLogsInChangesPasswordAndLogsInWithTheNewOne() throws Exception {
        // A random number per test keeps this run's accounts apart from accounts registered by
        // other tests against the same backend.
        String phone = newPhone();
        RegistActivity regist = register(phone, "secret1");
        // The returned screen has finished but still holds its views, so its region field shows
        // the three picked names joined with no separator.
        assertEquals("广东广州天河", text(regist, R.id.tv_select_rovincial_city));
        // The successful registration hands over to the login screen, which is only inspected here
        // and not launched.
        assertEquals(LoginActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());

        login(phone, "secret1");
        // A successful login records the phone in both BaseApp and LoginState, and the later
        // logout is checked against both.
        assertEquals(phone, BaseApp.getInstance().getC_phone());
        assertEquals(phone, LoginState.getLoginMobile());

        // Tab index 3 of the bottom bar is the settings tab. While logged in, its login button
        // reads as back and the change-password row is visible.
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        ((BottomNavigationBar) main.get().findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Lets the tab switch settle on the main looper before the views are read.
        idle();
        assertEquals(main.get().getString(R.string.back), text(main.get(), R.id.bt_login));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.rl_Modpwd).getVisibility());
        main.get().findViewById(R.id.rl_Modpwd).performClick();
        assertEquals(ModpwdActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // The started intent is only inspected, so the change-password screen is built here by
        // hand while the login state from above is still in place.
        ModpwdActivity modpwd = Robolectric.buildActivity(ModpwdActivity.class).setup().get();
        type(modpwd, R.id.et_old_pwd, "secret1");
        type(modpwd, R.id.et_pwd, "secret2");
        type(modpwd, R.id.et_confirm_pwd, "secret2");
        click(modpwd, R.id.bt_confirm);
        // The screen finishes itself only once the backend accepts the change, so its toast is
        // read after the wait.
        waitFor(modpwd::isFinishing);
        assertEquals(modpwd.getString(R.string.modpwd_ok), ShadowToast.getTextOfLatestToast());

        // While logged in, the same button logs out. It clears both stores, relabels itself login
        // and hides the change-password row.
        click(main.get(), R.id.bt_login);
        assertNull(BaseApp.getInstance().getC_phone());
        assertFalse(LoginState.isLoggedIn());
        assertEquals(main.get().getString(R.string.login), text(main.get(), R.id.bt_login));
        assertEquals(View.GONE, main.get().findViewById(R.id.rl_Modpwd).getVisibility());
        main.destroy();

        // The old password must now be refused. The screen stays open showing the wrong-password
        // toast and is finished by hand before the new password is tried.
        LoginActivity old = loginScreen(phone, "secret1");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        old.finish();
        login(phone, "secret2");
        assertEquals(phone, BaseApp.getInstance().getC_phone());
    }

    @Test
    public void wrongCodeWrongPasswordAndDifferingPasswordsAreRefusedWithTheAppsMessage() throws Exception {
        String phone = newPhone();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Only a code is requested here, and nothing is registered, so the phone stays free for
        // the full register call further down.
        String code = requestCode(regist, phone);
        type(regist, R.id.et_verification_code, code);
        type(regist, R.id.et_pwd, "secret1");
        type(regist, R.id.et_confirm_pwd, "secret9");
        click(regist, R.id.bt_regist);
        // Mismatched passwords are refused on the screen before any request is sent, which is why
        // the toast is read at once without waitFor.
        assertEquals(regist.getString(R.string.pwd_no_match), ShadowToast.getTextOfLatestToast());

        type(regist, R.id.et_confirm_pwd, "secret1");
        // Any six-digit code other than the texted one is wrong. Choosing 000001 when the texted
        // code is 000000, and 000000 otherwise, guarantees the two always differ.
        type(regist, R.id.et_verification_code, code.equals("000000") ? "000001" : "000000");
        pickRegion(regist);
        ((CheckBox) regist.findViewById(R.id.cb_have_read)).setChecked(true);
        click(regist, R.id.bt_regist);
        // This time the backend refuses, so the toast arrives later and the screen must stay open.
        waitFor(() -> regist.getString(R.string.register_fail1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());
        regist.finish();

        // The refused attempt left the phone unregistered, so a full registration with a freshly
        // requested code still succeeds.
        register(phone, "secret1");
        LoginActivity login = loginScreen(phone, "wrong-one");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(BaseApp.getInstance().getC_phone());
        login.finish();

        // Sets the logged-in phone directly instead of going through the login screen, since only
        // the change-password checks are under test.
        BaseApp.getInstance().setC_phone(phone);
        ModpwdActivity modpwd = Robolectric.buildActivity(ModpwdActivity.class).setup().get();
        type(modpwd, R.id.et_old_pwd, "wrong-one");
        type(modpwd, R.id.et_pwd, "secret2");
        type(modpwd, R.id.et_confirm_pwd, "secret3");
        click(modpwd, R.id.bt_confirm);
        // As on the register screen, differing new passwords are refused locally, before the old
        // password is ever sent.
        assertEquals(modpwd.getString(R.string.pwd_no_match), ShadowToast.getTextOfLatestToast());
        type(modpwd, R.id.et_confirm_pwd, "secret2");
        click(modpwd, R.id.bt_confirm);
        // The wrong old password is refused by the backend, so this toast is awaited and the
        // screen stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modpwd.isFinishing());
        modpwd.finish();
    }

    @Test
    public void forgotPasswordResetsItWithAnSmsCode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");

        ForgetpsdActivity forget = Robolectric.buildActivity(ForgetpsdActivity.class).setup().get();
        // The reset needs a code texted for the already registered phone.
        type(forget, R.id.et_verification_code, requestCode(forget, phone));
        type(forget, R.id.et_pwd, "newpass");
        type(forget, R.id.et_confirm_pwd, "newpass");
        click(forget, R.id.bt_confirm);
        // The screen closes itself only after a successful reset, so logging in with the new
        // password afterwards proves the backend stored it.
        waitFor(forget::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        login(phone, "newpass");
        assertEquals(phone, BaseApp.getInstance().getC_phone());
    }

    @Test
    public void feedbackReachesTheBackend() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback, R.id.bt_submit);
        // An empty submission is refused on the screen with no request, so the toast is checked
        // immediately.
        assertEquals(feedback.getString(R.string.input_feedback), ShadowToast.getTextOfLatestToast());

        // The nanoTime suffix makes the text unique, so the matching row in the backend's uploads
        // can only be the one sent by this run.
        String content = "测速结果偏低 " + System.nanoTime();
        type(feedback, R.id.et_content, content);
        click(feedback, R.id.bt_submit);
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
        // Returns every body the backend has received on the feedback path, including those from
        // earlier tests, hence anyMatch rather than a single row.
        List<JsonObject> rows = BackendServer.uploads("base/feedback.action");
        assertTrue(rows.stream().anyMatch(r -> content.equals(r.get("content").getAsString())));
    }

    @Test
    public void loginScreenLeadsToRegisterForgotPasswordAndWeChatSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        assertEquals(ForgetpsdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // No WeChat app on this device: the SDK is asked and the user is told.
        click(login, R.id.bt_wx_login);
        assertEquals(login.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_regist);
        assertEquals(RegistActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Only after the register link is the login screen asserted to have finished.
        assertTrue(login.isFinishing());

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        click(regist, R.id.tv_regist_tips2);
        assertEquals(AgreementActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        click(regist, R.id.tv_privacy);
        assertEquals(PrivacyProtocol.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        regist.finish();
    }

    /** Registers phone through the register screen, with 广东 / 广州 / 天河 picked. */
    private static RegistActivity register(String phone, String password) throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The code must be requested before the passwords are typed, because requestCode waits for
        // the screen to receive the backend's answer.
        type(regist, R.id.et_verification_code, requestCode(regist, phone));
        type(regist, R.id.et_pwd, password);
        type(regist, R.id.et_confirm_pwd, password);
        type(regist, R.id.et_invitation_code, "A1");
        pickRegion(regist);
        ((CheckBox) regist.findViewById(R.id.cb_have_read)).setChecked(true);
        click(regist, R.id.bt_regist);
        // A refused registration never finishes the screen, so any failure here ends as a timeout
        // after 30 seconds.
        waitFor(regist::isFinishing);
        assertEquals(regist.getString(R.string.register_ok), ShadowToast.getTextOfLatestToast());
        return regist;
    }

    /**
     * Logs in and waits for the screen to close itself, which happens only on success; a refused
     * login times waitFor out.
     */
    private static void login(String phone, String password) throws Exception {
        LoginActivity login = loginScreen(phone, password);
        waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills in and submits the login form without waiting, so callers can wait for whichever
     * outcome they expect.
     */
    private static LoginActivity loginScreen(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile_num, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_login);
        return login;
    }

    /** Taps "get code" and returns the code the backend texted once the screen has its answer. */
    private static String requestCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_mobile_num, phone);
        click(screen, R.id.bt_verification_code);
        // the backend keeps the code before it answers: the answer has reached the screen once its token is no
        // longer the placeholder "123456" the screen starts with
        waitFor(() -> smsCode(phone) != null && !"123456".equals(ReflectionHelpers.getField(screen, "smsToken")));
        // Read once more after the wait, whose condition already proved a code is stored for this
        // phone.
        return smsCode(phone);
    }

    /** Opens the region picker and taps 广东, 广州, 天河 in turn. */
    private static void pickRegion(RegistActivity regist) throws Exception {
        // A one-element array lets the lambda passed to waitFor hand the province list back out.
        ListView[] list = new ListView[1];
        // Until the provinces have loaded, the list has no adapter. The popup is then dismissed
        // and opened again on the next poll, until a list with an adapter shows.
        waitFor(() -> {
            click(regist, R.id.tv_select_rovincial_city);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            AddressSelector selector = popup.getContentView().findViewById(R.id.address);
            // The province list is taken as the third child of AddressSelector; the region test
            // below reads it the same way.
            list[0] = (ListView) selector.getChildAt(2);
            if (list[0].getAdapter() == null) {
                popup.dismiss();
                return false;
            }
            return true;
        });
        for (String name : new String[]{"广东", "广州", "天河"}) {
            // Each tap loads the next level into the same list, so the next name is awaited before
            // it is tapped.
            waitFor(() -> list[0].getAdapter() != null && indexOf(list[0], name) >= 0);
            list[0].performItemClick(null, indexOf(list[0], name), 0);
        }
        idle();
        // Tapping the last level must also close the picker.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * Linear scan comparing each adapter item with name. It returns -1 when no item matches, and
     * callers only tap once the index is non-negative.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static String smsCode(String phone) {
        try {
            return BackendServer.smsCode(phone);
        } catch (IOException e) {
            // Wraps the checked IOException so smsCode can be called inside BooleanSupplier
            // lambdas, which cannot throw it.
            throw new IllegalStateException(e);
        }
    }

    private static String newPhone() {
        // Builds eleven digits: 13 followed by a random number zero-padded to nine digits, so 42
        // gives 13000000042.
        return "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted before the caller reads the screen.
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs everything posted or delayed within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Polls every 20 ms and idles the main looper between polls, so callbacks posted by background
     * responses can run. It fails with timed out once 30 seconds of wall-clock time pass.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void anotherProvincePickedAfterAWholeRegionLeavesTheRegionToPickAgain() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        pickRegion(regist);
        click(regist, R.id.tv_select_rovincial_city);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView provinces = (ListView) ((AddressSelector) picker.findViewById(R.id.address)).getChildAt(2);
        provinces.performItemClick(null, indexOf(provinces, "北京"), 0);
        picker.findViewById(R.id.img_guanbi).performClick();

        type(regist, R.id.et_mobile_num, newPhone());
        // The code is never checked: the missing area stops registration on the screen first,
        // which is why the toast is read without waiting.
        type(regist, R.id.et_verification_code, "123456");
        type(regist, R.id.et_pwd, "secret1");
        type(regist, R.id.et_confirm_pwd, "secret1");
        ((CheckBox) regist.findViewById(R.id.cb_have_read)).setChecked(true);
        click(regist, R.id.bt_regist);
        assertEquals(regist.getString(R.string.tips_select_area), ShadowToast.getTextOfLatestToast());
        regist.finish();
    }

    @Test
    public void provincesThatFailedAtStartAreAskedForAgainWhenThePickerOpens() throws Exception {
        // The first district request is refused. Its handler re-registers the action that on
        // returned before throwing, so only that one call fails.
        AtomicBoolean refused = new AtomicBoolean();
        BackendServer.Action[] served = new BackendServer.Action[1];
        served[0] = BackendServer.on("basicdata/district/list.action", (req, ip) -> {
            BackendServer.on("basicdata/district/list.action", served[0]);
            refused.set(true);
            throw new BackendServer.Refused("服务暂停");
        });
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Waits until the screen's start-up request has been refused, so the provinces have to be
        // loaded when the picker opens.
        waitFor(refused::get);

        pickRegion(regist);
        assertEquals("广东广州天河", text(regist, R.id.tv_select_rovincial_city));
        regist.finish();
    }
}
