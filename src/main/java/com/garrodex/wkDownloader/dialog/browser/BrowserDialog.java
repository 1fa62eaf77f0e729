/*
 * Runs a full-screen in-app web browser inside an XPopup popup, with several windows. Each window
 * is a BrowserMultiWindow row, and its live page is a BrowserPage view stacked in flContent and
 * held in a static map keyed by row id. One static dialog and one static popup are reused across
 * showDialog calls while the caller's context stays the same, and they are hidden rather than
 * destroyed, so open pages survive a hide and a later show. initWebView makes a page current by
 * assigning mAgentWeb and installing a shared WebViewClient and WebChromeClient, whose callbacks
 * compare the reporting WebView with it before touching the title, toolbar or progress bar. Loads
 * update window rows and history through the DAOs of BaseApp's DaoSession, ad requests get empty
 * resources, and downloads go to the system DownloadManager or, for blob URLs, through a script
 * bridge.
 */
package com.garrodex.wkDownloader.dialog.browser;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ClickUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupStatus;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.garrodex.magertdownload.app.BaseApp;
import com.garrodex.magertdownload.dao.BrowserFavoriteDao;
import com.garrodex.magertdownload.dao.BrowserHistoryDao;
import com.garrodex.magertdownload.dao.BrowserMultiWindowDao;
import com.garrodex.magertdownload.dao.DaoSession;
import com.garrodex.magertdownload.entity.BrowserFavorite;
import com.garrodex.magertdownload.entity.BrowserHistory;
import com.garrodex.magertdownload.entity.BrowserMultiWindow;
import com.garrodex.magertdownload.util.TextUtil;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.dialog.AddTaskDialog;
import com.garrodex.wkDownloader.dialog.MyDialog;
import com.garrodex.wkDownloader.utils.AdBlocker;
import com.garrodex.wkDownloader.utils.OkHttpUtil;
import com.garrodex.wkDownloader.utils.SettingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the toolbar menu listener, but onMenuItemClick reports every item as
 * unhandled.
 */
public class BrowserDialog extends FullScreenPopupView implements Toolbar.OnMenuItemClickListener {

    private static final String TAG ="BrowserActivity";

    /**
     * Home page address. It is the URL of the first window created when the table is empty and is
     * restored by onClear. showDialog(context, url) overwrites it so onShow can open that address
     * in a new window, and window switches and new windows also write it.
     */
    public static String currentUrl="http://home.example/api/home.html";

    /**
     * The XPopup wrapper around the dialog. showDialog compares its context with the caller's to
     * choose between showing it again and building a new one, and dismiss2 drives its status
     * directly.
     */
    private static BasePopupView basePopupView=null;
    private Toolbar toolbar;
    /**
     * Live pages keyed by BrowserMultiWindow row id. Being static, it outlives any one dialog
     * instance, which is why onSelect rebuilds entries whose root view is not inside the current
     * flContent.
     */
    public static final HashMap<Long, BrowserPage> browserPageHashMap=new HashMap<>();
    /**
     * Last constructed dialog, assigned in the constructor and again in onCreate. The static back
     * handler and dismiss2 both act through it.
     */
    private static BrowserDialog dialog;
    private LinearLayout root;
    private TextView tvOpenUrl;
    private TextView tvSearch;
    private EditText editText;
    private LinearLayout llInput;
    private FrameLayout flContent;
    private ImageButton ivSc;
    private TextView tvTitle;
    private TextView tvWebPageCount;
    private BrowserMultiWindowPopup mBrowserMultiWindowPopup;
    /**
     * AgentWeb of the page that the back, forward, refresh, favorite, more and address actions
     * use. The click lambdas read this field when clicked, so reassigning it in initWebView is
     * what retargets them.
     */
    private AgentWeb mAgentWeb;
    private BrowserMultiWindow currentMultiWindow=null;
    private BrowserPage currentBrowserPage=null;
    /**
     * Raised by showDialog(context, url) after show(), read in onShow and cleared at the start of
     * openNewWindow, so each such call opens at most one extra window.
     */
    private static boolean isAddNewWindow=false;

    public BrowserDialog(@NonNull Context context) {
        super(context);
        dialog=this;
    }

    /**
     * Returns the status bar height in pixels, used as top padding for the app bar and the address
     * panel. Below Android Q it reads the dimension id from the internal R$dimen class by
     * reflection and returns 0 if any step throws. From Q on it looks up the public android dimen
     * of the same name.
     */
    public static int getStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            int statusBarHeight = 0;
            try {
                @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                String index = clazz.getField("status_bar_height").get(object).toString();
                statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return statusBarHeight;
        } else {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
    }


