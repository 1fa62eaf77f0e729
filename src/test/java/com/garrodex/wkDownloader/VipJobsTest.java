/*
 * Robolectric tests for the VIP screens and popups, run against the local AppServer that
 * ServerRule provides. Orders are checked through the server's request log: logCount counts
 * matching lines, so a test can assert that exactly one order was made for a given shop id.
 * awaitStarted waits on the application for the next started activity and checks its class.
 * Payment is never confirmed, so after 我已支付 the user remains non-VIP both in the app and on the
 * server. Most other helpers, such as signInAsGuest, launch, next, popup, click, text and await,
 * come from AccountJobsTest.
 */
package com.garrodex.wkDownloader;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrodex.wkDownloader.activity.BrowserActivity;
import com.garrodex.wkDownloader.utils.SettingUtils;
import com.garrodex.wkDownloader.vip.activity.BuyVipActivity;
import com.garrodex.wkDownloader.vip.activity.LoginActivity;
import com.garrodex.wkDownloader.vip.activity.SuperVipBuyCenterActivity;
import com.garrodex.wkDownloader.vip.entity.PayInfo;
import com.garrodex.wkDownloader.vip.helper.UserHelper;
import com.garrodex.wkDownloader.vip.http.Api;
import com.garrodex.wkDownloader.vip.http.HttpClient;
import com.garrodex.wkDownloader.vip.push.DismissHintPopup;
import com.garrodex.wkDownloader.vip.push.SvipBuyTintPopup;
import com.garrodex.wkDownloader.vip.push.VipPushDialogHelper;
import com.garrodex.wkDownloader.vip.push.VipPushPopup;
import com.garrodex.wkDownloader.vip.userPopup.ActivateCodePopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AppServer;

