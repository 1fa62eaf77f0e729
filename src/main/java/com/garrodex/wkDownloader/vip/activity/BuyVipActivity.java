/*
 * Shows the VIP purchase screen and runs the payment flow. On creation it binds the header, fills
 * two fixed rights lists, asks the server for extra card rewards and loads the products and
 * payment modes, drawing one selectable tile per product. The chosen product index is kept in
 * selectShop; pay() opens PayDialog, which draws one radio row per payment item (index in
 * selectPay) and on confirm either opens an external card-shop link or creates a server order. A
 * created order stays in payInfo until queryPayResult polls its query URL and, on success, reloads
 * the user info and header.
 */
package com.garrodex.wkDownloader.vip.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.one.security.Security;
import com.garrodex.magertdownload.util.RxPlugin;
import com.garrodex.wkDownloader.R;
import com.garrodex.wkDownloader.activity.BaseActivity;
import com.garrodex.wkDownloader.activity.BrowserActivity;
import com.garrodex.wkDownloader.dialog.VipMarkupPopup;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.utils.ToastUtil;
import com.garrodex.wkDownloader.vip.adapter.VipRightsAdapter;
import com.garrodex.wkDownloader.vip.entity.PayInfo;
import com.garrodex.wkDownloader.vip.entity.PayItem;
import com.garrodex.wkDownloader.vip.entity.PayMode;
import com.garrodex.wkDownloader.vip.entity.Shop;
import com.garrodex.wkDownloader.vip.entity.UserInfo;
import com.garrodex.wkDownloader.vip.entity.VipRightsData;
import com.garrodex.wkDownloader.vip.helper.PopupHelper;
import com.garrodex.wkDownloader.vip.helper.UserHelper;
import com.garrodex.wkDownloader.vip.http.HttpClient;
import com.garrodex.wkDownloader.vip.http.Response;
import com.garrodex.wkDownloader.vip.manager.ChannelManager;
import com.garrodex.wkDownloader.vip.userPopup.ActivateCodePopup;
import com.garrodex.wkDownloader.vip.userPopup.UserNoticePopup;
import com.garrodex.wkDownloader.vip.userPopup.WechatQrcodePayPopup;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;

public class BuyVipActivity extends BaseActivity {
    private final String TAG = "BuyVipActivity";

    private AppCompatTextView title;
    private ImageView ivHead;
    private ImageView isVipShow;

    /**
     * Product list from the last getShops response. It stays null until that response arrives, and
     * pay() checks for that before opening the dialog.
     */
    private List<Shop> shops ;
    /**
     * Flattened payment options, one PayItem per mode channel or per channel-less mode. It is
     * filled once per loadData response and read by every PayDialog, so its indices match the
     * order of the dialog's rows.
     */
    private final List<PayItem> pays = new ArrayList<>();

    /**
     * Index into shops of the highlighted product, not into the tile views. loadData moves it off
     * a skipped item, and tile clicks overwrite it.
     */
    private int selectShop = 0;
    /**
     * Index into pays of the checked payment row. It is not reset between PayDialog instances, so
     * a reopened dialog keeps the last choice checked.
     */
    private int selectPay = 0;

    /**
     * Set once the upsell popup has been shown, so the next back or close press finishes the
     * screen instead of showing it again.
     */
    private boolean isBackTips = false;
    /**
     * Kept so that onDestroy can unregister the same listener instance that onCreate added.
     */
    private UserHelper.OnUserInfoChangeListener mOnUserInfoChangeListener;

