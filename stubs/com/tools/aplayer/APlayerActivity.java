// Stand-in for the APlayer video player (com.tools.aplayer.APlayerActivity, a private library).
// It plays nothing: it shows the name and the path/URL it was asked to play, and a cast button
// that calls the caller's CastClickListener.
package com.tools.aplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class APlayerActivity extends Activity {
    public interface CastClickListener {
        void onCast();
    }

    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_IS_LIVE = "isLive";
    private static final String EXTRA_POSITION = "position";
    /** A listener cannot travel in an Intent; the one of the latest playVideo call is kept here. */
    private static CastClickListener castClickListener;

    public static void playVideo(Context context, String name, String path, boolean isLive, int position,
                                 CastClickListener listener) {
        castClickListener = listener;
        Intent intent = new Intent(context, APlayerActivity.class)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_IS_LIVE, isLive)
                .putExtra(EXTRA_POSITION, position);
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
        TextView path = new TextView(this);
        path.setText(intent.getStringExtra(EXTRA_PATH));
        root.addView(path);
        TextView state = new TextView(this);
        state.setText("APlayer (stand-in): not playing; start at " + intent.getIntExtra(EXTRA_POSITION, 0)
                + (intent.getBooleanExtra(EXTRA_IS_LIVE, false) ? ", live" : ""));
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
