/*
 * Robolectric tests that drive the account screens end to end against the AppServer started on
 * ports 80 and 443. They open MainActivity, go to the Me tab, follow started activities and shown
 * XPopup dialogs, and check both UI text and UserHelper's stored sign-in. The static helpers find
 * the newest showing popup, click and type by view id, and wait by idling the main looper in
 * wall-clock steps until a condition holds. Each test gets a fresh server state folder and starts
 * and ends signed out through ServerRule. Night mode is reset after every test.
 */
package com.garrodex.wkDownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

import cn.smssdk.SMSSDK;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.wkDownloader.activity.BrowserActivity;
import com.garrodex.wkDownloader.fragment.MeFragment;
import com.garrodex.wkDownloader.vip.activity.LoginActivity;
import com.garrodex.wkDownloader.vip.activity.LoginSuccessActivity;
import com.garrodex.wkDownloader.vip.activity.UserCenterActivity;
import com.garrodex.wkDownloader.vip.entity.UserInfo;
import com.garrodex.wkDownloader.vip.helper.UserHelper;
import com.garrodex.wkDownloader.vip.http.Api;
import com.garrodex.wkDownloader.vip.http.HttpClient;
import com.garrodex.wkDownloader.vip.userPopup.CloseAccountPopup;
import com.garrodex.wkDownloader.vip.userPopup.EditEmailPopup;
import com.garrodex.wkDownloader.vip.userPopup.EditPasswordPopup;
import com.garrodex.wkDownloader.vip.userPopup.LoginPopup;
import com.garrodex.wkDownloader.vip.userPopup.NotInfoRegisterLoginPopup;
import com.garrodex.wkDownloader.vip.userPopup.SetUserNamePopup;
import com.garrodex.wkDownloader.vip.widget.SmoothCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: sign-in, user center and the Me tab against the stand-in server (ports 80/443). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void resetNightMode() {
        // setDefaultNightMode is process-wide, so the theme test's choice would otherwise carry
        // into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    // helpers (VipJobsTest uses them too)

    /** The stand-in server on ports 80/443 with a fresh state folder; signed out before and after. */
    static class ServerRule extends TemporaryFolder {
        @Override
        protected void before() throws Throwable {
            // super.before() creates the temporary root that newFolder needs. The server reads its
            // data from stubs/server/data and writes to the new state folder, and any user left
            // stored by an earlier test is then signed out.
            super.before();
            AppServer.start(80, 443, new File("stubs/server/data"), newFolder("state"));
            UserHelper.loginOut();
        }

        @Override
        protected void after() {
            // Signing out comes before the server stops and the folder is removed, the reverse of
            // before().
            UserHelper.loginOut();
            AppServer.stop();
            super.after();
        }
    }

    /**
     * Polls done about every 70ms of wall time, 50ms of looper time plus a 20ms sleep, and fails
     * after 10 seconds. The sleep gives other threads time, and idleFor runs posted and delayed
     * main-thread work. A final idle() drains whatever the change posted.
     */
    static void await(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        }
        idle();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing popup of that class (XPopup shows each in a Dialog), latest first. */
    @SuppressWarnings("unchecked")
    static <T extends BasePopupView> T popup(Class<T> cls) {
        idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            // Dialogs are checked newest first and only while showing, so a closed dialog still in
            // the shown list is skipped.
            View found = dialogs.get(i).isShowing() ? find(screen(dialogs.get(i).getWindow()), cls::isInstance) : null;
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    static View find(View v, Predicate<View> p) {
        // Depth-first: the loop stops as soon as v itself matches or a child's subtree returns a
        // match. Otherwise v is returned only if it matches.
        for (int i = 0; !p.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) {
                return r;
            }
        }
        return p.test(v) ? v : null;
    }

    static View withText(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        assertNotNull("no view with text " + text, v);
        return v;
    }

    static View screen(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : ((Window) o).getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    static void click(View root, int id) {
        // performClick returns false when the view has no click listener, which fails the test.
        // idle() then runs what the click posted.
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** The activity the app started last must be cls: start it the way Android would. */
    static <T extends Activity> T next(Class<T> cls) {
        idle();
        // getNextStartedActivity consumes the recorded start, so each call checks the next one.
        // The same Intent builds the activity, so its extras reach it.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selects tab index 4 and expects the MeFragment under the tag 我的 to be visible; its root view
     * is returned for lookups.
     */
    static View meTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        idle();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("我的");
        assertTrue(me.isVisible());
        return me.requireView();
    }

    /** A guest account registered and signed in through the server's API; returns its key. */
    static String signInAsGuest() {
        // Uses the API directly with blockingFirst, so no screen is involved. The key from
        // randomRegister is what randomLogin signs in with, and what later tests type back in.
        String key = HttpClient.getApi().randomRegister().blockingFirst().getData();
        UserHelper.setUserInfo(HttpClient.getApi().randomLogin(key).blockingFirst().getData());
        assertTrue(UserHelper.isLogin());
        return key;
    }

    static UserCenterActivity userCenter(View me) {
        // isShown requires the view and every parent to be visible and attached.
        assertTrue(me.findViewById(R.id.ivHead).isShown());
        click(me, R.id.ivHead);
        return next(UserCenterActivity.class);
    }

    static LoginActivity loginScreenFromMeTab(View me) {
        click(me, R.id.ll_Login);
        return next(LoginActivity.class);
    }

    static void signInWithKey(LoginActivity login, String key) {
        // Takes the key path: the guest popup's login button opens XPopup's input dialog, where
        // the key is typed and confirmed. The sign-in result is not awaited here.
        click(screen(login), R.id.loginByNotInfoZc);
        click(popup(NotInfoRegisterLoginPopup.class), R.id.login);
        InputConfirmPopupView input = popup(InputConfirmPopupView.class);
        ((EditText) find(input, v -> v instanceof EditText)).setText(key);
        withText(input, "确定").performClick();
    }

    static String snackbar(Activity a) {
        // Returns an empty string while no snackbar shows, so await can poll it.
        View v = screen(a).findViewById(com.google.android.material.R.id.snackbar_text);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /**
     * Signs in a new guest through the guest popup's submit button. It then checks that the
     * success screen gets the account's user key, and that the Me tab texts and the download
     * manager's uid follow the new account.
     */
    @Test
    public void guestAccountIsCreatedSignedInAndShownOnMeTab() {
        View me = meTab(launch());
        assertEquals("立即登录", text(me, R.id.tvLogin));
        assertEquals(View.GONE, me.findViewById(R.id.switchHideHeadBox).getVisibility());
        LoginActivity login = loginScreenFromMeTab(me);
        click(screen(login), R.id.loginByNotInfoZc);
        click(popup(NotInfoRegisterLoginPopup.class), R.id.submit);
        await(UserHelper::isLogin, "guest sign-in");
        await(login::isFinishing, "login screen closes");
        // The success screen's "key" extra must equal the signed-in user's key.
        Intent success = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(UserHelper.getUserInfo().getUser(), success.getStringExtra("key"));

        String nick = UserHelper.getNickName();
        assertTrue(nick, nick.startsWith("用户"));
        assertEquals(nick, text(me, R.id.tvLogin));
        assertEquals("开通会员", text(me, R.id.vipName));
        assertEquals("开通尊享VIP特权", text(me, R.id.textview1));
        assertEquals(View.GONE, me.findViewById(R.id.switchHideHeadBox).getVisibility()); // SVIP only
        assertEquals(UserHelper.getUid(), DownloadTaskManager.getUid());
    }

    /**
     * QQ sign-in starts an authorisation activity for result. A cancelled result must hide the
     * loading dialog and leave the user signed out.
     */
    @Test
    public void cancelledQqSignInEndsItsSpinner() {
        LoginActivity login = loginScreenFromMeTab(meTab(launch()));
        click(screen(login), R.id.loginByQQ);
        assertTrue(login.isShowDialog());
        Intent auth = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(auth, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(login.isShowDialog());
        assertFalse(UserHelper.isLogin());
    }

    /**
     * Counts UserHelper's private static listeners by reflection, and SMS handlers by how many
     * toasts one code request produces. Both counts are taken before and after three screens are
     * set up and destroyed, and must return to their starting values.
     */
    @Test
    public void closedScreensLetGoOfTheirSmsAndUserListenersAndDelayedWork() throws Exception {
        Field field = UserHelper.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> userListeners = (List<?>) field.get(null);
        int listening = userListeners.size();
        int smsToasts = smsToasts();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        // Setting up the three screens adds exactly two SMS handlers, seen as two more toasts.
        assertEquals(smsToasts + 2, smsToasts());
        assertTrue(userListeners.size() > listening);
        for (ActivityController<?> c : List.of(main, login, center)) {
            c.pause().stop().destroy(); // before the Me tab's status bar colour, 500 ms after its view
        }
        // One second of looper time runs work the screens posted with a delay, so anything still
        // holding a listener would show in the counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(listening, userListeners.size());
        assertEquals(smsToasts, smsToasts());
    }

    /** The toasts the SMS handlers of the open screens show for one (failing) code request. */
    private static int smsToasts() {
        // reset() zeroes the count, so the number returned covers only this one request.
        ShadowToast.reset();
        SMSSDK.getVerificationCode("10013096", "86", "13800000000");
        idle();
        return ShadowToast.shownToastCount();
    }

    /**
     * Sets a password on a guest account, signs out, and signs back in with the key. It then tests
     * the password form's checks in order: empty account, empty password, unticked agreement box,
     * wrong password and finally the right one.
     */
    @Test
    public void passwordSetInUserCenterThenSignOutAndBackInWithKeyAndPassword() {
        String key = signInAsGuest();
        View me = meTab(launch());
        UserCenterActivity uc = userCenter(me);
        click(screen(uc), R.id.amendPass);
        EditPasswordPopup pw = popup(EditPasswordPopup.class);
        type(pw, R.id.vip_new_pass, "secret1");
        type(pw, R.id.vip_new_pass2, "secret1");
        click(pw, R.id.vip_confirm);
        await(() -> UserHelper.getUserInfo().isPass(), "password set");

        click(screen(uc), R.id.loginOut);
        assertFalse(UserHelper.isLogin());
        assertTrue(uc.isFinishing());
        assertEquals("立即登录", text(me, R.id.tvLogin));
        // Signing out also clears the download manager's uid to an empty string.
        assertEquals("", DownloadTaskManager.getUid());
        // Signing out starts MainActivity; next() consumes that start so later checks see only
        // newer ones.
        next(MainActivity.class);

        signInWithKey(loginScreenFromMeTab(me), key);
        await(UserHelper::isLogin, "key sign-in");
        assertEquals(key, UserHelper.getUserInfo().getUser());
        UserHelper.loginOut();

        LoginActivity login = loginScreenFromMeTab(me);
        click(screen(login), R.id.clLogin);
        LoginPopup lp = popup(LoginPopup.class);
        type(lp, R.id.user, "");
        click(lp, R.id.login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(lp, R.id.user, key);
        type(lp, R.id.pass, "");
        click(lp, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(lp, R.id.pass, "wrong-pass");
        click(lp, R.id.login);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertEquals("我已阅读并同意用户协议和隐私政策", text(lp, R.id.y)); // the box's label
        ((SmoothCheckBox) lp.findViewById(R.id.scb)).setChecked(true);
        // With the box ticked the request reaches the server, which refuses the wrong password
        // with the toast awaited next.
        click(lp, R.id.login);
        await(() -> "登录失败：密码错误".equals(ShadowToast.getTextOfLatestToast()), "wrong password refused");
        assertFalse(UserHelper.isLogin());
        type(lp, R.id.pass, "secret1");
        click(lp, R.id.login);
        await(UserHelper::isLogin, "password sign-in");
        assertTrue(login.isFinishing());
        assertEquals(UserHelper.getNickName(), text(me, R.id.tvLogin));
    }

    /**
     * Changes the nickname through SetUserNamePopup in the user center. The new name must reach
     * both the Me tab and the user center, and a fresh info() call reads it back from the server.
     */
    @Test
    public void nicknameChangedInUserCenterShowsOnMeTab() {
        signInAsGuest();
        View me = meTab(launch());
        assertFalse(me.findViewById(R.id.setAvatar).isShown()); // non-VIP: the avatar stays, its setter hides
        UserCenterActivity uc = userCenter(me);
        click(screen(uc), R.id.setUserName);
        SetUserNamePopup p = popup(SetUserNamePopup.class);
        type(p, R.id.vip_input, "磁力小王");
        click(p, R.id.vip_confirm);
        // The Me tab changes without being reopened, once the popup stores the new user info.
        await(() -> "磁力小王".equals(text(me, R.id.tvLogin)), "nickname on the Me tab");
        assertEquals("磁力小王", text(screen(uc), R.id.userNameTv));
        // the server keeps it: a fresh info() reads it back
        assertEquals("磁力小王", HttpClient.getApi().info().blockingFirst().getData().getNick());
    }

    /**
     * Closing the account from the user center signs out and finishes that screen. The old key is
     * then refused, and the refusal shows in a snackbar on the login screen.
     */
    @Test
    public void closingTheAccountSignsOutAndTheKeyNoLongerSignsIn() {
        String key = signInAsGuest();
        View me = meTab(launch());
        UserCenterActivity uc = userCenter(me);
        click(screen(uc), R.id.closeAccount);
        click(popup(CloseAccountPopup.class), R.id.vip_confirm);
        await(() -> !UserHelper.isLogin(), "signed out");
        assertTrue(uc.isFinishing());
        assertEquals("立即登录", text(me, R.id.tvLogin));

        LoginActivity login = loginScreenFromMeTab(me);
        signInWithKey(login, key);
        await(() -> snackbar(login).startsWith("登录失败"), "key refused");
        assertEquals("登录失败：秘钥不存在或已失效", snackbar(login));
        assertFalse(UserHelper.isLogin());
    }

    /**
     * The server closes the session while the device still holds it. Opening the Me tab must find
     * the session stale and sign out.
     */
    @Test
    public void sessionTheServerNoLongerKnowsSignsOutWhenTheMeTabRefreshes() {
        signInAsGuest();
        UserInfo stale = UserHelper.getUserInfo();
        assertEquals(200, HttpClient.getApi().closeAccount().blockingFirst().getCode());
        UserHelper.setUserInfo(stale); // still signed in on this device
        View me = meTab(launch());
        await(() -> !UserHelper.isLogin(), "stale session signed out");
        assertEquals("立即登录", text(me, R.id.tvLogin));
    }

    /**
     * Binds an email with a code read from the server's log: a wrong code must get 400 and the
     * right one 200. It then recovers the password from the login screen, and signs in with the
     * email and the new password found in the returned page.
     */
    @Test
    public void emailCodeFromTheServerLogBindsTheEmailAndRecoversThePassword() {
        String key = signInAsGuest();
        Api api = HttpClient.getApi();
        String email = "reader@mail.example";
        String check = api.sendEmailCode(email).blockingFirst().getData();
        String code = emailCode(email);
        // Prefixing x makes the code wrong while keeping the same check value.
        assertEquals(400, api.bindEmail(form("email", email, "code", "x" + code, "check", check)).blockingFirst().getCode());
        assertEquals(200, api.bindEmail(form("email", email, "code", code, "check", check)).blockingFirst().getCode());
        UserHelper.loginOut();
        // recovered on the sign-in screen: the server's page is shown as content
        LoginActivity login = loginScreenFromMeTab(meTab(launch()));
        click(screen(login), R.id.forgot);
        withText(popup(BottomListPopupView.class), "通过邮箱找回").performClick();
        EditEmailPopup recover = popup(EditEmailPopup.class);
        type(recover, R.id.vip_account, email);
        click(recover, R.id.vip_send);
        // emailCode returns the latest matching log line, so it must wait until this request is
        // done; read earlier, it would return the code of the binding mail.
        await(() -> !recover.getCheck().isEmpty(), "code mailed");
        type(recover, R.id.vip_code, emailCode(email));
        click(recover, R.id.vip_confirm);
        // peekNextStartedActivity leaves the start in place for next() to consume.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, "page shown");
        String page = next(BrowserActivity.class).getIntent().getStringExtra("data");
        assertTrue(page, page != null && page.contains(key));
        // The (?s) flag lets .* cross line breaks. The group takes the run after 新密码： up to the
        // first '<' or whitespace, so "新密码：ab12<br>" gives ab12.
        String pass = page.replaceAll("(?s).*新密码：([^<\\s]+).*", "$1");
        assertEquals(key, api.login(form("user", email, "pass", pass)).blockingFirst().getData().getUser());
    }

    /**
     * Pairs the arguments as key, value, key, value. An odd count throws on the missing value, and
     * a repeated key keeps its last value.
     */
    static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The code of the last mail the server wrote to its log. */
    private static String emailCode(String email) {
        // Keeps the last log line naming that address and throws NoSuchElementException if there
        // is none. It then takes the digits after 验证码, so "mail to a@b 验证码 123456" gives 123456.
        return AppServer.get().getLog().stream().filter(l -> l.contains("mail to " + email))
                .reduce((x, y) -> y).orElseThrow().replaceAll(".*验证码 (\\d+).*", "$1");
    }

    /**
     * Choosing day mode in the theme popup must set the app-wide night mode and update the label,
     * without finishing MainActivity.
     */
    @Test
    public void themeChosenOnMeTabKeepsTheMainScreen() {
        MainActivity main = launch();
        View me = meTab(main);
        click(me, R.id.llTheme);
        withText(popup(BottomListPopupView.class), "白天模式").performClick();
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(main.isFinishing());
        assertEquals("白天模式", text(me, R.id.tvTheme));
    }
}