    SharedPreferences sharedPreferences;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
    /**
     * Fetches products and payment modes, then builds the product tiles and the pays list on the
     * main thread. AutoDispose binds the subscription to this activity's lifecycle, so a response
     * that arrives after the activity ends is dropped instead of touching views.
     */
    void loadData() {
        HttpClient.getApi().getShops()
                .compose(RxPlugin.fromNewToMainThread())
                .to(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this)
                ))
                .subscribe(response -> {
                    // A response without payment modes is treated as a failed session. Its message
                    // is shown, the user is logged out and shops is left untouched.
                    if (response.getPayMode() == null){
                        Toast(response.getMsg());
                        UserHelper.loginOut();
                        return;
                    }
                    shops = response.getShops();
                    Log.d(TAG, "shops %s" + shops);
                    // Items with id 312 get no tile. While selectShop still points at such an
                    // item, it jumps to the first shown one. For ids [312, 5, 7], index 0 is
                    // skipped, and at index 1 selectShop becomes 1, so addShop highlights that
                    // tile.
                    for (int i = 0; i < shops.size(); i++) {
                        // 跳过 id 为 312 的商品
                        if (shops.get(i).getId() != 312) {
                            if (shops.get(selectShop).getId() == 312) selectShop = i;
                            addShop(i, shops.get(i));
                        }
                    }
                    // A mode with channels yields one item per channel, made of the mode id and
                    // the channel. A mode without channels yields one item whose channel equals
                    // its id. For example, mode "faka" gives ("faka", "faka"), which both addPay's
                    // label and the pay button's faka check recognise.
                    for (PayMode payMode : response.getPayMode()) {
                        if (payMode.getChannels() != null) {
                            for (String channel : payMode.getChannels()) {
                                pays.add(new PayItem(payMode.getId(), channel));
                            }
                        } else {
                            pays.add(new PayItem(payMode.getId(), payMode.getId()));
                        }
                    }
                }, throwable -> {
                    // Network or parse failures only log and show a toast. shops then stays null,
                    // so pay() refuses to open the dialog.
                    throwable.printStackTrace();
                    Toast2("获取商品信息失败：" + throwable.toString());
                });
        // Runs right after subscribing, not after the response, so layout1 is hidden whatever the
        // outcome.
        findViewById(R.id.layout1).setVisibility(View.GONE);
    }

    /**
     * Opens the activation-code popup. Its callback reloads the user info so the header shows any
     * newly granted VIP.
     */
    private void activateCode() {
        showActivateCode(this,
                () -> {
                    refreshUserInfo();
                });
    }

    /**
     * Same one-time upsell rule as onBackPressed: the first close by a logged-in non-VIP user
     * shows the popup, and any later close finishes.
     */
    private void close() {
        if (UserHelper.isLogin() && !UserHelper.isVip() && !isBackTips) {
            isBackTips = true;
            showTipsOpenVip(BuyVipActivity.this);
        } else
            finish();
    }

    private void userNotice() {
        showUserNotice(BuyVipActivity.this);
    }

    /**
     * Inflates one product tile, appends it to the shops container and wires its click to move the
     * highlight. index is the position in shops, which can differ from the tile's child position
     * when items are skipped, so the click handler finds the tapped tile by view identity instead.
     */
    private void addShop(int index, Shop shop) {
        View view = getLayoutInflater().inflate(R.layout.vip_shop_item, null);
        TextView name = view.findViewById(R.id.name);
        TextView description = view.findViewById(R.id.description);
        TextView money = view.findViewById(R.id.price);
        TextView discount_price = view.findViewById(R.id.discount_price);
        SpannableString spannableString;
        name.setText(shop.getName());
        description.setText(shop.getDescription());
        money.setText(shop.getMoney() + "");
        // The discount price is an integer that is divided by 100 for display and struck through.
        // For example, 3500 becomes "￥35.0" because float concatenation keeps one decimal.
        spannableString = new SpannableString("￥" + shop.getDiscount_price() / 100f);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        discount_price.setText(spannableString);
        // Params are built here because the tile was inflated with a null parent, so any layout
        // params on its root were dropped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.weight = 1;
        params.leftMargin = SizeUtils.dp2px(5);
        params.rightMargin = SizeUtils.dp2px(5);
        ((ViewGroup) findViewById(R.id.shops)).addView(view, params);

        // The shop is matched by identity with the selected entry. Only the item at selectShop
        // (the first shown one) starts highlighted and sets the total.
        if (shop == shops.get(selectShop)) {
            view.setBackgroundResource(R.drawable.vip_shop_bg_on);
            ((TextView) findViewById(R.id.money)).setText("￥" + shop.getMoney());
        }
        // A tap stores the tile's shops index and then walks every tile. The tapped one gets the
        // "on" background and puts its price in the total; all others get the plain background.
        view.setOnClickListener(v->{
            selectShop = index;
            ViewGroup group = findViewById(R.id.shops);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) == v) {
                    group.getChildAt(i).setBackgroundResource(R.drawable.vip_shop_bg_on);
                    ((TextView) findViewById(R.id.money)).setText("￥" + shops.get(selectShop).getMoney());
                } else {
                    group.getChildAt(i).setBackgroundResource(R.drawable.vip_shop_bg);
                }
            }
        });
    }

    /*
    /
    / 充值
    /
     */
    private PayInfo payInfo;
    /**
     * When true, a confirmed payment also triggers queryMoreVip. pay() resets it to false each
     * time it opens the dialog.
     */
    private boolean isMoreVip;

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Asks the server whether this user has extra cards to receive. It uses a plain background
     * thread because the OkHttpUtils call here executes synchronously. The payload is a JSON
     * object with app and uid, encrypted by Security and URL-encoded as the form field data. A
     * code of 200 opens VipCardDialog, which back presses, outside taps and drags cannot dismiss.
     */
    private void queryMoreVip() {
        Log.d(TAG, "queryMoreVip");
        new Thread(() -> {

            try {
                String  body = OkHttpUtils.postString()
                        .mediaType(MediaType.parse("application/x-www-form-urlencoded"))
                        .url("https://api.vendor.example/proxy/queryVipSend")
                        .content("data=" + URLEncoder.encode(Security.getInstance().getEncrypt().encrypt( "{" +
                                "\"app\":\"" + "YOUR_APP_ID" + "\"," +
                                "\"uid\":" + UserHelper.getUserInfo().getId() + "}")))
                        .build()
                        .execute()
                        .body()
                        .string();
                // Popup work has to run on the UI thread. Parse errors are swallowed here, and a
                // missing code reads as 0, so in both cases no card dialog appears.
                runOnUiThread(() -> {

                    try {
                        if (JSON.parseObject(body).getIntValue("code") == 200) {
                            new XPopup.Builder(BuyVipActivity.this)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .enableDrag(false)
                                    .asCustom(new VipCardDialog(BuyVipActivity.this
                                            , JSON.parseObject(body))).show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }catch (Exception e){
                // Request failures are only logged, and the screen carries on without the card
                // dialog.
                e.printStackTrace();
            }

        }).start();
    }

    /**
     * Reloads the user record from the server, stores it in UserHelper and redraws the header.
     * Errors are only logged, so the header keeps its previous state.
     */
    private void refreshUserInfo() {
        HttpClient.getApi().info()
                .compose(RxPlugin.fromNewToMainThread())
                .to(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this)
                ))
                .subscribe(response -> {
                    Log.d(TAG, "刷新用户信息 %s" + response.getData());
                    UserHelper.setUserInfo(response.getData());
                    refreshInfoView();
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Polls the stored order's query URL once, behind a loading popup. Only code 200 counts as
     * paid: the user info is reloaded, a success dialog is shown, queryMoreVip runs if isMoreVip
     * is set, and payInfo is cleared so later calls do nothing. Any other code just closes the
     * loading popup and keeps payInfo for another try. An exception shows its text in a failure
     * dialog.
     */
    private void queryPayResult() {
        Log.d(TAG, "queryPayResult exec");
        // Without a pending order, nothing is shown at all.
        if (payInfo != null) {
            Log.d(TAG, "queryPayResult exec2");
            Log.d(TAG, "queryPayResult isMoreVip %s" + isMoreVip);

            LoadingPopupView popupView = new XPopup.Builder(BuyVipActivity.this)
                    .asLoading("正在查询支付结果");
            popupView.show();
            new Thread(() -> {
                try {
                    String  body = OkHttpUtils.get()
                            .url(payInfo.getQuery_url())
                            .build()
                            .execute()
                            .body()
                            .string();
                    runOnUiThread(() -> {
                        popupView.dismiss();
                        Log.d(TAG, "queryPayResult " + body);
                        if (JSON.parseObject(body).getIntValue("code")==200){
                            refreshUserInfo();
                            new MaterialAlertDialogBuilder(this)
                                    .setTitle("支付成功")
                                    .setMessage("恭喜您已成功支付")
                                    .setPositiveButton("确定", null)
                                    .show();
                            if (isMoreVip) {
                                queryMoreVip();
                            }
                           payInfo = null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        popupView.dismiss();
                        new MaterialAlertDialogBuilder(this)
                                .setTitle("查询失败")
                                .setMessage( e.toString())
                                .setPositiveButton("确定", null)
                                .show();
                    });

                }
            }).start();


        }
    }

    /**
     * Opens PayDialog for the product at selectShop. It passes the price, the name, the id as a
     * string, the card-shop link, the nickname, a subtitle and the integer discount price. It
     * refuses when no products have loaded, and any exception while building the dialog becomes a
     * toast instead of a crash.
     */
    public void pay() {
        try {
            if (shops==null || shops.size() == 0) {
                Toast2("商品信息获取失败，请重新进入此页面");
                return;
            }
            Shop product = shops.get(selectShop);
            // The subtitle is the app name plus the VIP level name, or 普通用户 for non-VIP users.
            // refreshInfoView puts the same text in the header.
            String  productSunName = AppUtils.getAppName() + "  -  " + (UserHelper.isVip()
                    ? UserHelper.getVipName() : "普通用户");
            new XPopup.Builder(BuyVipActivity.this)
                    .asCustom(new PayDialog(
                            BuyVipActivity.this,
                            product.getMoney(),
                            product.getName(),
                            product.getId() + "",
                            product.getFakaLink(),
                            UserHelper.getNickName(),
                            productSunName,
                            product.getDiscount_price()))
                    .show();

            isMoreVip = false;
        } catch (Exception e) {
            e.printStackTrace();
            Toast2("支付信息获取失败，请重新进入此页面");
        }
    }

    /*
    /
    /  支付对话框
    /
     */
    class PayDialog extends BottomPopupView {
        /**
         * Rendered as HTML with its links rewritten to MyURLSpan. Only the six-argument
         * constructor sets it; otherwise it keeps this empty default.
         */
        private String description = "";
        private String price;
        private String name;
        private String id;
        /**
         * Card-shop URL used by the faka payment. When it is null, that mode is refused with a
         * toast.
         */
        private String faka;
        private  String userName;
        private  String userSunName;
        /**
         * Original price as an integer in hundredths, shown struck through after dividing by 100.
         */
        private int discountPrice;
         SharedPreferences sharedPreferences;

        /**
         * Stores only the price, name, id and HTML description; is_discount is accepted but not
         * kept.
         */
        public PayDialog(@NonNull Context context,
                         String price,
                         String name,
                         String id,
                         String description,
                         boolean is_discount) {
            super(context);
            this.price = price;
            this.name = name;
            this.id = id;
            this.description = description;
        }

        public PayDialog(@NonNull Context context) {
            super(context);
        }

        /**
         * Constructor used by pay(). description is not set here, so the description view renders
         * empty HTML.
         */
        public PayDialog(@NonNull Context context,
                         String price,
                         String name,
                         String id,
                         String faka,
                         String userName,
                         String userSunName,
                         int discountPrice
                         ) {
            super(context);
            this.price = price;
            this.name = name;
            this.id = id;
            this.faka = faka;
            this.userName = userName;
            this.userSunName = userSunName;
            this.discountPrice = discountPrice;
        }


        /**
         * Builds the dialog body: one row per payment item, the price block and the description,
         * then wires close and pay. The rows are added here because the pays container exists only
         * once the popup's layout has been inflated.
         */
        @Override
        protected void onCreate() {
            super.onCreate();


            for (int i = 0; i < pays.size(); i++) {
                addPay(i, pays.get(i));
            }

            sharedPreferences = getContext().getSharedPreferences("MyPrefs", MODE_PRIVATE);
            SpannableString spannableString;
            spannableString = new SpannableString("￥" + discountPrice / 100f);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.name)).setText(name + "套餐");
            ((TextView) findViewById(R.id.money)).setText(price);

            ((TextView) findViewById(R.id.price)).setText(price);
            ((TextView) findViewById(R.id.userName)).setText(userName);
            ((TextView) findViewById(R.id.userSunName)).setText(userSunName);
            ((TextView) findViewById(R.id.discountPrice)).setText(spannableString);
            // Html.fromHtml turns the markup into spans. Each URLSpan is then replaced by a
            // MyURLSpan over the same range with the same flags, so a tap opens the link through
            // an external ACTION_VIEW intent and shows this activity's toast on failure.
            // LinkMovementMethod is what makes those ClickableSpans react to taps.
            Spanned spanned= Html.fromHtml(description);
                 // 创建新的 SpannableStringBuilder 实例，用于存储转换后的文本
            SpannableStringBuilder builder;
            builder = new SpannableStringBuilder (spanned);

        // 获取文本中的所有 URLSpan
        URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);

        // 遍历所有 URLSpan
        for (URLSpan urlSpan : spans) {
            // 设置新的点击事件
            builder.setSpan(new MyURLSpan(urlSpan.getURL()), builder.getSpanStart(urlSpan), builder.getSpanEnd(urlSpan), builder.getSpanFlags(urlSpan));
            // 移除原来的 URLSpan
            builder.removeSpan(urlSpan);
        }
            ((TextView) findViewById(R.id.description)).setText(builder);
            ((TextView) findViewById(R.id.description)).setMovementMethod(LinkMovementMethod.getInstance());


            findViewById(R.id.close).setOnClickListener(v -> {
                dismiss();
            });
            // Uses the payment item at selectPay at the moment of the tap. The faka id opens the
            // card-shop link outside the app and closes the dialog; every other id creates a
            // server order first.
            findViewById(R.id.pay).setOnClickListener(v -> {
                PayItem payItem = pays.get(selectPay);
                Log.d(TAG, "start pay isMoreVip %s" + isMoreVip);
                Log.d(TAG, "start pay id %s" + payItem.getId());
                if (payItem.getId().equals("faka")) {
                    if (faka == null) {
                        BuyVipActivity.this.Toast2("不支持该支付方式，请更换支付方式");
                        return;
                    }
                    try {
                        Log.d(TAG, "faka: " + faka);
                        // ACTION_VIEW with NEW_TASK hands the link to whatever app handles it. If
                        // none does, the dialog stays open and a failure toast is shown.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(faka));
                        BuyVipActivity.this.startActivity(intent);

                        dismiss();
                    } catch (ActivityNotFoundException e) {
                        BuyVipActivity.this.Toast2("支付失败");
                    }
                } else {
                    //直接发起支付
                    Observable<Response<PayInfo>> orderRequest;

                    // The self channel uses create_order. Any other channel uses create_order_v2,
                    // which also sends the channel name from ChannelManager.
                    if (ChannelManager.getInstance().isSelfChannel()) {
                        // 公司渠道
                        orderRequest = HttpClient.getApi().create_order(id, payItem.getId(), payItem.getChannel());
                    } else {
                        // 其他渠道
                        orderRequest = HttpClient.getApi().create_order_v2(
                                id,
                                payItem.getId(),
                                payItem.getChannel(),
                                ChannelManager.getInstance().getChannel()
                        );
                    }
                    // Bound to the activity's lifecycle, not the dialog's, so the response is
                    // still handled after the dialog closes but not after the activity is
                    // destroyed.
                    orderRequest
                            .compose(RxPlugin.fromNewToMainThread())
                            .to(AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(BuyVipActivity.this)
                            ))
                            .subscribe(response -> {
                                if (response.getCode() == 200) {
                                    // Storing the order here is what lets queryPayResult poll it
                                    // later from the result popup.
                                    payInfo = response.getData();

                                    // Routing by channel applies only when the mode id is neither
                                    // wechat nor alipay. Scan channels show the QR popup, whose
                                    // callback opens the result popup. The alipay and wechat
                                    // channels open the pay URL in BrowserActivity and post the
                                    // result popup on this dialog view with a 300 ms delay. Each
                                    // result popup's callback runs queryPayResult.
                                    if (!payItem.getId().equals("wechat") && !payItem.getId().equals("alipay")) {
                                        if (payItem.getChannel().equals("wechat_scan") || payItem.getChannel().equals("alipay_scan")) {
                                            WechatQrcodePayPopup.show(getContext(), payInfo.getPay(), new Runnable() {
                                                @Override
                                                public void run() {
                                                    PopupHelper.showPayResult(getContext(), () -> {
                                                        queryPayResult();
                                                    });
                                                }
                                            });
                                        }else if (payItem.getChannel().equals("alipay")){
                                                Log.d(TAG, "payInfo.getPay() " + payInfo.getPay());
                                            BrowserActivity.openUrl(BuyVipActivity.this, payInfo.getPay());
                                            postDelayed(() -> {
                                                PopupHelper.showPayResult(getContext(),
                                                        () -> queryPayResult());
                                            }, 300);
                                        } else if (payItem.getChannel().equals("wechat")) {
                                            try {
                                                BrowserActivity.openUrl(BuyVipActivity.this, payInfo.getPay());
                                                postDelayed(() -> {
                                                    PopupHelper.showPayResult(getContext(),
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    queryPayResult();
                                                                }
                                                            });
                                                }, 300);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast2("支付失败" + e.toString());
                                            }

                                        }

                                    }
                                } else {
                                    // A non-200 code shows the server message, and no order is
                                    // stored.
                                    Toast2("支付失败" + response.getMsg());
                                }
                            }, throwable -> {

                                Toast2("支付失败" + throwable.toString());
                            });
                }
            });

        }

        /**
         * Inflates one payment row into the pays container and labels it by channel. wechat,
         * alipay, wechat_scan and faka get their own text and icon; any other channel, including
         * alipay_scan, falls back to a generic entry with the card-shop icon. Only the row whose
         * index equals selectPay starts checked.
         */
        private void addPay(int index, PayItem pay) {
            View view = getLayoutInflater().inflate(R.layout.vip_pay_item, null);
            TextView name = view.findViewById(R.id.name);
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_deep));
            TextView description = view.findViewById(R.id.description);
            name.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor));
            ImageView check = view.findViewById(R.id.check);
            ImageView icon = view.findViewById(R.id.icon);
            //微信
            if (pay.getChannel().equals("wechat")) {
                name.setText("微信支付");
                description.setText("官方在线支付，方便安全快捷");
                icon.setImageResource(R.drawable.pay_wechat);
            }
            else if (pay.getChannel().equals("alipay")) {
                name.setText("支付宝支付");
                description.setText("在线支付，支持花呗");
                icon.setImageResource(R.drawable.pay_alipay);
            }
            //微信
            else if (pay.getChannel().equals("wechat_scan")) {
                name.setText("微信扫码");
                description.setText("打开微信使用扫一扫支付");
                icon.setImageResource(R.drawable.pay_wescan);
            } else if (pay.getChannel().equals("faka")) {
                name.setText("发卡网支付");
                description.setText("方便手机里没有支付宝和微信的哦");
                icon.setImageResource(R.drawable.pay_faka);
            } else {
                name.setText("其它");
                description.setText("以上方式都没有，试试这个");
                icon.setImageResource(R.drawable.pay_faka);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            ((ViewGroup) findViewById(R.id.pays)).addView(view, params);

            if (index == selectPay) {
                check.setImageResource(R.drawable.ic_baseline_radio_button_checked_24);
            }
            // A tap stores this row's index and repaints every radio icon. Rows are added in pays
            // order, so the child position i equals the pays index.
            view.setOnClickListener(v->{
                selectPay = index;
                ViewGroup group = findViewById(R.id.pays);
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (selectPay == i) {
                        ((ImageView) group.getChildAt(i).findViewById(R.id.check))
                                .setImageResource(R.drawable.ic_baseline_radio_button_checked_24);
                    } else {
                        ImageView check2 = group.getChildAt(i)
                                .findViewById(R.id.check);
                        check2.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24);
                    }
                }
            });
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pupop_confirm_pay;
        }


        private static final int REQUEST_CODE_PICK_IMAGE = 2;
    }

    /**
     * Entry point for other screens. A logged-out user gets a toast and the login screen instead
     * of this one.
     */
    public static void startSelf(Context context) {
        if (!UserHelper.isLogin()) {
            ToastUtil.Toast3(context, "请先登录");
            LoginActivity.start(context);
        }else
        context.startActivity(new Intent(context, BuyVipActivity.class));
    }

    /**
     * Lists the cards returned by queryMoreVip and refuses to close until the user has opened at
     * least one of them.
     */
    class VipCardDialog extends BottomPopupView {
        private JSONObject jsonObject;
        /**
         * Becomes true once any entry is opened or confirm is pressed. Until then, close only
         * shows a reminder toast.
         */
        private boolean isCopy = false;

        public VipCardDialog(@NonNull Context context, JSONObject jsonObject) {
            super(context);
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            findViewById(R.id.close).setOnClickListener(v -> {
                if (!isCopy){
                    BuyVipActivity.this.Toast2("请先复制保存好卡密，避免丢失！！！");
                }else {
                    dismiss();
                }

            });

            // Each element of data is read for its icon, app, shop, card and apk strings. The row
            // shows "app - shop" and the card text, and a tap opens VipMoreActivity with those
            // values as extras.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject entry = jsonArray.getJSONObject(i);

                View view = getLayoutInflater().inflate(R.layout.vip_more_item, null);
                TextView name = view.findViewById(R.id.name);
                TextView description = view.findViewById(R.id.description);

                ImageView icon = view.findViewById(R.id.icon);
                Glide.with(this.getContext())
                        .load(entry.getString("icon"))
                        .circleCrop()
                        .into(icon);
                name.setText(entry.getString("app") + " - " + entry.getString("shop"));
                description.setText("点击查看/复制，卡密：" + entry.getString("card"));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                ((ViewGroup) findViewById(R.id.pays)).addView(view, params);

                view.setOnClickListener(v->{
                    isCopy = true;
                    getContext().startActivity(new Intent(getContext(), VipMoreActivity.class)
                            .putExtra("icon", entry.getString("icon"))
                            .putExtra("name", entry.getString("app") + " - " + entry.getString("shop"))
                            .putExtra("card", entry.getString("card"))
                            .putExtra("download", entry.getString("apk"))
                    );
                });
            }
            // Confirm counts as copied and opens the first entry's details by simulating a tap on
            // the first row.
            findViewById(R.id.confirm).setOnClickListener(v->{
                isCopy = true;
                ((ViewGroup) findViewById(R.id.pays)).getChildAt(0).performClick();
            });
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pupop_more_vip;
        }
    }

    /**
     * The header title is the app name plus the VIP level name or 普通用户. The badge shows the VIP or
     * non-VIP image, and then the saved avatar is reapplied. This runs on create, after user info
     * reloads, and on login or logout events.
     */
    private void refreshInfoView() {
        String serviceName = AppUtils.getAppName() + "  -  " + (UserHelper.isVip()
                ? UserHelper.getVipName() : "普通用户");
        Log.d(TAG, "refreshInfoView: "+serviceName);
        title.setText(serviceName);
        if (UserHelper.isVip()) {
            isVipShow.setImageResource(R.drawable.vip_show);
        }else {
            isVipShow.setImageResource(R.drawable.vip_no_show);
        }

            

        loadSavedAvatar();
    }
    
    /**
     * Loads a user-chosen avatar from the URI string stored under the 自定义头像 setting. A missing or
     * empty value leaves the layout's image as it is, and Glide shows ic_head if the URI fails to
     * load. The null check covers a layout without that view.
     */
    private void loadSavedAvatar() {
        if (ivHead ==null){
            return;
        }
        String avatarUriStr = SettingUtils.getStringSetting("自定义头像", "");
        if (!TextUtils.isEmpty(avatarUriStr)) {
            try {
                Uri imageUri = Uri.parse(avatarUriStr);
                Glide.with(this)
                        .load(imageUri )
                        .error(R.drawable.ic_head) // 加载失败时显示的图片
                        .into(ivHead);
                        
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "加载保存的头像失败: " + e.getMessage());
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Mirrors close(): only the first back press by a logged-in non-VIP user is turned into
        // the upsell popup.
        if (UserHelper.isLogin() && !UserHelper.isVip() && !isBackTips) {
            isBackTips = true;
            showTipsOpenVip(BuyVipActivity.this);
        } else
            super.onBackPressed();
    }
    
    /**
     * Hands the current product list to VipMarkupPopup before showing it. Before loadData's
     * response arrives, this list is still null.
     */
    public void showTipsOpenVip(Context context){
                VipMarkupPopup.setProductProvider(shops);
                VipMarkupPopup.show(context, null, null);
            return;
        
    }

	public static void showUserNotice(Context context){
		new XPopup.Builder(context)
		.enableDrag(true)
		.asCustom(new UserNoticePopup(context))
		.show();
	}
	
	/**
	 * runnable is passed to ActivateCodePopup as its callback; activateCode uses it to reload the
	 * user info.
	 */
	public static void showActivateCode(Context context, Runnable runnable){
		new XPopup.Builder(context)
		.enableDrag(true)
		.asCustom(new ActivateCodePopup(context, runnable))
		.show();
	}
	
    /**
     * Order matters here. Views are bound before refreshInfoView reads them, the user-info
     * listener is registered so login changes redraw the header, and queryMoreVip and loadData
     * start only after the buttons and lists are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        titleBar(findViewById(R.id.top));
        sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        title = findViewById(R.id.title);
       isVipShow = findViewById(R.id.isVipShow);
        ivHead = findViewById(R.id.ivHead);
        findViewById(R.id.pay).setOnClickListener(v->pay());
        findViewById(R.id.userNotice).setOnClickListener(v -> userNotice());
        findViewById(R.id.close).setOnClickListener(v->close());
        findViewById(R.id.activateCode).setOnClickListener(v->activateCode());
        refreshInfoView();
       // The listener holds this activity, so onDestroy removes it.
       UserHelper.addOnUserInfoChangeListener(mOnUserInfoChangeListener = new UserHelper.OnUserInfoChangeListener() {
            @Override
            public void onLogin(UserInfo u) {
               refreshInfoView();
            }

            @Override
            public void onLoginOut() {
                refreshInfoView();
            }
        });
        // Both complaint entries open the same page in BrowserActivity, with the user id and a
        // source label as query parameters.
        findViewById(R.id.cvTs).setOnClickListener(v->{
            BrowserActivity.openUrl(this,"http://www.complaint-site.example/domain.down_2.0/pay_complaint/?userid="+UserHelper.getUid()+"&from=超强磁力下载plus");
        });
        findViewById(R.id.payComplain).setOnClickListener(v->{
            BrowserActivity.openUrl(this,"http://www.complaint-site.example/domain.down_2.0/pay_complaint/?userid="+UserHelper.getUid()+"&from=超强磁力下载plus");
        });

        AppCompatTextView userName = findViewById(R.id.userName);
        title = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        VipRightsAdapter vipRightsAdapter = new VipRightsAdapter();
        recyclerView.setAdapter(vipRightsAdapter);

        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        VipRightsAdapter vipRightsAdapter2 = new VipRightsAdapter();
        recyclerView2.setAdapter(vipRightsAdapter2);


        userName.setText(UserHelper.getNickName());

        vipRightsAdapter.addData(new VipRightsData(R.drawable.payment_ic_speedup, "无广告免积分", "VIP用户享无广告骚扰"));
        vipRightsAdapter.addData(new VipRightsData(R.drawable.payment_ic_player, "切换播放内核", "VIP用户享无广告骚扰"));
        vipRightsAdapter.addData(new VipRightsData(R.drawable.payment_ic_download, "下载无限次", "VIP用户享无广告骚扰"));
        vipRightsAdapter.notifyDataSetChanged();

        vipRightsAdapter2.addData(new VipRightsData(R.drawable.payment_ic_recycler, "去开屏广告", "VIP用户享无广告骚扰"));
        vipRightsAdapter2.addData(new VipRightsData(R.drawable.payment_ic_upload, "设置下载任务数", "VIP用户享无广告骚扰"));
        vipRightsAdapter2.addData(new VipRightsData(R.drawable.payment_ic_kf, "专属客服", "VIP用户享无广告骚扰"));
        vipRightsAdapter2.notifyDataSetChanged();

        // queryMoreVip runs on its own thread and does not wait for loadData, so its dialog can
        // appear before the products arrive.
        queryMoreVip();
        loadData();
        
        // Non-VIP users get a scrolling notice dated one day after the current date. Calendar
        // months are zero-based, hence the +1: on December 31 adding a day gives January 1, shown
        // as 1.1日.
        if (!UserHelper.isVip()) {
            LinearLayout lay = findViewById(R.id.updateNotice);
            lay.setVisibility(View.VISIBLE);
                // 获取当前日期
                Calendar calendar = Calendar.getInstance();
                // 计算明天日期并格式化为 "月.日"
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String tomorrow = (calendar.get(Calendar.MONTH) + 1) + "." +
                                    calendar.get(Calendar.DAY_OF_MONTH) + "日";
                // 构建要显示的文本
                String noticeText =
                    "最后1天！"+ tomorrow+"会员开通将涨价!\n"+
                    "最后1天！"+ tomorrow+"会员开通将涨价!\n"+
                    "\n"+
                    "永久会员35元涨到88元!~\n"+
                    "年费会员25元涨到58元!~\n"+
                    "由于当前会员价格太过便宜，长此以往团队无法能够继续正向运营 orz\n" +
                    "因此"+ tomorrow+"将会迎来涨价，如需开通会员请尽快开通，避免涨价带来损失!\n\n"+
                    "感谢各位小伙伴们的理解!谢谢!\n"+
                    "\n"+
                     tomorrow+"会员价格调整如下:【永久】===>35元调整到【88元】"+
                     "年费===>25元调整到58元\n";
                    
                // 设置TextView的文本
                TextView noticeTextView = findViewById(R.id.marqueeText);
                // A TextView marquee scrolls only while the view is selected or focused, so the
                // view is marked selected right after its text is set.
                noticeTextView.setText(noticeText);
                
                // 设置TextView跑马灯效果
                noticeTextView.setSelected(true);
        }

	
    }



    /**
     * Unregisters the listener added in onCreate so UserHelper stops calling into this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOnUserInfoChangeListener != null){
            UserHelper.removeOnUserInfoChangeListener(mOnUserInfoChangeListener);
        }
    }

    
  /**
   * Replaces URLSpan in PayDialog's description. A tap opens the URL through an external
   * ACTION_VIEW intent in a new task, and any failure to start it shows a download-failure toast
   * instead of crashing.
   */
  private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(mUrl));
                        BuyVipActivity.this.startActivity(intent);
                    
            } catch (Exception e) {
                BuyVipActivity.this.Toast2("下载失败，请联系客服下载");
            }
        }
    }
}
