/*
 * Gives typed access to every view with an ID that the settings layout needs, so callers read
 * fields instead of calling findViewById. Control runs one way: either inflate overload builds the
 * tree from R.layout.fragment_setting and hands its top view to bind. bind looks up each of the
 * thirty-two required IDs in a fixed order and, only when all are found, passes them to the
 * private constructor. The object holds nothing but final references into that one view tree, so
 * it is tied to that tree.
 */
package com.garrodex.wkDownloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.suke.widget.SwitchButton;
import com.garrodex.wkDownloader.R;

/**
 * Final, with a private constructor, so an instance can only come from bind or from the inflate
 * methods that call it, and never with a view left out.
 */
public final class FragmentSettingBinding implements ViewBinding {
    /**
     * Top view of the layout, handed out by getRoot; bind obtains it by casting the view it
     * receives, so the layout's outer element must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAddCount;

    @NonNull
    public final ImageView ivSubCount;

    @NonNull
    public final LinearLayout llColor;

    @NonNull
    public final LinearLayout llDownloadCount;

    @NonNull
    public final LinearLayout llLocalVideo;

    @NonNull
    public final LinearLayout llLogin;

    @NonNull
    public final LinearLayout llPlayerSelect;

    @NonNull
    public final LinearLayout llSavePath;

    @NonNull
    public final LinearLayout llStartPlugin;

    @NonNull
    public final LinearLayout llTheme;

    @NonNull
    public final LinearLayout llTorrentFile;

    @NonNull
    public final LinearLayout llUser;

    @NonNull
    public final LinearLayout newYearSkin;

    /**
     * switchButton through switchButton9 and switchButtonStartPlugin share one widget type and
     * differ only by layout ID; the binding attaches no listeners and reads no state, so what each
     * switch controls is decided by whoever uses these fields.
     */
    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final SwitchButton switchButton2;

    @NonNull
    public final SwitchButton switchButton3;

    @NonNull
    public final SwitchButton switchButton4;

    @NonNull
    public final SwitchButton switchButton5;

    @NonNull
    public final SwitchButton switchButton6;

    @NonNull
    public final SwitchButton switchButton7;

    @NonNull
    public final SwitchButton switchButton8;

    @NonNull
    public final SwitchButton switchButton9;

    @NonNull
    public final SwitchButton switchButtonStartPlugin;

    /**
     * Declared as ShapeTextView rather than TextView, so the layout's textview1 must be that class
     * or a subclass for the lookup in bind to pass.
     */
    @NonNull
    public final ShapeTextView textview1;

    @NonNull
    public final TextView textview2;

