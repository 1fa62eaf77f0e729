/*
 * Builds the five-tab home screen. Each tab's fragment is created once, added under its title as
 * tag and hidden unless it is the current one, so switching tabs only shows and hides fragments.
 * Search keywords and VIEW links are routed by handleIntent, both on first create and from
 * onNewIntent, and every resume checks the clipboard for a new magnet link. A static instance lets
 * other code reach the live activity, and key presses go first to the shown fragment.
 */
package com.garrodex.wkDownloader;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.android.material.tabs.TabLayout;
import com.garrodex.wkDownloader.activity.BaseActivity;
import com.garrodex.wkDownloader.activity.MagnetParseListActivity;
import com.garrodex.wkDownloader.config.AppConfig;
import com.garrodex.wkDownloader.fragment.BaseFragment;
import com.garrodex.wkDownloader.fragment.HomeFragment;
import com.garrodex.wkDownloader.fragment.MeFragment;
import com.garrodex.wkDownloader.fragment.downloadFragment.DownloadFinishFragment;
import com.garrodex.wkDownloader.fragment.downloadFragment.DownloadingFragment;
import com.garrodex.wkDownloader.helper.EasyFloatHelp;
import com.garrodex.wkDownloader.helper.IntentParsMagnetHelp;
import com.garrodex.wkDownloader.search_magnet.event.StartSearchEvent;
import com.garrodex.wkDownloader.search_magnet.fragment.SearchMagnetFragment;
import com.garrodex.wkDownloader.search_magnet.helper.SiteHelper;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The main screen: one tab per part of the app, the floating browser button, and the links that
 * other apps (or the clipboard) hand to the app.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this object, so a newer
     * instance created before the old one is destroyed stays registered.
     */
    private static MainActivity instance;

    /**
     * The titles double as fragment tags and fix each tab's index: index 1 is the search tab that
     * handleIntent selects, and fragments[i] always pairs with tab i.
     */
    private static final String[] TAB_TITLES = {"首页", "磁力搜索", "下载中", "已完成", "我的"};

    private final Fragment[] fragments = new Fragment[TAB_TITLES.length];
    /**
     * The index of the visible fragment; onKeyDown forwards keys to fragments[currentTab].
     */
    private int currentTab = 0;
    /**
     * The last clipboard magnet already handled, so the same text is parsed once rather than on
     * every resume.
     */
    private String lastClipboardMagnet;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores the fragments itself, and looking them
        // up by tag reuses those instead of stacking new copies on top.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = fm.findFragmentByTag(TAB_TITLES[i]);
        }
        // All five are always added together below, so a missing first fragment means a fresh
        // start, and then all five are created.
        if (fragments[0] == null) {
            fragments[0] = new HomeFragment();
            fragments[1] = new SearchMagnetFragment();
            fragments[2] = new DownloadingFragment();
            fragments[3] = new DownloadFinishFragment();
            fragments[4] = new MeFragment();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                ft.add(R.id.mainContainer, fragments[i], TAB_TITLES[i]);
                if (i != 0) {
                    ft.hide(fragments[i]);
                }
            }
            // commitNow rather than commit, so the fragments exist and their hidden state is set
            // before the loop below reads isHidden.
            ft.commitNow();
        }

        TabLayout tabs = findViewById(R.id.mainTabs);
        for (String title : TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        // Recreated: the fragments come back with the page shown before; select its tab.
        for (int i = 0; i < fragments.length; i++) {
            // On a fresh start only index 0 is visible, so tab 0 is selected and currentTab stays
            // 0.
            if (!fragments[i].isHidden()) {
                currentTab = i;
                tabs.getTabAt(i).select();
            }
        }
        // The listener is added after the initial selection, so restoring the tab does not run
        // showTab a second time.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        SiteHelper.init(this, () -> { });
        EasyFloatHelp.INSTANCE.showFloat(this);
        handleIntent(getIntent());
    }

    /**
     * Shows the chosen fragment and hides the other four in one transaction. commit is
     * asynchronous, so the switch takes effect on a later main-thread pass, while currentTab
     * changes at once.
     */
    private void showTab(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
        currentTab = position;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A magnet:, thunder:, ed2k or http(s) link, or a .torrent file (file: or content:), opened
     * with this app; or a keyword for the 磁力搜索 tab (SearchMagnetFragment.start).
     */
    private void handleIntent(Intent intent) {
        // A keyword extra takes priority over any data URI. Selecting tab 1 shows its fragment
        // through the tab listener, and the keyword then goes out as a StartSearchEvent.
        String keyword = intent == null ? null : intent.getStringExtra(SearchMagnetFragment.Companion.getINTENT_KEY_IN_KEYWORD());
        if (keyword != null) {
            ((TabLayout) findViewById(R.id.mainTabs)).getTabAt(1).select();
            EventBus.getDefault().post(new StartSearchEvent(keyword));
            return;
        }
        // Only ACTION_VIEW with a data URI goes further; a null intent also stops here.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        String path = data.getPath();
        // A path ending in .torrent with a file: scheme or no scheme is opened where it lies, for
        // example /sdcard/a.torrent.
        if (path != null && path.endsWith(".torrent") && ("file".equals(data.getScheme()) || data.getScheme() == null)) {
            MagnetParseListActivity.openTorrentFile(this, path, false);
        } else if ("content".equals(data.getScheme())) {
            // 其他应用打开的种子: 复制到种子目录后同样打开
            File file = new File(AppConfig.TORRENT_SAVE_PATH, System.currentTimeMillis() + ".torrent");
            // A content: URI gives no file path, and openTorrentFile needs one, so the stream is
            // first copied into the torrent folder under a millisecond-timestamp name.
            boolean copied;
            try {
                copied = FileIOUtils.writeFileFromIS(file, getContentResolver().openInputStream(data));
            } catch (FileNotFoundException e) {
                // A missing provider file counts as a failed copy and shows the same toast.
                copied = false;
            }
            if (!copied) {
                Toast2("种子文件解析失败");
                return;
            }
            MagnetParseListActivity.openTorrentFile(this, file.getPath(), false);
        } else {
            // Everything else, such as magnet:, thunder:, ed2k: or http(s) links, goes to
            // parseLinks as the full URI text.
            IntentParsMagnetHelp.parseLinks(this, data.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a link copied in another app is picked up when
        // the user comes back.
        checkClipboardMagnet();
    }

    private void checkClipboardMagnet() {
        // The check is on unless this setting has been turned off.
        if (!SettingUtils.getBooleanSetting("自动识别剪贴板磁链", true)) {
            return;
        }
        String text = Utils.getClipboardText(this);
        if (text == null) {
            return;
        }
        text = text.trim();
        // Only text that starts with magnet:? counts. lastClipboardMagnet lives only in memory, so
        // after the activity is recreated the same link is parsed again.
        if (text.startsWith("magnet:?") && !text.equals(lastClipboardMagnet)) {
            lastClipboardMagnet = text;
            IntentParsMagnetHelp.parseLinks(this, text);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment shown = fragments[currentTab];
        // A BaseFragment can consume the key itself; only when it returns false does the activity
        // handle the key.
        if (shown instanceof BaseFragment && ((BaseFragment) shown).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
