/*
 * Robolectric tests that reach the settings screen as a user does, from MainActivity's fifth tab,
 * and check that its choices are stored and take effect elsewhere in the app. Each test opens the
 * screen through openSettings, which keeps the MainActivity in the field main. tearDown then
 * restores day mode, empties AppCompat's static delegate list, signs the user out and deletes any
 * file a test left in made. Stored values are read back through SettingUtils under the keys the
 * screen is expected to write. VIP access is set up by signIn from a JSON user. Dialogs, toasts
 * and started activities are checked with helpers shared from HomeJobsTest.
 */
package com.garrodex.wkDownloader;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.magertdownload.plugin.ui.InstallPluginActivity;
import com.garrodex.magertdownload.service.DownloadTaskManager;
import com.garrodex.wkDownloader.activity.LocalVideoFileActivity;
import com.garrodex.wkDownloader.activity.MagnetParseListActivity;
import com.garrodex.wkDownloader.activity.SettingActivity;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity;
import com.garrodex.wkDownloader.vip.activity.LoginActivity;
import com.garrodex.wkDownloader.vip.entity.UserInfo;
import com.garrodex.wkDownloader.vip.helper.UserHelper;
import com.tools.aplayer.APlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collection;
import java.time.Duration;
import java.util.List;

import static com.garrodex.wkDownloader.HomeJobsTest.dialogShows;
import static com.garrodex.wkDownloader.HomeJobsTest.find;
import static com.garrodex.wkDownloader.HomeJobsTest.idle;
import static com.garrodex.wkDownloader.HomeJobsTest.row;
import static com.garrodex.wkDownloader.HomeJobsTest.toastShown;
import static com.garrodex.wkDownloader.HomeJobsTest.waitForStart;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: the Settings screen, reached from the Me tab's settings row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * KEYS[i] is the setting key behind the switch SWITCHES[i]; the first test walks both arrays
     * by the same index, so the two must stay the same length and order.
     */
    private static final String[] KEYS = {"移动网络下载", "低电量继续", "完成通知", "铃声通知",
            "isShowBrowserFloatButton", "自动勾选视频文件", "自动识别剪贴板磁链"};
    /**
     * The last entry, switchButton8, pairs with the clipboard-magnet key, and the first test
     * toggles it again by id to turn that feature back on.
     */
    private static final int[] SWITCHES = {R.id.switchButton, R.id.switchButton2, R.id.switchButton3,
            R.id.switchButton4, R.id.switchButton6, R.id.switchButton7, R.id.switchButton8};

    /**
     * Exact text of the prompt a signed-in user without VIP gets from a VIP-only row, passed to
     * dialogShows.
     */
    private static final String VIP_ONLY = "该功能为vip专属功能哦,是否前往会员中心?";

    /**
     * Set by openSettings; later steps take the clipboard service from it and resolve the
     * theme_blue colour through it.
     */
    private MainActivity main;
    /**
     * A file created by a test, or null if it creates none; tearDown deletes it.
     */
    private File made;

    @After
    public void tearDown() throws Exception {
        // The finally block empties the delegate list even if switching back to day mode throws,
        // so a later test never recreates this test's activities.
        try {
            // A test may have left the app in night mode; restoring day mode triggers recreation,
            // which the idle lets run before the list is emptied.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            idle();
        } finally {
            forgetEarlierTestsActivities();
        }
        // Undoes signIn so that the next test starts signed out.
        UserHelper.loginOut();
        if (made != null) {
            made.delete();
        }
    }

    /** The app's start: MainActivity, the Me tab, its settings row. */
    private SettingActivity openSettings() {
        // setup() drives the activity through create, start and resume; tab index 4 is the fifth
        // tab, which holds the settings row.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        // The 600 ms idle lets delayed work posted by the tab switch finish before the row is
        // clicked; the Me tab posts a 500 ms colour runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main.findViewById(R.id.settings).performClick();
        // The click only records an intent; waitForStart returns it and SettingActivity is built
        // from that intent, so the screen gets whatever extras the app sent.
        return Robolectric.buildActivity(SettingActivity.class, waitForStart(main, SettingActivity.class)).setup().get();
    }

    /**
     * Builds the user from JSON with a fixed token and nick; 0 gives a signed-in non-VIP user, and
     * the third test passes 42 to open the VIP-only rows.
     */
    private static void signIn(int vip) {
        UserHelper.setUserInfo(new Gson().fromJson("{\"token\":\"t\",\"nick\":\"n\",\"vip\":" + vip
                + ",\"vipType\":\"年费会员\"}", UserInfo.class));
    }

    /**
     * All switches start on; after each is toggled off, a fresh SettingActivity must show them off
     * and SettingUtils must return false even with a default of true, so the values are stored,
     * not defaulted.
     */
    @Test
    public void switchesSurviveReopeningAndGovernWhatTheyControl() throws Exception {
        SettingActivity settings = openSettings();
        for (int id : SWITCHES) {
            SwitchButton button = settings.findViewById(id);
            assertTrue(button.isChecked());
            button.toggle();
        }
        // Lets the toggles' listeners finish writing before the screen is finished and rebuilt.
        idle();
        settings.finish();
        // Built with no intent: a new instance that can only show what it reads from storage.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertFalse(KEYS[i], ((SwitchButton) settings.findViewById(SWITCHES[i])).isChecked());
            assertFalse(KEYS[i], SettingUtils.getBooleanSetting(KEYS[i], true));
        }

        // 自动勾选视频文件 off: the torrent's video comes unticked
        made = new File(RuntimeEnvironment.getApplication().getCacheDir(), "settings.torrent");
        // Writes a torrent built by HomeJobsTest into the cache directory; made lets tearDown
        // delete it.
        Files.write(made.toPath(), HomeJobsTest.torrentBytes("settings", null));
        MagnetParseListActivity.openTorrentFile(settings, made.getAbsolutePath(), false);
        // getNextStartedActivity takes the intent that openTorrentFile started from the settings
        // screen.
        MagnetParseListActivity list = Robolectric.buildActivity(MagnetParseListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // With auto-select off, the first file row's checkbox must start unchecked.
        assertFalse(((CheckBox) row(list.findViewById(R.id.rvTorrentFiles), 0).findViewById(R.id.cbParseFile)).isChecked());

        // 自动识别剪贴板磁链 off: a magnet on the clipboard is left alone when the app comes back
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A magnet link with a 40-character btih hash, the length of a hex SHA-1 info hash.
        clip.setPrimaryClip(ClipData.newPlainText("m", "magnet:?xt=urn:btih:" + "CD".repeat(20)));
        // Records the latest dialog so that 'no new dialog' can be checked by identity after the
        // relaunch.
        Dialog before = ShadowDialog.getLatestDialog();
        // A new MainActivity stands for the app returning to the foreground, when the clipboard
        // check runs.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // ... and on again, it is parsed
        ((SwitchButton) settings.findViewById(R.id.switchButton8)).toggle();
        idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the switch back on, the same clipboard content now brings up the parsing dialog.
        assertTrue(dialogShows("解析中..."));
    }

    /**
     * Signed out, both the colour row and the add-count button ask for login and the confirm
     * button opens LoginActivity; signed in without VIP, both show VIP_ONLY and confirm opens
     * BuyVipActivity, while the count stays 3 on screen and in storage.
     */
    @Test
    public void colourSchemeAndDownloadCountAreRefusedToSignedOutAndNonVipUsers() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.llColor).performClick();
        assertTrue(dialogShows("请先登录哦"));
        // find locates the TextView labelled 确定 inside the dialog's window and clicks it.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.ivAddCount).performClick();
        assertTrue(dialogShows("请先登录哦"));

        signIn(0);
        settings.findViewById(R.id.ivAddCount).performClick();
        assertTrue(dialogShows(VIP_ONLY));
        settings.findViewById(R.id.llColor).performClick();
        assertTrue(dialogShows(VIP_ONLY));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        idle();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, SettingUtils.getIntSetting("同时下载任务数", 3));
        assertEquals("3", ((TextView) settings.findViewById(R.id.tvDownloadCount)).getText().toString());
    }

    @Test
    public void vipColourSchemeRecreatesTheAppAndStoredCountLimitsRunningTasks() throws Exception {
        // Signed in before the screen opens, so it starts out treating the user as VIP.
        signIn(42);
        SettingActivity settings = openSettings();
        // 3 -> 2 -> 1, then the floor
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.ivSubCount).performClick();
        }
        // The third click hits the floor: the screen shows the toast and keeps the value at 1.
        assertTrue(toastShown("最小不能小于1个"));
        assertEquals("1", ((TextView) settings.findViewById(R.id.tvDownloadCount)).getText().toString());
        settings.finish();
        // A fresh instance still shows 1, so the lowered count was stored.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1", ((TextView) settings.findViewById(R.id.tvDownloadCount)).getText().toString());

        // two tasks with no source (ed2k) stay running: with 1 allowed, the second waits
        DownloadTaskManager.pauseAllTask();
        // Both are ed2k links, each with a file size of 10 and a 32-character hash; the stored
        // limit of 1 governs how they are scheduled.
        for (String name : new String[]{"limit-1.iso", "limit-2.iso"}) {
            DownloadTaskManager.addXlOtherTask("ed2k://|file|" + name + "|10|" + "A".repeat(32) + "|/",
                    AppConfig.THUNDER_DOWNLOAD_SAVE_PATH, name);
        }
        // Sorting by file name puts limit-1, the task added first, at index 0.
        List<DownloadTask> tasks = BaseApp.getDaoSession().getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.FileName.like("limit-%.iso")).orderAsc(DownloadTaskDao.Properties.FileName).list();
        try {
            assertEquals(1, tasks.get(0).getStatus());
            assertEquals(3, tasks.get(1).getStatus());
        } finally {
            // The finally block deletes both tasks and restores the default count of 3, so a
            // failed assertion does not leave them for later tests.
            DownloadTaskManager.deleteTasks(tasks, true);
            SettingUtils.putIntSetting("同时下载任务数", 3);
        }

        // colour scheme: pick the third swatch; MainActivity comes back in that style
        MainActivity before = MainActivity.getInstance();
        settings.findViewById(R.id.llColor).performClick();
        idle();
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Position 2 is the third swatch, so the stored colour type becomes 2.
        row(swatches, 2).findViewById(R.id.cardView).performClick();
        idle();
        assertEquals(2, SettingUtils.getIntSetting("主题颜色类型", 0));
        assertTrue(settings.isFinishing());
        assertNotSame(before, MainActivity.getInstance());
        // Resolves colorPrimary from the new MainActivity's theme; matching theme_blue shows that
        // swatch 2 is applied as that colour.
        TypedValue primary = new TypedValue();
        MainActivity.getInstance().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(main.getColor(R.color.theme_blue), primary.data);
    }

    /**
     * A day/night change recreates every activity AppCompat knows, and its list is a static that
     * outlives each test's activities (Robolectric keeps one class loader): keep only this test's.
     */
    private static void forgetEarlierTestsActivities() throws Exception {
        // The field is private, hence setAccessible; get(null) reads it as a static, and clearing
        // the collection drops every activity it recorded.
        Field field = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        field.setAccessible(true);
        ((Collection<?>) field.get(null)).clear();
    }

    @Test
    public void nightThemeModeRecreatesTheAppDark() throws Exception {
        // Cleared before the test too, so the mode change recreates only activities this test
        // builds.
        forgetEarlierTestsActivities();
        SettingActivity settings = openSettings();
        MainActivity before = MainActivity.getInstance();
        settings.findViewById(R.id.llTheme).performClick();
        // Choosing 黑夜模式 in the theme dialog must store theme type 1 and recreate MainActivity in
        // night configuration.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "黑夜模式").performClick();
        idle();
        assertEquals(1, SettingUtils.getIntSetting("主题类型", 0));
        assertNotSame(before, MainActivity.getInstance());
        // The mask keeps only the night bits of uiMode, so other UI-mode flags do not affect the
        // comparison.
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                MainActivity.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void localVideosListsADownloadedVideoAndThePluginSwitchOpensTheInstallScreen() throws Exception {
        // Placed in the app's download folder, where the local-video screen looks for files.
        made = new File(AppConfig.THUNDER_DOWNLOAD_SAVE_PATH, "settings-clip.mp4");
        made.getParentFile().mkdirs();
        // Sixteen zero bytes are enough content for the file to exist and be listed.
        Files.write(made.toPath(), new byte[16]);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.llLocalVideo).performClick();
        LocalVideoFileActivity videos = Robolectric.buildActivity(LocalVideoFileActivity.class,
                waitForStart(settings, LocalVideoFileActivity.class)).setup().get();
        RecyclerView rv = videos.findViewById(R.id.rvLocalVideo);
        // find returns the TextView showing this file name, or null if the list does not show it.
        View item = find(rv, TextView.class, "settings-clip.mp4");
        assertNotNull("the video is listed", item);
        // Clicks the whole row that contains the label, not just the TextView.
        rv.findContainingItemView(item).performClick();
        // toUri(0) turns the player intent and its extras into a string, so contains checks that
        // the file name is passed to the player.
        assertTrue(waitForStart(videos, APlayerActivity.class).toUri(0).contains("settings-clip.mp4"));

        ((SwitchButton) settings.findViewById(R.id.switchButtonStartPlugin)).toggle();
        idle();
        // Building InstallPluginActivity from the intent that the plugin switch started shows that
        // the switch opens it and the screen sets up.
        Robolectric.buildActivity(InstallPluginActivity.class, waitForStart(settings, InstallPluginActivity.class)).setup();
    }
}
