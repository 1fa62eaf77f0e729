// Stand-in for the file chooser library com.thl.filechooser (FileChooserActivity): lists a folder,
// starting at the external storage root; folders open on tap, a file is picked on tap and handed
// back (its absolute path) to the FileSelectCallback when the done button is pressed.
package com.thl.filechooser;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_DONE_TEXT = "doneText";
    static final String EXTRA_BACK_ICON = "backIcon";
    static final String EXTRA_THEME_COLOR = "themeColor";
    static final String EXTRA_CHOOSE_TYPE = "chooseType";
    static final String EXTRA_SHOW_FILE = "showFile";
    private static final String PARENT = "..";

    /** Set by FileChooser.open(); a callback cannot travel in an Intent. */
    static FileChooser.FileSelectCallback callback;

    private File root;
    private File current;
    private File picked;
    private boolean showFile;
    private boolean chooseFolder;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFile = getIntent().getBooleanExtra(EXTRA_SHOW_FILE, true);
        chooseFolder = FileChooser.TYPE_FOLDER.equals(getIntent().getStringExtra(EXTRA_CHOOSE_TYPE));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int colorRes = getIntent().getIntExtra(EXTRA_THEME_COLOR, 0);
        bar.setBackgroundColor(colorRes != 0 ? ContextCompat.getColor(this, colorRes) : 0xFF3879FE);
        ImageButton back = new ImageButton(this);
        int backIcon = getIntent().getIntExtra(EXTRA_BACK_ICON, 0);
        back.setImageResource(backIcon != 0 ? backIcon : android.R.drawable.ic_menu_close_clear_cancel);
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(this);
        String doneText = getIntent().getStringExtra(EXTRA_DONE_TEXT);
        done.setText(TextUtils.isEmpty(doneText) ? "确定" : doneText);
        done.setTextColor(Color.WHITE);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> done());
        bar.addView(done);

        pathView = new TextView(this);
        pathView.setPadding(pad, pad / 2, pad, pad / 2);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                show(file);
            } else {
                picked = file;
                pathView.setText(file.getAbsolutePath());
            }
        });

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(bar);
        page.addView(pathView);
        page.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);

        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File dir) {
        current = dir;
        picked = null;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        adapter.clear();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add(PARENT);
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                if (f.isDirectory() || showFile) {
                    entries.add(f);
                    adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    private void done() {
        File result = chooseFolder ? current : picked;
        if (result == null) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        FileChooser.FileSelectCallback cb = callback;
        callback = null;
        finish();
        if (cb != null) {
            cb.onSelect(result.getAbsolutePath());
        }
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
