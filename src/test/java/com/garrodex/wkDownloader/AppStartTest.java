/*
 * Runs the app under Robolectric to check two things: that the main screen builds its tab bar,
 * swaps fragments when a tab is selected and leaves the base activity's list once destroyed; and
 * that a task row written through the shared DAO session can be read back after the database file
 * is opened again. Both tests rely on static state (the DAO session, MainActivity's instance,
 * BaseActivity's list), so the Robolectric application has to be App.
 */
package com.garrodex.wkDownloader;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.app.BaseAppConfig;
import com.garrodex.magertdownload.dao.DownloadTaskDao;
import com.garrodex.magertdownload.entity.DownloadTask;
import com.garrodex.wkDownloader.activity.BaseActivity;
import com.garrodex.wkDownloader.app.App;
import com.garrodex.wkDownloader.fragment.HomeFragment;
import com.garrodex.wkDownloader.fragment.MeFragment;
import com.garrodex.wkDownloader.fragment.downloadFragment.DownloadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityShowsTheTabsAndSwitchesBetweenThem() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup() runs create, start and resume, so by this point the activity has stored itself
        // as the static instance.
        assertSame(activity, MainActivity.getInstance());
        TabLayout tabs = activity.findViewById(R.id.mainTabs);
        assertEquals(5, tabs.getTabCount());
        // Fragments are found by the tags the activity gives them, and the home one must already
        // be attached and visible right after setup.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home instanceof HomeFragment && home.isVisible());

        tabs.getTabAt(2).select();
        // The fragment change from selecting a tab is committed through the main looper, so until
        // it is idled the downloading fragment would not be visible.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment downloading = activity.getSupportFragmentManager().findFragmentByTag("下载中");
        assertTrue(downloading instanceof DownloadingFragment && downloading.isVisible());
        assertFalse(home.isVisible());
        // The 我的 fragment must already exist even though its tab was never selected.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("我的") instanceof MeFragment);

        // the base activity's list holds a screen until it is destroyed
        assertTrue(BaseActivity.ActivityList.contains(activity));
        controller.pause().stop().destroy();
        assertFalse(BaseActivity.ActivityList.contains(activity));
    }

    @Test
    public void savedTaskReadsBackWhenTheDatabaseIsOpenedAgain() {
        DownloadTask task = new DownloadTask();
        task.setFileName("restart-check.bin");
        task.setPikPakUrl("http://127.0.0.1/restart-check.bin");
        task.setFileSize(1234L);
        task.setStatus(2);
        // The insert goes through the session opened at app start, so the row is in the database
        // file before that file is opened again.
        BaseApp.getDaoSession().getDownloadTaskDao().insert(task);

        // What App.onCreate does at the next start: open the same file into a new session.
        BaseApp.initDaoDatabase();
        // The file sits under the configured save path, which is why the new session finds the row
        // the old session wrote.
        assertTrue(new File(BaseAppConfig.DATABASE_SAVE_PATH, BaseApp.DATABASE_NAME).exists());
        List<DownloadTask> read = BaseApp.getDaoSession().getDownloadTaskDao().queryBuilder()
                .where(DownloadTaskDao.Properties.FileName.eq("restart-check.bin")).list();
        assertEquals(1, read.size());
        assertEquals(1234L, read.get(0).getFileSize());
        assertEquals(2, read.get(0).getStatus());
        assertEquals("http://127.0.0.1/restart-check.bin", read.get(0).getPikPakUrl());
    }
}
