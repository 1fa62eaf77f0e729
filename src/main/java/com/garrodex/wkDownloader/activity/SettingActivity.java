package com.garrodex.wkDownloader.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.fragment.SettingFragment;

/**
 * Hosts SettingFragment, which brings its own layout and toolbar.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingContainer, SettingFragment.newInstance("", ""))
                    .commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's toolbar is the screen's title bar: its back arrow leaves the screen.
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            ((Toolbar) view).setNavigationOnClickListener(v -> finish());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
