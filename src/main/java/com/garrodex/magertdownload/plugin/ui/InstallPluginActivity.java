package com.garrodex.magertdownload.plugin.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garrodex.wkDownloader.R;

/**
 * 安装插件: tells the user that this feature needs the download plugin, a separate app.
 */
public class InstallPluginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engine_activity_install_plugin);
        findViewById(R.id.engine_install_plugin_close).setOnClickListener(v -> finish());
    }
}
