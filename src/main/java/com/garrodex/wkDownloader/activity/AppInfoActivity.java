/*
 * Fills the about screen with the label from the application info and the versionName from this
 * package's PackageInfo, formatted through the home_app_version string.
 */
package com.garrodex.wkDownloader.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.garrodex.wkDownloader.R;

/**
 * 关于: the app's name and version.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        initToolbar("关于");
        TextView tvName = findViewById(R.id.tvAppInfoName);
        TextView tvVersion = findViewById(R.id.tvAppInfoVersion);
        tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName can be null; it becomes an empty string so the formatted text never
            // reads "null".
            version = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, version stays empty and the screen still shows the name.
            e.printStackTrace();
        }
        tvVersion.setText(getString(R.string.home_app_version, version));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