import static com.garrodex.wkDownloader.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: VIP purchase (billing unpaid), activation code, SVIP center and the VIP popups. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    /**
     * Gives each test the app server and the newFolder calls used for server data.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private static long logCount(String part) {
        // Counts every log line containing the fragment, so the fragment must be specific enough
        // to match only the intended requests.
        return AppServer.get().getLog().stream().filter(l -> l.contains(part)).count();
    }

    private static Intent awaitStarted(Class<?> cls) {
        // Watches the application rather than one activity, since the start may come from any
        // context; peek waits without consuming, then get consumes the intent.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, cls.getSimpleName());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void planFromServerAndChannelCreateAnOrderOpenItsPayPageAndHavePaidLeavesUserNonVip() throws Exception {
        signInAsGuest();
        click(meTab(launch()), R.id.openVip);
        BuyVipActivity buy = next(BuyVipActivity.class);
        View screen = screen(buy);
        ViewGroup shops = buy.findViewById(R.id.shops);
        // Plans arrive from the server asynchronously, so the test waits until two rows exist.
        await(() -> shops.getChildCount() == 2, "plans listed");
        assertTrue(shops.isShown());
        assertEquals("年费会员", text(shops.getChildAt(0), R.id.name));
        assertEquals("永久会员", text(shops.getChildAt(1), R.id.name));
        shops.getChildAt(1).performClick();
        assertEquals("￥35", text(screen, R.id.money));

        click(screen, R.id.pay);
        BottomPopupView sheet = popup(BottomPopupView.class);
        // The price labels are siblings under one parent; their texts are joined in child order to
        // compare the whole line at once.
        ViewGroup prices = (ViewGroup) sheet.findViewById(R.id.price).getParent();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < prices.getChildCount(); i++) {
            line.append(((TextView) prices.getChildAt(i)).getText());
        }
        assertEquals("优惠价：35　原价：￥88.0　实付：35", line.toString());
        ViewGroup pays = sheet.findViewById(R.id.pays);
        assertEquals(3, pays.getChildCount());
        assertEquals("支付宝支付", text(pays.getChildAt(0), R.id.name));
        click(sheet, R.id.pay);
        // Paying opens BrowserActivity on the order's pay page, passed as the url extra.
        String payUrl = awaitStarted(BrowserActivity.class).getStringExtra("url");
        assertTrue(payUrl, payUrl.contains("/vip/pay?order="));
        // Exactly one order was created, for shop 43, the plan picked in the second row.
        assertEquals(1, logCount("shop 43"));
        // The pay page is fetched from the server directly and must show the same ￥35.
        String page = new String(new URL(payUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("￥35"));

        await(() -> popup(ConfirmPopupView.class) != null, "pay result prompt");
        withText(popup(ConfirmPopupView.class), "我已支付").performClick();
        // Confirming 我已支付 makes the app query the order once; the sleep and idle then let its
        // reply be handled before the checks.
        await(() -> logCount("/vip/queryOrder") == 1, "order queried");
        sleep(300);
        idle();
        assertFalse(UserHelper.isVip());
        // The server's own user info must also report vip 0, not just the local state.
        assertEquals(0, HttpClient.getApi().info().blockingFirst().getData().getVip());
        assertTrue(text(screen, R.id.title).endsWith("普通用户"));

        // Switching to the first plan changes the price to ￥25, and its order is logged under shop
        // 42.
        shops.getChildAt(0).performClick();
        assertEquals("￥25", text(screen, R.id.money));
        click(screen, R.id.pay);
        click(popup(BottomPopupView.class), R.id.pay);
        awaitStarted(BrowserActivity.class);
        assertEquals(1, logCount("shop 42"));
    }

    @Test
    public void hiddenSvipPlanAheadOfTheOthersLeavesEachRowItsOwnPlan() throws Exception {
        // Copies the stock server data into a fresh folder so only shops.json differs.
        File data = server.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // The replacement list puts shop 312 ahead of the two plans and offers a single channel.
        Files.write(new File(data, "shops.json").toPath(), ("{\"shops\":[{\"id\":312,\"name\":\"传奇永久会员\",\"money\":\"99\"},"
                + "{\"id\":42,\"name\":\"年费会员\",\"money\":\"25\"},{\"id\":43,\"name\":\"永久会员\",\"money\":\"35\"}],"
                + "\"payMode\":[{\"id\":\"epay\",\"channels\":[\"alipay\"]}]}").getBytes(StandardCharsets.UTF_8));
        // Restarts the server on that data with a new state folder.
        AppServer.start(80, 443, data, server.newFolder("state2"));
        signInAsGuest();
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        View screen = screen(buy);
        ViewGroup shops = buy.findViewById(R.id.shops);
        // Three shops are served but only two rows appear, so shop 312 is not listed.
        await(() -> shops.getChildCount() == 2, "plans listed");
        assertEquals("年费会员", text(shops.getChildAt(0), R.id.name));
        assertEquals("￥25", text(screen, R.id.money));
        click(screen, R.id.pay);
        // The pay sheet names the first listed plan, showing the rows were not shifted by the
        // hidden plan.
        assertEquals("年费会员套餐", text(popup(BottomPopupView.class), R.id.name));
        shops.getChildAt(1).performClick();
        assertEquals("￥35", text(screen, R.id.money));
    }

    @Test
    public void activationCodeIsRefused() {
        signInAsGuest();
        BuyVipActivity.startSelf(launch());
        BuyVipActivity buy = next(BuyVipActivity.class);
        click(screen(buy), R.id.activateCode);
        ActivateCodePopup p = popup(ActivateCodePopup.class);
        type(p, R.id.vip_input, "VIP-2024-ABCD");
        click(p, R.id.vip_confirm);
        // String.valueOf turns a null latest-toast text into a string, so the wait can begin
        // before any toast exists.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("激活失败"), "code refused");
        assertEquals("激活失败：激活码无效或已被使用", ShadowToast.getTextOfLatestToast());
        assertFalse(UserHelper.isVip());
    }

    @Test
    public void svipCenterShowsPriceAndGiftsAndItsPaySheetCreatesAnOrder() {
        signInAsGuest();
        SuperVipBuyCenterActivity.Companion.start(launch());
        SuperVipBuyCenterActivity svip = next(SuperVipBuyCenterActivity.class);
        View screen = screen(svip);
        RecyclerView gifts = svip.findViewById(R.id.recyclerView);
        // Price and gifts load separately, so the wait covers both.
        await(() -> "99".equals(text(screen, R.id.tvPrice)) && gifts.getAdapter().getItemCount() == 3, "price and gifts");
        assertEquals("传奇永久会员", text(screen, R.id.tvShopName));
        assertEquals("当前会员：您还不是会员", text(screen, R.id.tvCurrentPoints));

        click(screen, R.id.btnUpgrade);
        // The pay sheet here is a dialog; its content view is searched for the pay controls.
        View sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(3, ((ViewGroup) sheet.findViewById(R.id.pays)).getChildCount());
        click(sheet, R.id.pay);
        assertTrue(awaitStarted(BrowserActivity.class).getStringExtra("url").contains("/vip/pay?order="));
        // The order is logged under shop 312, the plan this center sells.
        assertEquals(1, logCount("shop 312"));
    }

    @Test
    public void svipTintPopupOpensWithNoGiftsWhenTheGiftRequestFails() {
        View me = meTab(launch());
        // Stopping the server before the long press makes the gift request fail.
        AppServer.stop();
        assertTrue(me.findViewById(R.id.llSvipUpgrade).performLongClick());
        for (int i = 0; i < 20; i++) { // the gift request is refused
            idle();
            sleep(50);
        }
        SvipBuyTintPopup tint = popup(SvipBuyTintPopup.class);
        // With the request failed, the popup still opens but its gift list is empty.
        assertEquals(0, ((RecyclerView) tint.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    private static boolean pushShown() {
        return popup(VipPushPopup.class) != null;
    }

    /** Starts the app again and waits until its push check (config, then info()) has run. */
    private static MainActivity relaunch(boolean expectPopup) {
        // Taken before launching so the wait below only passes on a new config request.
        long configs = logCount("/vip_push/index.php");
        MainActivity main = launch();
        await(() -> logCount("/vip_push/index.php") > configs, "push config fetched");
        if (expectPopup) {
            await(VipJobsTest::pushShown, "push popup");
        } else {
            // When no popup is expected there is nothing to wait for, so the loop gives the app
            // about a second of idling before asserting.
            for (int i = 0; i < 20; i++) {
                idle();
                sleep(50);
            }
            assertFalse("push popup shown again", pushShown());
        }
        return main;
    }

    @Test
    public void vipPushPopupShowsOnceADayAndNotAfterHideSevenDays() throws Exception {
        SettingUtils.putBooleanSetting("is_new_user", false);
        relaunch(true); // signed out: the normal-user popup
        // Closing the push popup brings up DismissHintPopup; cancel there does not choose the
        // seven-day hide.
        click(popup(VipPushPopup.class), R.id.vip_push_close);
        click(popup(DismissHintPopup.class), R.id.vip_cancel);
        assertFalse(pushShown());

        signInAsGuest();
        // Same day, so no popup even though the user is now signed in.
        MainActivity second = relaunch(false); // same day
        VipPushDialogHelper.INSTANCE.resetPopupCount(second); // as on the next day
        relaunch(true);
        click(popup(VipPushPopup.class), R.id.vip_push_close);
        // Confirming the hint chooses the seven-day hide, so after another reset of the daily
        // count no popup appears.
        click(popup(DismissHintPopup.class), R.id.vip_confirm); // hide 7 days
        assertFalse(pushShown());
        VipPushDialogHelper.INSTANCE.resetPopupCount(second);
        relaunch(false);
    }

    @Test
    public void signedOutUserAskingToBuyIsSentToSignIn() {
        MainActivity main = launch();
        click(meTab(main), R.id.openVip);
        // Both the Me tab's VIP row and the SVIP center send a signed-out user to LoginActivity.
        next(LoginActivity.class);
        SuperVipBuyCenterActivity.Companion.start(main);
        next(LoginActivity.class);
    }

    @Test
    public void serverOrderRulesKeepBillingUnpaid() throws Exception {
        signInAsGuest();
        Api api = HttpClient.getApi();
        // An unknown channel gets 400 and an unknown shop id gets 404.
        assertEquals(400, api.create_order("43", "epay", "bitcoin").blockingFirst().getCode());
        assertEquals(404, api.create_order("999", "epay", "alipay").blockingFirst().getCode());
        PayInfo order = api.create_order_v2("42", "epay", "wechat", "store").blockingFirst().getData();
        String answer = new OkHttpClient().newCall(new Request.Builder().url(order.getQuery_url()).build())
                .execute().body().string();
        // The order's query URL answers with code 201.
        assertTrue(answer, answer.startsWith("{\"code\":201"));
        // Its owner gets 403 for the order's attachment.
        assertEquals(403, api.getOrderAttach(order.getOrder()).blockingFirst().getCode());
        signInAsGuest(); // another account cannot see the order
        // A second guest sign-in makes a different account, which gets 404 for the same order.
        assertEquals(404, api.getOrderAttach(order.getOrder()).blockingFirst().getCode());
    }
}