    /**
     * Reasserts the static reference to this instance before the views are built.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        dialog=this;
        initView();
    }



    /**
     * Builds the first visible page, then wires every control. A page must be chosen before
     * initWebView runs, because the button lambdas and shared clients read mAgentWeb.
     */
    private void initView() {

        flContent = findViewById(R.id.flContent);
        tvWebPageCount = findViewById(R.id.tvWebPageCount);
        ivSc = findViewById(R.id.ivSc);
        ivSc.setOnClickListener(v -> {
            addFavorite(mAgentWeb.getWebCreator().getWebView().getUrl(),mAgentWeb.getWebCreator().getWebView().getTitle());
        });

        // One window-list popup per dialog instance; the ivList handler reuses it on every tap.
        mBrowserMultiWindowPopup = new BrowserMultiWindowPopup(getContext());
        BrowserMultiWindowDao browserMultiWindowDao = BaseApp.getDaoSession().getBrowserMultiWindowDao();

        // With an empty table, a home window row is saved first so that its id can key the page
        // map, and the counter shows 1.
        if (browserMultiWindowDao.queryBuilder().orderDesc(BrowserMultiWindowDao.Properties.Time).list().size()==0) {
            BrowserMultiWindow browserMultiWindow=new BrowserMultiWindow();
            browserMultiWindow.setTitle("网址导航");
            browserMultiWindow.setUrl(currentUrl);
            browserMultiWindow.setTime(System.currentTimeMillis());
            browserMultiWindow.setIconUrl("http://"+ TextUtil.getCentreText2(currentUrl,"//","/")+"/favicon.ico");
            browserMultiWindowDao.save(browserMultiWindow);

            BrowserPage browserPage = buildBrowserPage(browserMultiWindow);
            browserPage.start();
            browserPageHashMap.put(browserMultiWindow.getId(),browserPage);
            flContent.addView(browserPage.getRoot());
            mAgentWeb=browserPage.getMAgentWeb();
            tvWebPageCount.setText("1");
            currentBrowserPage=browserPage;
            currentMultiWindow=browserMultiWindow;

        } else {
            // Rows come newest first, so the stored index "currentPreviewPage" counts from the
            // newest window; openNewWindow writes 0, which is the row it just created. If the
            // index is past the end, the oldest row is used instead: with 3 rows and a stored
            // index of 5, the check 3 > 5 fails and row 2 opens.
            List<BrowserMultiWindow>multiWindowList = browserMultiWindowDao.queryBuilder().orderDesc(BrowserMultiWindowDao.Properties.Time).list();
            tvWebPageCount.setText(multiWindowList.size()+"");
            if (multiWindowList.size()>SettingUtils.getIntSetting("currentPreviewPage",0)) {
                BrowserMultiWindow browserMultiWindow=multiWindowList.get(SettingUtils.getIntSetting("currentPreviewPage",0));
                BrowserPage browserPage = buildBrowserPage(browserMultiWindow);
                browserPage.start();
                browserPageHashMap.put(browserMultiWindow.getId(),browserPage);
                flContent.addView(browserPage.getRoot());
                mAgentWeb=browserPage.getMAgentWeb();
                currentBrowserPage=browserPage;
                currentMultiWindow=browserMultiWindow;
            } else {
                BrowserMultiWindow browserMultiWindow=multiWindowList.get(multiWindowList.size()-1);
                BrowserPage browserPage = buildBrowserPage(browserMultiWindow);
                browserPage.start();
                browserPageHashMap.put(browserMultiWindow.getId(),browserPage);
                flContent.addView(browserPage.getRoot());
                mAgentWeb=browserPage.getMAgentWeb();
                currentBrowserPage=browserPage;
                currentMultiWindow=browserMultiWindow;
            }
        }
        // Makes the chosen page current and installs the shared clients on its WebView.
        initWebView(mAgentWeb);


        // Each tap refreshes the window count and replaces the popup's static listener with one
        // bound to this dialog and its flContent.
        findViewById(R.id.ivList).setOnClickListener(v -> {
            tvWebPageCount.setText(browserMultiWindowDao.queryBuilder().orderDesc(BrowserMultiWindowDao.Properties.Time).list().size()+"");
            mBrowserMultiWindowPopup.showPopup();
            BrowserMultiWindowPopup.setListener(new BrowserMultiWindowPopup.BrowserMultiWindowSelectListener() {

                // Opens a home window, then one second later saves a cover of the current page on
                // a worker thread. The delay gives the new page time to lay out before it is
                // captured.
                @Override
                public void onAdd() {
                    openNewWindow("网址导航", "http://home.example/api/home.html");
                    Handler mHandler=new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(() -> new Thread(() -> BrowserMultiWindowPopup.saveCover(currentBrowserPage.getRoot(),currentMultiWindow)).start(),1000);
                }

                // Destroys every live WebView, then empties the container and the map, and starts
                // again with a single home window. The counter is set to 1 first, and
                // openNewWindow then overwrites it with the table's row count.
                @Override
                public void onClear() {
                    for (Long id:browserPageHashMap.keySet()) {
                        BrowserPage browserPage = browserPageHashMap.get(id);
                        browserPage.getMAgentWeb().getWebCreator().getWebView().destroy();
                    }
                    flContent.removeAllViews();
                    browserPageHashMap.clear();
                    tvWebPageCount.setText("1");
                    currentUrl="http://home.example/api/home.html";
                    openNewWindow("网址导航", "http://home.example/api/home.html");
                }

                // The count shown is however many rows the table holds when this runs. A live page
                // for the removed row is destroyed and detached. When no rows remain, a fresh home
                // window is opened so the container is not left empty.
                @Override
                public void onRemove(int position, BrowserMultiWindow browserMultiWindow) {
                    List<BrowserMultiWindow>list = browserMultiWindowDao.queryBuilder().orderDesc(BrowserMultiWindowDao.Properties.Time).list();
                    tvWebPageCount.setText(list.size()+"");
                    if (browserPageHashMap.containsKey(browserMultiWindow.getId())) {
                        BrowserPage removed = browserPageHashMap.remove(browserMultiWindow.getId());
                        removed.getMAgentWeb().getWebCreator().getWebView().destroy();
                        flContent.removeView(removed.getRoot());
                    }
                    if (list.size()==0) {
                        openNewWindow("网址导航","http://home.example/api/home.html");
                    }
                }

                @Override
                public void onSelect(int position, BrowserMultiWindow browserMultiWindow) {
                    BrowserPage browserPage;
                    // Pages are built lazily: a window chosen for the first time gets its
                    // BrowserPage here, and after that the existing page is reused. A page of a
                    // popup built over an earlier activity is not in flContent: it is built again.
                    if (!browserPageHashMap.containsKey(browserMultiWindow.getId())
                            ||browserPageHashMap.get(browserMultiWindow.getId()).getRoot().getParent()!=flContent) {
                        browserPage=buildBrowserPage(browserMultiWindow);
                        browserPage.start();
                        browserPageHashMap.put(browserMultiWindow.getId(),browserPage);
                        flContent.addView(browserPage.getRoot());
                    } else {
                        browserPage=browserPageHashMap.get(browserMultiWindow.getId());
                    }
                    currentBrowserPage=browserPage;
                    currentMultiWindow=browserMultiWindow;
                    // Shows the selected page and hides every other one. Only the selected page
                    // gets the delayed cover capture, the title refresh and the rebinding.
                    for (Long id:browserPageHashMap.keySet()) {
                        BrowserPage page = browserPageHashMap.get(id);
                        if (page==browserPage) {
                            page.getRoot().setVisibility(VISIBLE);
                            Handler mHandler=new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(() -> new Thread(() -> BrowserMultiWindowPopup.saveCover(page.getRoot(),browserMultiWindow)).start(),1000);

                            if (toolbar != null) {
                                toolbar.setTitle(page.getTitle());
                            }

                            if (tvTitle!=null) {
                                if (!TextUtils.isEmpty(page.getTitle())) {
                                    tvTitle.setText(page.getTitle());
                                } else {
                                    tvTitle.setText(page.getUrl());
                                }
                            }
                            // currentUrl follows the selected page so that it matches what the
                            // address fields show.
                            currentUrl=page.getUrl();
                            // Rebinding here makes the toolbar buttons and the shared clients
                            // target the selected page.
                            initWebView(page.getMAgentWeb());
                            setUrl(page.getUrl());
                        } else {
                            page.getRoot().setVisibility(GONE);
                        }
                    }

                }
            });
        });

        // Back, forward and refresh act on whichever AgentWeb is current at click time.
        ImageButton ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> {
            mAgentWeb.getWebCreator().getWebView().goBack();
        });
        ImageButton ivFront = findViewById(R.id.ivFront);
        ivFront.setOnClickListener(v -> {
            mAgentWeb.getWebCreator().getWebView().goForward();
        });
        ImageButton ivRefresh = findViewById(R.id.ivRefresh);
        ivRefresh.setOnClickListener(v -> {
            mAgentWeb.getWebCreator().getWebView().reload();
        });
        ImageButton ivMore = findViewById(R.id.ivMore);
        ivMore.setOnClickListener(v -> {
            // The more-menu gets the current URL. Its history and favorites entry opens a list
            // whose link clicks load into the current page.
            BrowserMoreDialog browserMoreDialog=new BrowserMoreDialog(getContext(),mAgentWeb.getWebCreator().getWebView().getUrl());
            browserMoreDialog.showDialog();
            browserMoreDialog.setOnHistoryAndFavoriteClickListener(() -> {
                WebHistoryAndFavoriteDialog webHistoryAndFavoriteDialog=new WebHistoryAndFavoriteDialog(getContext());
                webHistoryAndFavoriteDialog.setOnLinkClickListener(url -> mAgentWeb.getWebCreator().getWebView().loadUrl(url));
                webHistoryAndFavoriteDialog.showDialog();
            });
        });

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                @Override
                public void onDebouncingClick(View v) {

                }

            });
            // Every menu item goes to onMenuItemClick, which leaves it unhandled.
            toolbar.setOnMenuItemClickListener(this);
            toolbar.setTitle(getContext().getString(R.string.app_name));
        }



        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);

        // Top padding equal to the status bar height keeps the app bar's content below the status
        // bar.
        appBarLayout.setPadding(0,getStatusBarHeight(getContext()),0,0);

        ImageButton ivHide = findViewById(R.id.ivHide);
        // Runs the popup's dismiss steps directly, same as dismiss2()
        ivHide.setOnClickListener(v -> {
            // Checking the status first makes repeated taps during the dismiss animation do
            // nothing.
            if (popupStatus != PopupStatus.Dismissing && popupStatus != PopupStatus.Dismiss) {
                popupStatus = PopupStatus.Dismissing;
                clearFocus();
                if (popupInfo != null && popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.beforeDismiss(this);
                }
                beforeDismiss();
                doDismissAnimation();
                doAfterDismiss();
            }
        });

        llInput = findViewById(R.id.llInput);
        root = findViewById(R.id.root);

        tvTitle = findViewById(R.id.tvTitle);
        // Tapping the title opens the address panel prefilled with the current page's URL.
        tvTitle.setOnClickListener(v -> {
            llInput.setVisibility(VISIBLE);
            setUrl(mAgentWeb.getWebCreator().getWebView().getUrl());
        });


        llInput.setPadding(0,getStatusBarHeight(getContext()),0,0);

        TextView tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(v -> {
            llInput.setVisibility(GONE);

        });

        tvOpenUrl = findViewById(R.id.tvOpenUrl);
        tvSearch = findViewById(R.id.tvSearch);



        editText = findViewById(R.id.editText);
        // Mirrors the typed text into the open-URL and search rows, so both choices show the text
        // they will use.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvOpenUrl.setText(s);
                tvSearch.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Enter or the search key submits through search(), and an empty field only shows a toast.
        // Returning true for those keys keeps them from reaching the text field; other keys fall
        // through.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER){
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    llInput.setVisibility(GONE);
                    search(editText.getText().toString());
                } else {
                    Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return false;
        });

        // Loads the text exactly as typed, without adding a scheme.
        findViewById(R.id.llOpenUrl).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                llInput.setVisibility(GONE);
                mAgentWeb.getWebCreator().getWebView().loadUrl(editText.getText().toString());
            } else {
                Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            }
        });

        // Always treats the text as a search query, even when it is a URL.
        findViewById(R.id.llSearch).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                String url = "https://www.baidu.com/s?wd=" + OkHttpUtil.URLEncoder(editText.getText().toString(), "UTF-8");
                llInput.setVisibility(GONE);
                mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            } else {
                Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.ivClear).setOnClickListener(v -> {
            editText.setText("");
        });


    }

    /**
     * Writes the same URL into the editable field and both option rows.
     */
    private void setUrl(String url) {
        tvOpenUrl.setText(url);
        tvSearch.setText(url);
        editText.setText(url);
    }

    private void search(String text) {
            String url = "https://www.baidu.com/s?wd=" + OkHttpUtil.URLEncoder(text, "UTF-8");
            if (text.startsWith("http://")||text.startsWith("https://")) {
                url = text;
                mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            } else {
                mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            }
    }

    private BrowserPage buildBrowserPage(BrowserMultiWindow browserMultiWindow) {
        BrowserPage browserPage = new BrowserPage(getContext());
        browserPage.setCurrentUrl(browserMultiWindow.getUrl());
        browserPage.addBrowserLoadListener(new BrowserPage.BrowserLoadListener() {
            @Override
            public void onLoadFinish(String title, String url) {
                BrowserMultiWindowDao browserMultiWindowDao = BaseApp.getDaoSession().getBrowserMultiWindowDao();
                browserMultiWindow.setUrl(url);
                browserMultiWindow.setIconUrl("http://"+ TextUtil.getCentreText2(url,"//","/")+"/favicon.ico");
                browserMultiWindow.setTitle(browserMultiWindow.getTitle());
                browserMultiWindowDao.update(browserMultiWindow);
            }

            @Override
            public void onPageStart(String url) {
                BrowserMultiWindowDao browserMultiWindowDao = BaseApp.getDaoSession().getBrowserMultiWindowDao();
                browserMultiWindow.setUrl(url);
                browserMultiWindow.setIconUrl("http://"+ TextUtil.getCentreText2(url,"//","/")+"/favicon.ico");
                browserMultiWindow.setTitle(browserMultiWindow.getTitle());
                browserMultiWindowDao.update(browserMultiWindow);
            }
        });
        return browserPage;
    }

    /**
     * Saves a new window row stamped with the current time, then builds and attaches its page and
     * makes it current. Setting the stored preview index to 0 points at this row under the
     * newest-first ordering the next time initView runs. isAddNewWindow is cleared first so a
     * later onShow does not open the window again.
     */
    private void openNewWindow(String name,String url) {
        isAddNewWindow=false;
        BrowserMultiWindowDao browserMultiWindowDao = BaseApp.getDaoSession().getBrowserMultiWindowDao();
        BrowserMultiWindow browserMultiWindow=new BrowserMultiWindow();
        browserMultiWindow.setTitle(name);
        browserMultiWindow.setUrl(url);
        browserMultiWindow.setTime(System.currentTimeMillis());
        browserMultiWindow.setIconUrl("http://"+ TextUtil.getCentreText2(url,"//","/")+"/favicon.ico");
        browserMultiWindowDao.save(browserMultiWindow);

        BrowserPage browserPage = buildBrowserPage(browserMultiWindow);
        browserPage.start();
        browserPageHashMap.put(browserMultiWindow.getId(),browserPage);
        // The new page is added on top of the existing ones in flContent; the other pages are not
        // hidden here.
        flContent.addView(browserPage.getRoot());
        currentBrowserPage=browserPage;
        currentMultiWindow=browserMultiWindow;
        tvWebPageCount.setText(browserMultiWindowDao.queryBuilder().orderDesc(BrowserMultiWindowDao.Properties.Time).list().size()+"");
        SettingUtils.putIntSetting("currentPreviewPage",0);
        if (toolbar != null) {
            toolbar.setTitle(browserPage.getTitle());
        }

        if (tvTitle!=null) {
            if (!TextUtils.isEmpty(name)) {
                tvTitle.setText(name);
            } else {
                tvTitle.setText(url);
            }
        }

        currentUrl=browserPage.getUrl();
        // Rebinding makes the new page the target of the buttons and the shared clients.
        initWebView(browserPage.getMAgentWeb());
        setUrl(browserPage.getUrl());

    }
    /**
     * Runs the popup's dismiss sequence on the stored popup: mark it Dismissing, clear focus, call
     * the callback's beforeDismiss, then the dialog's own beforeDismiss, animation and
     * after-dismiss steps. It returns early when either static is null or a dismiss is already
     * under way or finished.
     */
    public static void dismiss2() {
        if (basePopupView!=null&&dialog!=null) {
            if (basePopupView.popupStatus == PopupStatus.Dismissing || basePopupView.popupStatus == PopupStatus.Dismiss) {
                return;
            }
            basePopupView.popupStatus = PopupStatus.Dismissing;
            dialog.clearFocus();

            if (basePopupView.popupInfo != null && basePopupView.popupInfo.xPopupCallback != null) {
                basePopupView.popupInfo.xPopupCallback.beforeDismiss(dialog);
            }

            dialog.beforeDismiss();
            dialog.doDismissAnimation();
            dialog.doAfterDismiss();
        }
    }

    /**
     * Builds the shared popup on first use and only re-shows it afterwards, over the same
     * activity. Called from another activity (or a recreated one), it builds the popup again over
     * that one; the windows stay, as the popup's pages are rebuilt from their rows.
     */
    public synchronized static void showDialog(Context context) {
        // A popup is built when none exists or the existing one belongs to another context. The
        // dialog instance is reused only if it was created on the same context.
        if (basePopupView==null||basePopupView.getContext()!=context) {
            if (dialog==null||dialog.getContext()!=context) {
                dialog=new BrowserDialog(context);
            }
            basePopupView=new XPopup.Builder(context)
                    .setPopupCallback(new SimpleCallback(){
                        @Override
                        public boolean onBackPressed(BasePopupView popupView) {
                            // Back first closes the address panel, then steps back in page
                            // history, and dismisses only when AgentWeb cannot go back. Returning
                            // true stops XPopup from handling the press itself. Without a current
                            // AgentWeb the default handling applies.
                            if (dialog.mAgentWeb!=null) {
                                if (dialog.llInput.getVisibility()==VISIBLE) {
                                    dialog.llInput.setVisibility(GONE);
                                    return true;
                                } else {
                                    if (!dialog.mAgentWeb.back()) {
                                        dismiss2();
                                    }
                                }
                                return true;
                            }
                            return super.onBackPressed(popupView);
                        }
                    })
                    .hasStatusBar(true)
                    .isDestroyOnDismiss(false)
                    .asCustom(dialog)
                    .show();
        } else {
            basePopupView.show();
        }
    }


    /**
     * Works like showDialog(context), but first stores url in currentUrl and afterwards raises
     * isAddNewWindow. onShow then opens url in a new window, using it as both title and address.
     */
    public synchronized static void showDialog(Context context, String url) {
        currentUrl=url;
        if (basePopupView==null||basePopupView.getContext()!=context) {
            if (dialog==null||dialog.getContext()!=context) {
                dialog=new BrowserDialog(context);
            }
            basePopupView=new XPopup.Builder(context)
                    .setPopupCallback(new SimpleCallback(){
                        @Override
                        public boolean onBackPressed(BasePopupView popupView) {
                            if (dialog.mAgentWeb!=null) {
                                if (dialog.llInput.getVisibility()==VISIBLE) {
                                    dialog.llInput.setVisibility(GONE);
                                    return true;
                                } else {
                                    if (!dialog.mAgentWeb.back()) {
                                        dismiss2();
                                    }
                                }
                                return true;
                            }
                            return super.onBackPressed(popupView);
                        }
                    })
                    .hasStatusBar(true)
                    .isDestroyOnDismiss(false)
                    .asCustom(dialog)
                    .show();
        } else {
            basePopupView.show();

        }
        isAddNewWindow=true;
    }

    /**
     * Always replaces both the dialog and the popup, whatever the context. isAddNewWindow is left
     * as it is, so url matters here only when initView finds no windows or a flag is already
     * pending.
     */
    @Deprecated
    public synchronized static void showNewDialog(Context context, String url) {
        currentUrl=url;
        dialog=new BrowserDialog(context);
        basePopupView=new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback(){
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        if (dialog.mAgentWeb!=null) {
                            if (dialog.llInput.getVisibility()==VISIBLE) {
                                dialog.llInput.setVisibility(GONE);
                                return true;
                            } else {
                                if (!dialog.mAgentWeb.back()) {
                                    dismiss2();
                                }
                            }
                            return true;
                        }
                        return super.onBackPressed(popupView);
                    }
                })
                .hasStatusBar(true)
                .isDestroyOnDismiss(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Makes the given page current and configures its WebView. AdBlocker.init and the extra hosts
     * run on every call, including each window switch. Every page receives the same two client
     * objects, which is why their callbacks check the reporting view against mAgentWeb.
     */
    private void initWebView(AgentWeb mAgentWeb) {
        this.mAgentWeb = mAgentWeb;
        //初始化广告过滤器
        AdBlocker.init(getContext());
        AdBlocker.addHost("p.qlogo.cn");
        AdBlocker.addHost("dd-static.jd.com");
        AdBlocker.addHost("v.bjbkh.net");
        AdBlocker.addHost("s.pc.qq.com");
        mAgentWeb.getWebCreator().getWebView().setWebChromeClient(mWebChromeClient);
        mAgentWeb.getWebCreator().getWebView().setWebViewClient(mWebViewClient);
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // Sets the user agent to the system WebView default.
        mAgentWeb.getWebCreator().getWebView().getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(getContext()));

        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        // Exposes this object to page scripts as window.java. The script in downBlobUrl passes its
        // base64 data URL to down.
        mAgentWeb.getWebCreator().getWebView().addJavascriptInterface(new Object()
        {
            @SuppressLint("UnsafeDynamicallyLoadedCode")
            @JavascriptInterface
            public void down(String base64Url)
            {
            }
        }, "java");

        // Consumes long presses on images and linked images, so the WebView gives them no default
        // handling; other targets fall through.
        mAgentWeb.getWebCreator().getWebView().setOnLongClickListener(v -> {
            WebView.HitTestResult result = mAgentWeb.getWebCreator().getWebView().getHitTestResult();

            //如果是图片类型或者是带有图片链接的类型
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return true;
            }
            return false;
        });

        // Blob URLs exist only inside the page that made them, so they are fetched through a
        // script. Other downloads wait for the user's choice in MyDialog. Only tag 0 enqueues a
        // DownloadManager request, saved in the public Downloads folder under a name guessed from
        // the URL, the Content-Disposition header and the MIME type.
        mAgentWeb.getWebCreator().getWebView().setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {


            try {
                if (isBlobUrl(url)) {
                    downBlobUrl(url);
                } else {
                    MyDialog.showDialog(url, getContext(), tag -> {
                        if (tag==0) {
                            try {
                                Toast.makeText(getContext(), "添加下载成功", Toast.LENGTH_SHORT).show();

                                DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setAllowedOverMetered(true);
                                request.setVisibleInDownloadsUi(true);
                                request.setAllowedOverRoaming(true);

                                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                // Any exception from building or enqueuing the request ends up in
                                // the failure toast instead of escaping the callback.
                                DownloadManager dManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                dManager.enqueue(request);
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "下载失败，失败原因：" + e, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * Runs an XMLHttpRequest for the blob inside the page and reads the response as a data URL
     * with FileReader. The result goes to window.java.down only when the status is 200. The blob
     * URL is pasted into a single-quoted string in the script.
     */
    private void downBlobUrl(String url) {
        if (url.startsWith("blob")) {
            String script = "  var request = new XMLHttpRequest();        request.open('GET', '" + url + "', true);        request.setRequestHeader('Content-type', 'text/plain');        request.responseType = 'blob';        request.onload = function (e) {            console.log('执行测试:'+this.status);            if (this.status === 200) {                var blobFile = this.response;                var reader = new FileReader();                reader.readAsDataURL(blobFile);                reader.onloadend = function() {                var base64data = reader.result;                window.java.down(base64data);                }             }        };        request.send();";
            mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:" + script);
        }

    }

    /**
     * Returns false for null or empty input, otherwise true only for the "blob:" prefix.
     */
    private boolean isBlobUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        return link.startsWith("blob:");
    }

    /**
     * One client instance shared by every page that initWebView has configured.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView webview, final SslErrorHandler sslErrorHandler, SslError sslerror) { //处理https请求
            // Cancels any load that reports a certificate error instead of proceeding with it.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // thunder, magnet and ed2k links open the add-task dialog, with the URL handed over
            // through AddTaskDialog's static setter. Returning true stops the WebView from trying
            // to load them. The two baidubox app schemes are swallowed the same way, without a
            // dialog.
            if (url.startsWith("thunder://") || url.startsWith("magnet") || url.startsWith("ed2k://")) {
                //下载链接
                AddTaskDialog addTaskDialog = new AddTaskDialog(getContext());
                AddTaskDialog.setUrl(url);
                addTaskDialog.showDialog();
                return true;
            } else if (url.startsWith("baiduboxapp://") || url.startsWith("baiduboxlite://")) {
                //百度APP，跳转阻止
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        // Ad decisions are remembered per URL in loadedUrls; an ad gets AdBlocker's empty resource
        // and anything else the default response. Checking and storing are separate steps, so two
        // threads seeing the same new URL may both call AdBlocker.isAd, and the later put wins.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d(TAG, "shouldInterceptRequest1 " + url);
            boolean isAd;
            if (loadedUrls.containsKey(url)) {
                isAd = Boolean.TRUE.equals(loadedUrls.get(url));
            } else {
                isAd = AdBlocker.isAd(url);
                loadedUrls.put(url, isAd);
            }
            Log.d(TAG, "shouldInterceptRequest1 isAd " + isAd);
            if (isAd) {
                Log.d(TAG, "shouldInterceptRequest1 isAd url " + url);
                return AdBlocker.createEmptyResource();
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        // Applies the same rule to the request-based overload, keyed on the full request URL
        // string.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.d(TAG, "shouldInterceptRequest2 " + url);
            boolean isAd;
            if (loadedUrls.containsKey(url)) {
                isAd = Boolean.TRUE.equals(loadedUrls.get(url));
            } else {
                isAd = AdBlocker.isAd(url);
                loadedUrls.put(url, isAd);
            }
            Log.d(TAG, "shouldInterceptRequest2 isAd " + isAd);
            if (isAd) {
                Log.d(TAG, "shouldInterceptRequest2 isAd url " + url);
                return AdBlocker.createEmptyResource();
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        // For the visible page only, this schedules a cover capture a second later, shows the
        // title or else the URL, and hides the progress bar. History is recorded for every page,
        // visible or not.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mAgentWeb.getWebCreator().getWebView()==view) {
                Handler mHandler=new Handler(Looper.getMainLooper());
                mHandler.postDelayed(() -> new Thread(() -> BrowserMultiWindowPopup.saveCover(currentBrowserPage.getRoot(),currentMultiWindow)).start(),1000);

                if (TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(url);
                } else {
                    tvTitle.setText(view.getTitle());
                }

                if (currentBrowserPage!=null) {
                    if (currentBrowserPage.getProgressBar()!=null) {
                        currentBrowserPage.getProgressBar().setVisibility(INVISIBLE);
                    }
                }

            }
            addBrowserHistory(view.getUrl(),view.getTitle());

        }

        // For the visible page only, this refreshes the favorite icon for the new URL, prefills
        // the address fields and shows the title, or the URL while no title is known yet.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mAgentWeb.getWebCreator().getWebView()==view) {
                isFavorite(url);
                setUrl(url);
                if (TextUtils.isEmpty(view.getTitle())) {
                    tvTitle.setText(url);
                } else {
                    tvTitle.setText(view.getTitle());
                }
            }

        }
    };

    /**
     * Grows with every distinct URL requested. Its lifetime matches this dialog instance. WebView
     * asks from several threads at once, so the map is a concurrent one.
     */
    private final Map<String, Boolean> loadedUrls = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Shared chrome client. Its title and progress callbacks touch the UI only for the current
     * page.
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            Log.d("ConsoleLog", consoleMessage.message());

            //若需要处理web端js传过来的 message,可通过 ToastUtils.showShort(consoleMessage.message()) 的形式

            return super.onConsoleMessage(consoleMessage);
        }


        // For the current page, this puts the title in the toolbar and the title view, then saves
        // it with the URL and icon address to the current window row. Every page also adds a
        // history row here as well as in onPageFinished, so a single load can produce two rows.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mAgentWeb.getWebCreator().getWebView()==view) {
                if (toolbar != null) {
                    toolbar.setTitle(title);
                }

                if (tvTitle!=null) {
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(title);
                    } else {
                        tvTitle.setText(view.getUrl());
                    }
                }

                if (currentMultiWindow!=null) {
                    BrowserMultiWindowDao browserMultiWindowDao = BaseApp.getDaoSession().getBrowserMultiWindowDao();
                    currentMultiWindow.setUrl(view.getUrl());
                    currentMultiWindow.setIconUrl("http://"+ TextUtil.getCentreText2(view.getUrl(),"//","/")+"/favicon.ico");
                    currentMultiWindow.setTitle(title);
                    browserMultiWindowDao.update(currentMultiWindow);
                }

            }
            addBrowserHistory(view.getUrl(),title);

        }

        // Progress 100 hides the bar; any other value shows it and sets the new progress.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mAgentWeb.getWebCreator().getWebView()==view&&currentBrowserPage!=null) {
                if (currentBrowserPage.getProgressBar()!=null) {
                    if (newProgress==100) {
                        currentBrowserPage.getProgressBar().setVisibility(INVISIBLE);//加载完网页进度条消失
                    } else {
                        currentBrowserPage.getProgressBar().setVisibility(VISIBLE);//开始加载网页时显示进度条
                        currentBrowserPage.getProgressBar().setProgress(newProgress);//设置进度值
                    }
                }
            }

        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * On back, steps back in history, or dismisses when there is none. The event is passed to the
     * superclass in both cases.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mAgentWeb.back()) {
                dismiss();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_browser;
    }

    /**
     * Shows the filled favorite icon when a favorite row matches url exactly, and the empty one
     * otherwise. Without a DaoSession it shows a toast and returns before querying.
     */
    private void isFavorite(String url) {
        if (TextUtils.isEmpty(url)) {
            ivSc.setImageResource(R.drawable.ic_web_sc);
        }
        if (BaseApp.getDaoSession()==null) {
            Toast.makeText(getContext(), "数据库未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        BrowserFavoriteDao browserFavoriteDao = BaseApp.getDaoSession().getBrowserFavoriteDao();
        List<BrowserFavorite>list = browserFavoriteDao.queryBuilder().where(BrowserFavoriteDao.Properties.Url.eq(url)).list();
        if (list.size()>0) {
            ivSc.setImageResource(R.drawable.ic_web_sc2);
        } else {
            ivSc.setImageResource(R.drawable.ic_web_sc);
        }
    }

    /**
     * Toggles a favorite. If rows with the same URL exist, the first match is deleted; otherwise a
     * row is saved with the time, URL, favicon address and title. An empty title is replaced by a
     * placeholder, and the icon and toast follow whichever branch ran.
     */
    private void addFavorite(String url,String title) {
        if (TextUtils.isEmpty(title)) {
            title="无标题";
        }
        DaoSession daoSession = BaseApp.getDaoSession();
        if (daoSession==null) {
            Toast.makeText(getContext(), "数据库未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        BrowserFavoriteDao browserFavoriteDao = daoSession.getBrowserFavoriteDao();
        List<BrowserFavorite>list = browserFavoriteDao.queryBuilder().where(BrowserFavoriteDao.Properties.Url.eq(url)).list();
        if (list.size()>0) {
            browserFavoriteDao.delete(list.get(0));
            Toast.makeText(getContext(), "已删除收藏", Toast.LENGTH_SHORT).show();
            ivSc.setImageResource(R.drawable.ic_web_sc);
        } else {
            BrowserFavorite browserFavorite=new BrowserFavorite();
            browserFavorite.setTime(System.currentTimeMillis());
            browserFavorite.setTitle(title);
            browserFavorite.setUrl(url);
            String iconUrl = "http://" + TextUtil.getCentreText2(url,"//","/")+"/favicon.ico";
            browserFavorite.setIconUrl(iconUrl);
            browserFavoriteDao.save(browserFavorite);
            Toast.makeText(getContext(), "已添加收藏", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "iconUrl:"+iconUrl);
            ivSc.setImageResource(R.drawable.ic_web_sc2);
        }
    }

    /**
     * Records nothing while the boolean setting checked first is on, or while the DaoSession is
     * missing. Empty titles get the same placeholder as favorites.
     */
    private void addBrowserHistory(String url,String title) {
        if (SettingUtils.getBooleanSetting("无痕浏览", false)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title="无标题";
        }
        if (BaseApp.getDaoSession()==null) {
            return;
        }
        BrowserHistoryDao browserHistoryDao = BaseApp.getDaoSession().getBrowserHistoryDao();
        List<BrowserHistory>historyList =browserHistoryDao.queryBuilder().list();

        //最多保存一千条历史记录
        if (historyList.size()>1000) {
            // The first row returned by the unordered query is deleted before the insert. At 1001
            // rows one goes and one is added, so the count stays at 1001.
            browserHistoryDao.delete(historyList.get(0));
        }
        BrowserHistory browserHistory=new BrowserHistory();
        browserHistory.setTime(System.currentTimeMillis());
        browserHistory.setTitle(title);
        browserHistory.setUrl(url);
        String iconUrl = "http://" + TextUtil.getCentreText2(url,"//","/")+"/favicon.ico";
        browserHistory.setIconUrl(iconUrl);
        browserHistoryDao.save(browserHistory);
        Log.d(TAG, "addBrowserHistory iconUrl:"+iconUrl);
    }

    //完全可见执行
    @Override
    protected void onShow() {
        super.onShow();
        // When showDialog(context, url) asked for it, this opens currentUrl in a new window once
        // the popup is visible.
        if (isAddNewWindow) {
            openNewWindow(currentUrl,currentUrl);
        }
        Log.e("tag", "CustomFullScreenPopup onShow");
    }

    //完全消失执行
    @Override
    protected void onDismiss() {
        // Only logs. The popup was built with isDestroyOnDismiss(false), so its pages and views
        // stay for the next show.
        super.onDismiss();
        Log.e("tag", "CustomFullScreenPopup onDismiss");
    }
}
