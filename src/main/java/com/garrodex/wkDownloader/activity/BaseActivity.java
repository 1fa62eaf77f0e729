/*
 * Base activity that screens extend. Before the framework's onCreate it applies a theme chosen
 * from stored settings and hides the support action bar. It then adds itself to a shared static
 * activity list until onDestroy and locks the screen to portrait. Subclasses call initToolbar
 * after setting their layout, which binds R.id.toolbar so it finishes on navigation, passes menu
 * clicks back to this activity and styles the status bar through ImmersionBar. The class also
 * provides a click debounce check, one reusable loading popup, toast and snackbar helpers, and
 * helpers that measure system bars or make them transparent.
 */
package com.garrodex.wkDownloader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.garrodex.wkDownloader.KeyboardAction;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.utils.DarkThemeUtil;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.widget.MMToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Declared abstract and does not define the Toolbar menu-item callback itself, so concrete
 * subclasses supply onMenuItemClick, which initToolbar wires to the toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity implements KeyboardAction, Toolbar.OnMenuItemClickListener {

    //最近被点击的View
    public View lastOnClickView;
    //最近一次单击时间
    public static long lastClickTime = 0;
    //间隔时间300 ms
    public static final long CLICK_INTERVAL_TIME = 300;
    //所有活动列表
    public static List<Activity> ActivityList = new ArrayList<>();
    final static private String TAG = "BaseActivity";
    private static final String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Holds the last custom toast so the Toast2 overloads can cancel it before showing the next
     * one.
     */
    private MMToast mmToast ;
    protected MaterialToolbar toolbar;
    /**
     * Stays null until the first showLoadingDialog call. Until then the setter, dismiss and
     * isShowDialog helpers do nothing or report false.
     */
    LoadingPopupView loadingPopupView = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // A theme change rebuilds this screen through its caller's recreate only (DarkThemeUtil).
        DarkThemeUtil.keepMode(this);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the framework builds the window with it
        // rather than with the manifest theme.
        loadTheme();
        hideSupportActionBar();

        super.onCreate(savedInstanceState);
        // Every created activity is added to this static list until it is destroyed.
        ActivityList.add(this);

        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The bar was hidden before creation. If a subclass shows it again, the enabled up arrow
        // reports android.R.id.home, which onOptionsItemSelected turns into finish().
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //可以将 actionBar 当作一个普通控件，使用它原有的一些功能。
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    /**
     * A forced flag wins first. Otherwise the holiday theme needs both of its flags true, and the
     * second flag defaults to true. Failing that, a stored index from 0 to 11 picks a colour
     * style, for example 2 gives blue. Any other index matches no case, so setTheme is not called
     * and the manifest theme stays.
     */
    private void loadTheme() {
        if (SettingUtils.getBooleanSetting("强制新年主题", false)){
            setTheme(R.style.newYear);
        }else {
            if (SettingUtils.getBooleanSetting("开启新年皮肤", false) &&
                    SettingUtils.getBooleanSetting("是否开启新年皮肤", true)){
                setTheme(R.style.newYear);
            }else {
                switch (SettingUtils.getIntSetting("主题颜色类型", 0)) {
                    case 0:
                        setTheme(R.style.def_AppTheme);
                        break;
                    case 1:
                        setTheme(R.style.yellow);
                        break;
                    case 2:
                        setTheme(R.style.blue);
                        break;
                    case 3:
                        setTheme(R.style.red1);
                        break;
                    case 4:
                        setTheme(R.style.purple);
                        break;
                    case 5:
                        setTheme(R.style.orange);
                        break;
                    case 6:
                        setTheme(R.style.pink);
                        break;
                    case 7:
                        setTheme(R.style.black);
                        break;
                    case 8:
                        setTheme(R.style.red2);
                        break;
                    case 9:
                        setTheme(R.style.orange2);
                        break;
                    case 10:
                        setTheme(R.style.green);
                        break;
                    case 11:
                        setTheme(R.style.yellow2);
                        break;
                }
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        return super.onMenuOpened(featureId, menu);

    }

    protected void initToolbar (String title){


        //绑定Toolbar
        toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar leaves the field null and skips all toolbar setup, so
        // subclasses must null-check it.
        if (toolbar != null) {

            // The navigation icon closes the screen rather than dispatching the home menu item.
            toolbar.setNavigationOnClickListener(v -> finish());

            toolbar.setOnMenuItemClickListener(BaseActivity.this);

            toolbar.setTitle(title);


            //沉浸式状态栏
            titleBar(toolbar);
        }

    }

    /**
     * 沉浸式状态栏
     *
     * @param view 花瓶view或者toolbar view
     */

    protected void titleBar(View view) {

        //非深色模式下使用深色状态栏字体
        boolean darkFont = !DarkThemeUtil.systemIsInDarkMode(this);

        ImmersionBar.with(this)
                .statusBarDarkFont(darkFont)
                .titleBar(view)
                .navigationBarColor(R.color.main_bg_color).init();

    }

    /**
     * Same as titleBar but always uses light status-bar text, whatever the system dark mode is.
     */
    protected void titleBar2(View view) {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .titleBar(view)
                .navigationBarColor(R.color.main_bg_color).init();
    }

    /**
     * 隐藏默认actionBar
     */
    protected void hideSupportActionBar(){
        //Remove title bar
        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).hide();
        }
    }

    /**
     * 显示默认actionBar
     */
    protected void showSupportActionBar(){
        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Removal here is the only place the static list drops an activity; without it finished
        // screens would stay referenced from the list.
        ActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * The check is per view. The view is stored in this instance, but the time is static and
     * shared by every activity. Example: a first tap on A at t=1000 returns false and stores 1000.
     * A second tap on A at 1200 gives 200 < 300 and returns true without updating the time. A
     * third tap at 1350 compares with 1000, gets 350, returns false and stores 1350. Tapping a
     * different view always returns false and restarts the timing.
     */
    public boolean isDoubleClick(View v) {

        //同一按钮两次点击之间的间隔少于300ms视为双击
        if (lastOnClickView != v) {
            lastOnClickView = v;
            lastClickTime = SystemClock.uptimeMillis();
            return false;
        }

        long clickTime = SystemClock.uptimeMillis();

        if (clickTime - lastClickTime < CLICK_INTERVAL_TIME) {
            Log.d("btn listener:", "btn is doubleClicked!");
            return true;
        }
        lastClickTime = clickTime;
        Log.d("btn listener:", "btn is clicked!");
        return false;
    }

    public void setLoadingDialogMsg(String msg) {
        if (loadingPopupView != null) {
            loadingPopupView.setTitle(msg);
        }
    }

    public void showLoadingDialog(String msg) {
        if (loadingPopupView == null) {
            // Built once on first use and then reused, so later calls only change the title and
            // show the same popup.
            loadingPopupView = new XPopup.Builder(this).asLoading();
        }
        loadingPopupView.setTitle(msg);
        loadingPopupView.show();
    }

    public boolean isShowDialog() {
        return loadingPopupView == null ? false : loadingPopupView.isShown();
    }

    public void dismissLoadingDialog() {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
        }
    }

    /**
     * 延迟关闭dialog
     */
    public void dismissLoadingDialog(long delayMillis) {
        if (loadingPopupView != null) {
            // The dismissal is posted to the main looper, so it runs on the UI thread after
            // delayMillis. The null check happens only when this method is called.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingPopupView.dismiss();
                }
            }, delayMillis);
        }
    }

    /**
     * 获取navigation的高度
     */
    public int getNavigationHigh() {

        Resources resources = this.getResources();
        // The resource id is looked up by name in the platform's package at runtime and then
        // converted to pixels for the current display.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);

    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {

        int statusBarHeight = 0;
        Resources res = getResources();
        // Before Android Q the id is read by reflection from the internal dimen class. Any
        // reflection or parse failure is caught and the method returns 0. From Q on, the id is
        // looked up by name instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            int resourceId = res.getIdentifier("status_bar_height", "dimen",
                    "android");
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;

    }

    /**
     * 判断底部navigation是否存在
     */
    public boolean isNavigationBarShow() {
        //全面屏设置，隐藏导航条
        boolean isXiaomi = Build.MANUFACTURER.equals("Xiaomi");
        boolean isNoNavigation = false;
        if (isXiaomi) {
            // On that manufacturer, a non-zero global setting means full-screen gestures are in
            // use, so no bar is reported regardless of measured heights.
            isNoNavigation = Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0;

        }

        if (isNoNavigation) {
            return false;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Real height includes the system bars, while getMetrics reports the usable area. Example:
        // real 2400, usable 2256 and status bar 80 gives 2400 - 2256 - 80 = 64 > 0, so a bottom
        // bar is reported. A difference equal to the status bar height gives 0 and reports none.
        int heightDifference = realHeight - dm.heightPixels;
        //判断是否有在底部
        if (heightDifference - getStatusBarHeight() > 0) {
            return true;
        }
        return false;
    }

    /**
     * view 沉浸式状态栏
     */
    public void openImmerseStatus() {
        // On Lollipop and later, content is laid out under the status bar, and also under the
        // navigation bar when none is detected. The status bar is then made transparent, and the
        // navigation bar only when it is absent. Older versions fall back to translucent window
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //判断是否有虚拟按键
            if (isNavigationBarShow()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);

            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
            if (!isNavigationBarShow()) {
                window.setNavigationBarColor(0x00000000);
            }

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!isNavigationBarShow()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }


    }

    /**
     * 设置状态栏字体以及部分图片颜色
     *
     * @param isDark true 深色字体，图片显示深色
     */
    public void setStatusBarTextImgColor(boolean isDark) {

        // Both branches replace the whole system UI visibility value, so layout flags set earlier
        // by openImmerseStatus are cleared. Call this before that method if both are needed.
        if (isDark) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * 设置状态栏的颜色。
     */
    static void setStatusBarColor(Activity activity, int color) {
        // Clears translucency so the solid colour shows and resets every system UI flag to 0,
        // which also gives light status-bar text.
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(0);

        // Turns off fitsSystemWindows on the first child of the content frame and asks for insets
        // again, so the layout stops reserving padding for the bars. An empty content frame skips
        // this.
        ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        View childView = contentView.getChildAt(0);
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, false);
            ViewCompat.requestApplyInsets(childView);
        }
    }

    protected void Toast2(String msg,int duration) {
        // Any earlier toast is cancelled before a new one is built, so only the latest message
        // stays on screen.
        if (this.mmToast==null){
            this.mmToast = new MMToast.Builder(this).setMessage(msg).setSuccess(true).create(duration);
        }else {
            this.mmToast.cancel();
            this.mmToast = new MMToast.Builder(this).setMessage(msg).setSuccess(true).create(duration);
        }
        this.mmToast.show();
    }

    public void Toast2(String msg) {
        if (this.mmToast==null){
            this.mmToast = new MMToast.Builder(this).setMessage(msg).setSuccess(true).create2();
        }else {
            this.mmToast.cancel();
            this.mmToast = new MMToast.Builder(this).setMessage(msg).setSuccess(true).create2();
        }
        this.mmToast.show();
    }

    public void Toast3(View view,String msg) {

        // The action button repeats the message text and has no click listener.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                .setAction(msg, null).show();
    }

    public void Toast3(View view, CharSequence text) {

        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction(text, null).show();
    }

    public void Toast(String msg) {
        // Plain system toast of short length, independent of the custom toast kept in mmToast.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reached from the action bar up arrow enabled in onCreate. The toolbar's own navigation
        // icon finishes through initToolbar instead.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
