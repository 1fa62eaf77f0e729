package com.garrodex.wkDownloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.garrodex.wkDownloader.R;

/**
 * 投屏. Casting needs a device on the network that takes the stream; none can be reached here, so
 * the screen shows what would be cast (name and URL) and that no device was found.
 */
public class CastScreenActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_NAME = "name";

    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, CastScreenActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.engine_activity_cast_screen);
        initToolbar(getString(R.string.engine_cast_title));
        String url = getIntent().getStringExtra(EXTRA_URL);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        ((TextView) findViewById(R.id.engine_cast_name)).setText(name == null ? "" : name);
        ((TextView) findViewById(R.id.engine_cast_url)).setText(url == null ? "" : url);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
