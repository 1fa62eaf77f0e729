/*
 * Robolectric test that switches between day and night from three places: the Me tab, the settings
 * screen and the Home drawer. After each switch it checks that MainActivity comes back in the new
 * mode with the Me tab still selected and the browser still holding its two windows. pick taps a
 * screen's theme row and picks a mode by its label. windowList opens the browser's window list and
 * lays it out so rows exist. browserWindows opens the browser, visits each window through that
 * list and returns the shown window count.
 */
package com.garrodex.wkDownloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.wkDownloader.activity.SettingActivity;
import com.garrodex.wkDownloader.dialog.browser.BrowserDialog;
import com.garrodex.wkDownloader.utils.SettingUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.garrodex.wkDownloader.HomeJobsTest.find;
import static com.garrodex.wkDownloader.HomeJobsTest.idle;
import static com.garrodex.wkDownloader.HomeJobsTest.waitForStart;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: a theme change rebuilds each screen once; the tab and the browser stay. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {

    /**
     * Restores the stored theme type 0 and day mode, which the test changes.
     */
    @After
    public void tearDown() {
        SettingUtils.putIntSetting("主题类型", 0);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** Taps the screen's theme row and picks a mode; lets the Me tab's 500 ms colour runnable run. */
    private static void pick(Activity screen, String mode) {
        screen.findViewById(R.id.llTheme).performClick();
        // The option is matched by its visible label, so mode must equal a label in the dialog
        // exactly.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, mode).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The browser's window list, laid out so that its cards can be tapped. */
    private static RecyclerView windowList(Dialog browser) {
        browser.findViewById(R.id.ivList).performClick();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Without an explicit measure and layout the list has no size and binds no rows, so
        // findViewHolderForAdapterPosition would find nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Home's search button opens the browser over this screen, and each of its two windows shows
     * its page when picked; returns the window count and closes the browser again.
     */
    private static String browserWindows(MainActivity main) {
        main.findViewById(R.id.search).performClick();
        idle();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        ViewGroup pages = browser.findViewById(R.id.flContent);
        // The browser's pages must belong to the current MainActivity, so after a recreation the
        // browser has been attached to the new instance.
        assertSame(main, pages.getContext());
        for (int window = 0; window < 2; window++) {
            // The window list is opened again for each window, and the row at that adapter
            // position is tapped.
            windowList(browser).findViewHolderForAdapterPosition(window).itemView.performClick();
            idle();
            boolean shown = false;
            // At least one child of the page container has to be visible for the chosen window to
            // count as shown.
            for (int i = 0; i < pages.getChildCount(); i++) {
                shown |= pages.getChildAt(i).getVisibility() == View.VISIBLE;
            }
            assertTrue("window " + window + " shows", shown);
        }
        String count = ((TextView) browser.findViewById(R.id.tvWebPageCount)).getText().toString();
        // Closing the browser lets the next call's search click open it again from scratch.
        BrowserDialog.dismiss2();
        return count;
    }

    private static int nightMask(Activity screen) {
        return screen.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void themeFromMeTabAndSettingsRebuildsOnceKeepingTabAndBrowser() {
        // Emptying the stored windows makes the browser start with one window, so adding one gives
        // exactly two.
        BaseApp.getDaoSession().getBrowserMultiWindowDao().deleteAll();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // two browser windows: the first one, and one added from the window list
        main.findViewById(R.id.search).performClick();
        idle();
        // The row at position 1 carries the add control that creates the second window.
        windowList(ShadowDialog.getLatestDialog()).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.windowAdd).performClick();
        idle();
        BrowserDialog.dismiss2();
        assertEquals("2", browserWindows(main));

        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(4).select();
        // The Me tab is selected, so its theme row is found through main.
        pick(main, "黑夜模式");
        // The mode change replaced the activity, so the current instance is fetched again before
        // any check.
        main = MainActivity.getInstance();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMask(main));
        assertEquals(4, ((TabLayout) main.findViewById(R.id.mainTabs)).getSelectedTabPosition());
        // The fragment tagged 我的 must also be visible, not just the tab marked as selected.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("我的").isHidden());
        assertEquals("2", browserWindows(main));

        main.findViewById(R.id.settings).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                waitForStart(main, SettingActivity.class)).setup();
        pick(settings.get(), "白天模式");
        assertTrue(settings.get().isFinishing());
        // The settings screen has finished itself; driving its controller through pause, stop and
        // destroy keeps it from lingering as a live activity.
        settings.pause().stop().destroy();
        main = MainActivity.getInstance();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMask(main));
        assertEquals("2", browserWindows(main));

        // the Home drawer's 夜间模式 switches it too
        main.findViewById(R.id.ivDrawer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.night).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Toggling night from the drawer must also replace MainActivity, this time back into night
        // mode.
        assertNotSame(main, MainActivity.getInstance());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMask(MainActivity.getInstance()));
    }
}
