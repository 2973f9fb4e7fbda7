/*
 * Drives the YSDK channel through login, payment, anti-addiction notices and activity results.
 * YSDKApi records the login, paid coins, anti-addiction reports and request codes that the
 * assertions read. One login listener and one pay listener append each outcome to heard, so tests
 * read results by their order. Helpers find views by resource name, install packages into the
 * shadow package manager, and wait for the balance dialog. The main looper is paused, so tests
 * advance it before checking callbacks posted to it. Payment tests also set balances on the local
 * test server and read back what it received.
 */
package com.zeus.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zeus.SdkTestSupport;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.ysdk.utils.ZeusYSDKLoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YsdkTest {

    /**
     * The toast text expected when a login choice is tapped before the agreement box is ticked.
     */
    private static final String AGREE_FIRST = "请您仔细阅读《用户协议》和《隐私政策》，并勾选，表示您已同意协议内容。";
    /**
     * Thread-safe, because pay results arrive from network threads while tests poll its size.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    private final OnChannelLoginListener loginListener = new OnChannelLoginListener() {
        @Override
        public void onLoginSuccess(ChannelUserInfo userInfo) {
            heard.add(userInfo);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            heard.add("login failed");
        }
    };
    private final OnChannelPayListener payListener = new OnChannelPayListener() {
        @Override
        public void onPaySuccess(ChannelPayResult result) {
            heard.add(result);
        }

        @Override
        public void onPayFailed(int code, String msg) {
            heard.add("pay failed");
        }

        @Override
        public void onPayCancel() {
            heard.add("pay cancel");
        }
    };
    private Activity activity;
    private YSDK ysdk;

    @Before
    public void setUp() throws Exception {
        activity = SdkTestSupport.startGame();
        ysdk = YSDK.getInstance();
    }

    /**
     * Resolves a view id from its resource name at runtime. A name not found in the package yields
     * 0.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Adding a package with this name is what lets the login treat the matching app as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Tapping the tips button opens the choice dialog, which is then the latest dialog.
     */
    private Dialog openChoiceDialog() {
        activity.findViewById(id("zeus_ysdk_login_tips_btn")).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void idleOneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Signs in with the QQ type directly, skipping both dialogs, and returns the open id from the
     * login record.
     */
    private String signIn() {
        ysdk.initSDK();
        ysdk.login(YSDK.LOGIN_TYPE_QQ);
        idleOneSecond();
        return record().open_id;
    }

    /**
     * getLoginRecord fills the object passed in. The tests read ret 0 as a valid login and any
     * other value as no login.
     */
    private static UserLoginRet record() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    private static PayInfo payInfo() {
        PayParams params = new PayParams();
        params.setOrderId("order-1");
        params.setProductId("gold");
        params.setProductName("金币");
        params.setProductDesc("60金币");
        params.setPrice(600);
        PayInfo info = new PayInfo();
        info.setZeusOrderId("zeus-1");
        info.setPayParams(params);
        return info;
    }

    /**
     * Waits for a showing alert that is not a ProgressDialog, so a progress dialog shown while the
     * balance is queried is skipped.
     */
    private static AlertDialog balanceDialog() throws InterruptedException {
        SdkTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * With WG_RATIO 100 the tests expect 600 coins for a price of 600. Without it, the balance
     * payment sends coinNum 6 for the same price.
     */
    private static void setRatio100() {
        ZeusSDK.getInstance().getSdkParams().put("WG_RATIO", "100");
    }

    /**
     * Depth-first search for the first Button whose text equals text, returning null if there is
     * none. A view that is not a group ends the loop at once.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = button(((ViewGroup) view).getChildAt(i), text);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void loginShowsTheTipsThenTheChoiceDialogAndQqSignsTheListenerIn() throws Exception {
        ysdk.initSDK();
        ysdk.login(loginListener);
        // A repeated login call must not break the flow: the tips button still opens the choice
        // dialog.
        ysdk.login(loginListener);
        Dialog dialog = openChoiceDialog();
        assertTrue(dialog instanceof ZeusYSDKLoginDialog);
        ((CheckBox) dialog.findViewById(id("zeus_ysdk_login_checkbox"))).setChecked(true);
        // The QQ app has to be installed before the choice is tapped, or only a message is shown.
        install("com.tencent.mobileqq");
        dialog.findViewById(id("zeus_ysdk_login_choice_qq")).performClick();
        idleOneSecond();

        ChannelUserInfo user = (ChannelUserInfo) heard.get(0);
        assertFalse(dialog.isShowing());
        assertEquals("ysdk", user.getChannelName());
        assertEquals(record().open_id, user.getChannelUserId());
        assertEquals("QQ", JSON.parseObject(user.getChannelExtraInfo()).getString("accountType"));
        // After a successful login the tips button is gone from the activity.
        assertNull(activity.findViewById(id("zeus_ysdk_login_tips_btn")));
    }

    @Test
    public void anUntickedBoxOrAMissingAppOnlyShowsItsMessage() {
        ysdk.initSDK();
        ysdk.login(loginListener);
        Dialog dialog = openChoiceDialog();
        dialog.findViewById(id("zeus_ysdk_login_choice_qq")).performClick();
        // With the box unticked, tapping a choice only shows the agreement toast.
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());
        ((CheckBox) dialog.findViewById(id("zeus_ysdk_login_checkbox"))).setChecked(true);
        dialog.findViewById(id("zeus_ysdk_login_choice_wx")).performClick();
        idleOneSecond();

        // With the box ticked but the wx app not installed, a toast is shown and the dialog stays
        // open. No listener is called and there is no valid login record.
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(heard.isEmpty());
        assertTrue(record().ret != 0);
    }

    @Test
    public void chooseLoginTypeActivityOpensTheAgreementAndSignsInWithWeChat() {
        ysdk.initSDK();
        ysdk.login(loginListener);
        Activity choice = Robolectric.buildActivity(ChooseLoginTypeActivity.class).setup().get();
        // The choice activity consumes the back key.
        assertTrue(choice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TextView tips = choice.findViewById(id("zeus_ysdk_login_tips"));
        Spanned text = (Spanned) tips.getText();
        // The first clickable span in the tips text opens the user protocol page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
        assertEquals("http://127.0.0.1:18080/user_protocol.html", shadowOf(choice).getNextStartedActivity().getDataString());

        ((CheckBox) choice.findViewById(id("zeus_ysdk_login_checkbox"))).setChecked(true);
        install("com.tencent.mm");
        choice.findViewById(id("zeus_ysdk_login_choice_wx")).performClick();
        idleOneSecond();

        // A successful wx login finishes the choice activity.
        assertTrue(choice.isFinishing());
        ChannelUserInfo user = (ChannelUserInfo) heard.get(0);
        assertEquals("WX", JSON.parseObject(user.getChannelExtraInfo()).getString("accountType"));
    }

    @Test
    public void aFailureFlagShowsItsTipAndOpensTheLoginAgainWhile3103OnlyLogsOut() {
        ysdk.initSDK();
        ysdk.login(loginListener);
        Dialog first = openChoiceDialog();
        // Calling the callback directly plays the notifications the SDK would send.
        YSDKCallback callback = new YSDKCallback(ysdk);
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 1002;
        // Flag 1002 shows the retry toast and opens a new choice dialog.
        callback.OnLoginNotify(ret);
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);

        // A real QQ login comes first, so the 3103 notification has a session to clear.
        YSDKApi.login(com.tencent.ysdk.framework.common.ePlatform.QQ);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.get(0) instanceof ChannelUserInfo);
        ret.flag = 3103;
        // Flag 3103 logs out, leaving no valid record, and opens no new dialog.
        callback.OnLoginNotify(ret);
        assertTrue(record().ret != 0);
        assertSame(again, ShadowDialog.getLatestDialog());

        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3303;
        // Wakeup flag 3303 shows an alert with its own title.
        callback.OnWakeupNotify(wakeup);
        assertEquals("异账号提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void payOnlineWithNoBalanceGoesToMidasWhoseUnpaidAnswerFails() throws Exception {
        setRatio100();
        String openId = signIn();
        // With no balance set, pay queries the server with the open id and then falls through to
        // the coin purchase. The unpaid result of that purchase reaches the listener as a failure.
        ysdk.pay(payInfo(), payListener);
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        assertEquals("pay failed", heard.get(0));
        assertEquals(600, YSDKApi.getLastPayCoins());
        assertTrue(SdkTestSupport.server.received("/ysdk/query").stream().anyMatch(b -> b.contains(openId)));
    }

    @Test
    public void payOnlineWithEnoughBalanceConfirmsAndChargesTheGameServer() throws Exception {
        String openId = signIn();
        // A balance of 1000 is enough, so the confirm dialog appears. Confirming it charges the
        // game server coinNum 6 for a price of 600.
        SdkTestSupport.server.setBalance(openId, "1", 1000);
        ysdk.pay(payInfo(), payListener);
        balanceDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        ChannelPayResult result = (ChannelPayResult) heard.get(0);
        assertEquals("order-1", result.getOrderId());
        assertEquals("zeus-1", result.getZeusOrderId());
        assertTrue(SdkTestSupport.server.received("/ysdk/pay").stream().anyMatch(b -> b.contains(openId) && b.contains("\"coinNum\":6")));
    }

    @Test
    public void backingOutOfTheBalanceDialogCancelsAndDecliningItRechargesThePriceInCoins() throws Exception {
        setRatio100();
        SdkTestSupport.server.setBalance(signIn(), "1", 1000);
        ysdk.pay(payInfo(), payListener);
        // Cancelling the balance dialog reports pay cancel once the main looper runs.
        balanceDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pay cancel", heard.get(0));

        ysdk.pay(payInfo(), payListener);
        // The neutral button recharges the price instead, 600 coins at ratio 100.
        balanceDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        SdkTestSupport.waitFor(() -> heard.size() == 2);
        assertEquals(600, YSDKApi.getLastPayCoins());
    }

    @Test
    public void payOfflineBuysTheGoodsThroughMidas() {
        setRatio100();
        // offlineGame skips the balance server and buys the goods directly. The preset payState 0
        // makes that purchase succeed.
        ZeusSDK.getInstance().getSdkParams().put("offlineGame", "true");
        signIn();
        PayRet paid = new PayRet();
        paid.payState = 0;
        YSDKApi.setNextPayRet(paid);
        ysdk.pay(payInfo(), payListener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("gold", ((ChannelPayResult) heard.get(0)).getProductId());
        assertEquals(600, YSDKApi.getLastPayCoins());
    }

    @Test
    public void payBeforeLoginSignsInFirstAndThenPays() throws Exception {
        ysdk.initSDK();
        // Paying with no login opens the login first. After the QQ sign-in the pay goes on and,
        // with no balance set, fails.
        ysdk.pay(payInfo(), payListener);
        Dialog dialog = openChoiceDialog();
        ((CheckBox) dialog.findViewById(id("zeus_ysdk_login_checkbox"))).setChecked(true);
        install("com.tencent.mobileqq");
        dialog.findViewById(id("zeus_ysdk_login_choice_qq")).performClick();
        idleOneSecond();
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        assertEquals(0, record().ret);
        assertEquals("pay failed", heard.get(0));
    }

    @Test
    public void aMultiServerGameQueriesTheZoneThePlayerSubmitted() throws Exception {
        // With WG_MULTI_SERVERS set, the balance query carries the server id from submitPlayerInfo
        // as zoneid.
        ZeusSDK.getInstance().getSdkParams().put("WG_MULTI_SERVERS", "true");
        String openId = signIn();
        ExtraPlayerInfo player = new ExtraPlayerInfo();
        player.setServerId("s7");
        ysdk.submitPlayerInfo(player);
        ysdk.pay(payInfo(), payListener);
        SdkTestSupport.waitFor(() -> heard.size() == 1);

        assertTrue(SdkTestSupport.server.received("/ysdk/query").stream()
                .anyMatch(b -> b.contains(openId) && b.contains("\"zoneid\":\"s7\"")));
    }

    @Test
    public void antiAddictionShowsItsDialogIsReportedAndAModalOneLogsOutAndExits() {
        signIn();
        YSDKCallback callback = new YSDKCallback(ysdk);
        AntiAddictRet ret = new AntiAddictRet();
        ret.ruleFamily = "xg_work_noplay";
        ret.type = 1;
        ret.modal = 1;
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时间已用完";
        // After both notifies with the same modal rule, YSDKApi holds a single report and the
        // player is logged out. The notice dialog has no title bar.
        callback.onTimeLimitNotify(ret);
        callback.onLoginLimitNotify(ret);
        Dialog notice = ShadowDialog.getLatestDialog();

        assertTrue(notice.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(record().ret != 0);
        assertEquals(1, YSDKApi.getReportedAntiAddict().size());
        // Confirming the modal notice finishes the activity and kills the process.
        button(notice.getWindow().getDecorView(), "知道了").performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Of these two notifies exactly one more report is recorded. The non-modal type 3 notice
        // shows a dialog that its close button dismisses.
        ret.ret = 1;
        callback.onTimeLimitNotify(ret);
        ret.ret = 0;
        ret.type = 3;
        ret.modal = 0;
        ret.url = "http://127.0.0.1:18080/anti_addiction.html";
        callback.onLoginLimitNotify(ret);
        assertEquals(2, YSDKApi.getReportedAntiAddict().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void activityResultsReachYsdk() {
        ysdk.initSDK();
        // An activity result given to the lifecycle manager is forwarded to YSDKApi, which records
        // the request code.
        ActivityLifecycleManager.getInstance().onActivityResult(10100, Activity.RESULT_OK, null);

        assertEquals(Integer.valueOf(10100), YSDKApi.getActivityResultRequests().get(0));
    }
}
