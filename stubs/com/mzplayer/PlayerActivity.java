// Stand-in for the Mz video player (com.mzplayer.PlayerActivity, a private library). It plays
// nothing: it shows the name and the path/URL it was asked to play, and a cast button that calls
// the caller's CastClickListener.
package com.mzplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayerActivity extends Activity {
    public interface CastClickListener {
        void onCast();
    }

    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_EXTRA = "extra";
    /** A listener cannot travel in an Intent; the one of the latest playVideo call is kept here. */
    private static CastClickListener castClickListener;

    public static void playVideo(Context context, String name, String url, String extra, CastClickListener listener) {
        castClickListener = listener;
        Intent intent = new Intent(context, PlayerActivity.class)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_EXTRA, extra);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(intent.getStringExtra(EXTRA_NAME));
        root.addView(title);
        TextView url = new TextView(this);
        url.setText(intent.getStringExtra(EXTRA_URL));
        root.addView(url);
        String extra = intent.getStringExtra(EXTRA_EXTRA);
        TextView state = new TextView(this);
        state.setText("Mz player (stand-in): not playing" + (TextUtils.isEmpty(extra) ? "" : "; " + extra));
        root.addView(state);
        Button cast = new Button(this);
        cast.setText("投屏");
        cast.setEnabled(castClickListener != null);
        cast.setOnClickListener(v -> {
            if (castClickListener != null) {
                castClickListener.onCast();
            }
        });
        root.addView(cast);
        setContentView(root);
    }
}