    /**
     * Typed as the AppCompat Toolbar, so the view behind R.id.toolbar must be that class or a
     * subclass, or bind fails with ClassCastException.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvDownloadCount;

    @NonNull
    public final TextView tvLogin;

    @NonNull
    public final TextView tvPlayer;

    @NonNull
    public final TextView tvQQ;

    @NonNull
    public final TextView tvTheme;

    @NonNull
    public final LinearLayout userRights;

    /**
     * Stores each reference and checks nothing; the non-null promise on the public fields holds
     * because bind calls this only after all thirty-two lookups returned a view.
     */
    private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAddCount,
            @NonNull ImageView ivSubCount, @NonNull LinearLayout llColor,
            @NonNull LinearLayout llDownloadCount, @NonNull LinearLayout llLocalVideo,
            @NonNull LinearLayout llLogin, @NonNull LinearLayout llPlayerSelect,
            @NonNull LinearLayout llSavePath, @NonNull LinearLayout llStartPlugin,
            @NonNull LinearLayout llTheme, @NonNull LinearLayout llTorrentFile,
            @NonNull LinearLayout llUser, @NonNull LinearLayout newYearSkin,
            @NonNull SwitchButton switchButton, @NonNull SwitchButton switchButton2,
            @NonNull SwitchButton switchButton3, @NonNull SwitchButton switchButton4,
            @NonNull SwitchButton switchButton5, @NonNull SwitchButton switchButton6,
            @NonNull SwitchButton switchButton7, @NonNull SwitchButton switchButton8,
            @NonNull SwitchButton switchButton9, @NonNull SwitchButton switchButtonStartPlugin,
            @NonNull ShapeTextView textview1, @NonNull TextView textview2, @NonNull Toolbar toolbar,
            @NonNull TextView tvDownloadCount, @NonNull TextView tvLogin, @NonNull TextView tvPlayer,
            @NonNull TextView tvQQ, @NonNull TextView tvTheme, @NonNull LinearLayout userRights) {
        this.rootView = rootView;
        this.ivAddCount = ivAddCount;
        this.ivSubCount = ivSubCount;
        this.llColor = llColor;
        this.llDownloadCount = llDownloadCount;
        this.llLocalVideo = llLocalVideo;
        this.llLogin = llLogin;
        this.llPlayerSelect = llPlayerSelect;
        this.llSavePath = llSavePath;
        this.llStartPlugin = llStartPlugin;
        this.llTheme = llTheme;
        this.llTorrentFile = llTorrentFile;
        this.llUser = llUser;
        this.newYearSkin = newYearSkin;
        this.switchButton = switchButton;
        this.switchButton2 = switchButton2;
        this.switchButton3 = switchButton3;
        this.switchButton4 = switchButton4;
        this.switchButton5 = switchButton5;
        this.switchButton6 = switchButton6;
        this.switchButton7 = switchButton7;
        this.switchButton8 = switchButton8;
        this.switchButton9 = switchButton9;
        this.switchButtonStartPlugin = switchButtonStartPlugin;
        this.textview1 = textview1;
        this.textview2 = textview2;
        this.toolbar = toolbar;
        this.tvDownloadCount = tvDownloadCount;
        this.tvLogin = tvLogin;
        this.tvPlayer = tvPlayer;
        this.tvQQ = tvQQ;
        this.tvTheme = tvTheme;
        this.userRights = userRights;
    }

    /**
     * Returns the exact view bind received, narrowed to LinearLayout, so callers can add it to a
     * container or use it as content without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching; with a null parent LayoutInflater turns none of
     * the top element's layout_ attributes into LayoutParams until the view is added to a
     * container.
     */
    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: with true, LayoutInflater returns parent instead of
        // the layout's own top view, and bind needs that top view. Passing parent still lets the
        // top element's layout attributes become LayoutParams of parent's type.
        View root = inflater.inflate(R.layout.fragment_setting, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the required IDs one by one in the order written and stops at the first that is
     * absent, so a layout lacking several reports only the earliest. Example: with llLogin and
     * tvTheme both gone, the llLogin lookup fails first, the message names llLogin, and tvTheme is
     * never reached.
     */
    @NonNull
    public static FragmentSettingBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress, so after a break it still names the
        // view that was not found.
        int id;
        // Labeled block: each break missingId leaves it early and lands on the throw below; the
        // only way out without a break is the return at its end.
        missingId: {
            id = R.id.ivAddCount;
            // findChildViewById searches the views inside rootView; its generic result is checked
            // against ImageView when assigned, so a view with this ID but another class fails with
            // ClassCastException instead of giving null.
            ImageView ivAddCount = ViewBindings.findChildViewById(rootView, id);
            if (ivAddCount == null) {
                break missingId;
            }

            id = R.id.ivSubCount;
            ImageView ivSubCount = ViewBindings.findChildViewById(rootView, id);
            if (ivSubCount == null) {
                break missingId;
            }

            id = R.id.llColor;
            LinearLayout llColor = ViewBindings.findChildViewById(rootView, id);
            if (llColor == null) {
                break missingId;
            }

            id = R.id.llDownloadCount;
            LinearLayout llDownloadCount = ViewBindings.findChildViewById(rootView, id);
            if (llDownloadCount == null) {
                break missingId;
            }

            id = R.id.llLocalVideo;
            LinearLayout llLocalVideo = ViewBindings.findChildViewById(rootView, id);
            if (llLocalVideo == null) {
                break missingId;
            }

            id = R.id.llLogin;
            LinearLayout llLogin = ViewBindings.findChildViewById(rootView, id);
            if (llLogin == null) {
                break missingId;
            }

            id = R.id.llPlayerSelect;
            LinearLayout llPlayerSelect = ViewBindings.findChildViewById(rootView, id);
            if (llPlayerSelect == null) {
                break missingId;
            }

            id = R.id.llSavePath;
            LinearLayout llSavePath = ViewBindings.findChildViewById(rootView, id);
            if (llSavePath == null) {
                break missingId;
            }

            id = R.id.llStartPlugin;
            LinearLayout llStartPlugin = ViewBindings.findChildViewById(rootView, id);
            if (llStartPlugin == null) {
                break missingId;
            }

            id = R.id.llTheme;
            LinearLayout llTheme = ViewBindings.findChildViewById(rootView, id);
            if (llTheme == null) {
                break missingId;
            }

            id = R.id.llTorrentFile;
            LinearLayout llTorrentFile = ViewBindings.findChildViewById(rootView, id);
            if (llTorrentFile == null) {
                break missingId;
            }

            id = R.id.llUser;
            LinearLayout llUser = ViewBindings.findChildViewById(rootView, id);
            if (llUser == null) {
                break missingId;
            }

            id = R.id.newYearSkin;
            LinearLayout newYearSkin = ViewBindings.findChildViewById(rootView, id);
            if (newYearSkin == null) {
                break missingId;
            }

            id = R.id.switchButton;
            SwitchButton switchButton = ViewBindings.findChildViewById(rootView, id);
            if (switchButton == null) {
                break missingId;
            }

            id = R.id.switchButton2;
            SwitchButton switchButton2 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton2 == null) {
                break missingId;
            }

            id = R.id.switchButton3;
            SwitchButton switchButton3 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton3 == null) {
                break missingId;
            }

            id = R.id.switchButton4;
            SwitchButton switchButton4 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton4 == null) {
                break missingId;
            }

            id = R.id.switchButton5;
            SwitchButton switchButton5 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton5 == null) {
                break missingId;
            }

            id = R.id.switchButton6;
            SwitchButton switchButton6 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton6 == null) {
                break missingId;
            }

            id = R.id.switchButton7;
            SwitchButton switchButton7 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton7 == null) {
                break missingId;
            }

            id = R.id.switchButton8;
            SwitchButton switchButton8 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton8 == null) {
                break missingId;
            }

            id = R.id.switchButton9;
            SwitchButton switchButton9 = ViewBindings.findChildViewById(rootView, id);
            if (switchButton9 == null) {
                break missingId;
            }

            id = R.id.switchButtonStartPlugin;
            SwitchButton switchButtonStartPlugin = ViewBindings.findChildViewById(rootView, id);
            if (switchButtonStartPlugin == null) {
                break missingId;
            }

            id = R.id.textview1;
            ShapeTextView textview1 = ViewBindings.findChildViewById(rootView, id);
            if (textview1 == null) {
                break missingId;
            }

            id = R.id.textview2;
            TextView textview2 = ViewBindings.findChildViewById(rootView, id);
            if (textview2 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvDownloadCount;
            TextView tvDownloadCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDownloadCount == null) {
                break missingId;
            }

            id = R.id.tvLogin;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            id = R.id.tvPlayer;
            TextView tvPlayer = ViewBindings.findChildViewById(rootView, id);
            if (tvPlayer == null) {
                break missingId;
            }

            id = R.id.tvQQ;
            TextView tvQQ = ViewBindings.findChildViewById(rootView, id);
            if (tvQQ == null) {
                break missingId;
            }

            id = R.id.tvTheme;
            TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
            if (tvTheme == null) {
                break missingId;
            }

            id = R.id.userRights;
            LinearLayout userRights = ViewBindings.findChildViewById(rootView, id);
            if (userRights == null) {
                break missingId;
            }

            // Runs only when every lookup succeeded; the LinearLayout cast comes last, so a root
            // of another type fails with ClassCastException after all children are found.
            return new FragmentSettingBinding((LinearLayout) rootView, ivAddCount, ivSubCount,
                    llColor, llDownloadCount, llLocalVideo, llLogin, llPlayerSelect, llSavePath,
                    llStartPlugin, llTheme, llTorrentFile, llUser, newYearSkin, switchButton,
                    switchButton2, switchButton3, switchButton4, switchButton5, switchButton6,
                    switchButton7, switchButton8, switchButton9, switchButtonStartPlugin, textview1,
                    textview2, toolbar, tvDownloadCount, tvLogin, tvPlayer, tvQQ, tvTheme, userRights);
        }
        // The local String may reuse the label's name because Java keeps labels and variables in
        // separate namespaces; getResourceName turns the numeric ID into its full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports a missing view as NullPointerException rather than returning a partly filled
        // binding, so callers never have to null-check the fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
