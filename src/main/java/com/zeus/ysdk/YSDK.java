/*
 * Connects the Zeus login and payment interfaces to the YSDK library through one lazily created
 * singleton. initSDK reads config parameters and registers callbacks. login either reuses a stored
 * YSDK login record or shows a tips overlay and a login dialog. ysdkLoginSuccess turns the record
 * into a ChannelUserInfo and resumes any payment that was waiting for login. pay either makes a
 * client-side Midas purchase for offline games, or queries a balance on the game server, offers to
 * spend it, runs a Midas recharge and asks the server to deduct. Listeners, the current PayInfo
 * and login tokens are instance fields shared by all these steps, and each listener is set to null
 * right after it is notified.
 */
package com.zeus.ysdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.ysdk.utils.PaySignUtils;
import com.zeus.ysdk.utils.ZeusYSDKLoginDialog;
import com.zeus.ysdk.utils.ZeusYSDKLoginTipsDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class YSDK {

    private static final String TAG = YSDK.class.getName();

    /**
     * login(int) switches on these values; any other value matches no case and only removes the
     * login tips.
     */
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WX = 2;
    private static final int LOGIN_TYPE_GUEST = 3;

    /**
     * Returned by getPayPlatform, which supplies the ChannelUserInfo channel name and the platform
     * tag of every pay analytics event.
     */
    public static final String PAY_PLATFORM = "ysdk";

    /**
     * Copied from the login record in ysdkLoginSuccess and sent as pf and pfkey with every balance
     * query and deduction request.
     */
    private String pf;
    private String pfKey;

    /**
     * Result of checkSandbox, set once in parseSDKParams; it is used only as the isSandBox field
     * of the login info JSON.
     */
    private boolean mSandbox = false;
    /**
     * Server id from the last submitPlayerInfo call; when multiple servers are enabled,
     * getServerId prefers it over the cached copy.
     */
    private String mServerId = null;

    /**
     * ZeusCache key under which submitPlayerInfo saves the player info for getServerId to read
     * back.
     */
    private static final String YSDK_PLAYER_INFO = "YSDK_PLAYER_INFO";
    private String mNickName;
    /**
     * Account identity from the login record. mOpenKey holds the pay token for platform 1 (QQ) and
     * the access token for platform 2 (WX), and is left unchanged for any other platform.
     */
    private String mOpenId;
    private String mOpenKey;

    //充值金额是否可修改
    private boolean mCanChange;

    //充值货币图标的资源名
    private String mCoinIconName;

    /**
     * When false, getServerId returns "1" and ignores both the submitted and the cached player
     * info.
     */
    private boolean mMultiServers;

    /**
     * Created lazily by showProgress and set back to null by hideProgress; both do this on the
     * main thread.
     */
    private ProgressDialog mProgressDialog = null;

    private static YSDK sInstance;
    /**
     * Set on the first initSDK call; later calls only log the version line.
     */
    private boolean mInit;

    /**
     * True from openLoginUI until ysdkLoginSuccess or a failed login(int) clears it. It blocks
     * re-entrant login calls and is the condition checked by retryLogin.
     */
    private boolean mLogining;
    /**
     * Set when login runs before initSDK, so that initSDK can replay the call with the saved
     * listener.
     */
    private boolean mToLogin;
    /**
     * JSON text with account type, open id, nick name, token and sandbox flag; it is handed to the
     * login listener as channel extra info.
     */
    private String mLoginInfo;
    private OnChannelLoginListener mLoginListener;
    /**
     * A single callback object registered with YSDK for the user, bugly, anti-addiction and
     * anti-register-window events.
     */
    private YSDKCallback mYSDKCallback = new YSDKCallback(this);

    /**
     * Set by pay when the user must log in first; ysdkLoginSuccess clears it and resumes the
     * payment.
     */
    private boolean mToPay;
    /**
     * Shared by the server path, the recharge path and BuyGoodsListener, and set to null right
     * after each notification.
     */
    private OnChannelPayListener mOnPayListener;
    //当前的支付请求
    private PayInfo mPayInfo;

    //请求查询余额的URL
    private String mQueryUrl;
    //请求扣款的URL
    private String mPayUrl;

    //米和币的比率
    private int mRatio;
    //米大师的AppKey
    private String mMidasAppKey;

    /**
     * Select the target URL and body fields in queryOrCharge: a query sends only account fields,
     * while a charge also sends the coin count and the order ids.
     */
    private static final int REQ_TYPE_QUERY = 1;
    private static final int REQ_TYPE_CHARGE = 2;

    //登陆的过程视图
    private View mLoginTipsView;
    private ZeusYSDKLoginTipsDialog mZeusYSDKLoginTipsDialog;


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private YSDK() {

    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static YSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YSDK();
        }
        return sInstance;
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * Reads the channel parameters. WG_FIXEDPAY is inverted, so a fixed-price config makes
     * mCanChange false and the Midas recharge amount non-editable.
     */
    private void parseSDKParams() {
        mCanChange = !ParamsUtils.getBoolean("WG_FIXEDPAY");
        mCoinIconName = ParamsUtils.getString("WG_COIN_ICON_NAME");
        mMultiServers = ParamsUtils.getBoolean("WG_MULTI_SERVERS");
        mQueryUrl = ParamsUtils.getString("WG_QUERY_URL");
        mPayUrl = ParamsUtils.getString("WG_PAY_URL");
        mRatio = ParamsUtils.getInt("WG_RATIO");
        mMidasAppKey = ParamsUtils.getString("WG_MIDAS_APPKEY");

        // Sandbox detection comes from the assets config file, not from the parameter set read
        // above.
        mSandbox = checkSandbox();
    }

    /**
     * Repeated calls only log; the body runs once, guarded by mInit.
     */
    public void initSDK() {
        LogUtils.i(TAG, "[ysdk plugin init] v4.0.7");
        if (!mInit) {
            mInit = true;

            // The phone-state and external-storage permissions are removed from the Zeus
            // permission list before the YSDK init.
            ZeusSDK.getInstance().removePermission(Manifest.permission.READ_PHONE_STATE);
            ZeusSDK.getInstance().removePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ZeusSDK.getInstance().removePermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            // Parameters are parsed before any YSDK listener is registered, so mRatio, the URLs
            // and the icon name are set by the time a login or pay callback can arrive.
            parseSDKParams();

            YSDKApi.init(true);
            LogUtils.i(TAG, "[ysdk sdk init] ");
            YSDKApi.setUserListener(mYSDKCallback);
            YSDKApi.setBuglyListener(mYSDKCallback);
            YSDKApi.setAntiAddictListener(mYSDKCallback);
            YSDKApi.setAntiRegisterWindowCloseListener(mYSDKCallback);
            // Anti-addiction logging follows the Zeus debug mode.
            YSDKApi.setAntiAddictLogEnable(ZeusSDK.getInstance().isDebugMode());

            DebugLogManager.log(LogType.PAY_PLAT, LogResult.OK, getPayPlatform() + "初始化成功");

            //接收onActivityResult的回调
            ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
                    // Every activity result seen by the Zeus lifecycle manager is forwarded to
                    // YSDK unfiltered.
                    YSDKApi.onActivityResult(requestCode, resultCode, data);
                }
            });

            // Replays a login that was requested before init; passing mLoginListener keeps the
            // listener stored by that earlier call.
            if (mToLogin) {
                mToLogin = false;
                login(mLoginListener);
            }
        }
    }

    /**
     * A null listener keeps the one stored earlier. pay and initSDK rely on this when they
     * re-enter login without losing the caller's listener.
     */
    public void login(OnChannelLoginListener listener) {
        if (listener != null) {
            mLoginListener = listener;
        }
        // Before init the request is only recorded; initSDK calls login again once setup is done.
        if (!mInit) {
            mToLogin = true;
            return;
        }
        // While a login flow is active, further calls return without a callback. A listener passed
        // in has already replaced the stored one, and it receives the eventual result.
        if (mLogining) {
            LogUtils.w(TAG, "[ysdk is logining...] ");
            return;
        }
        // A valid stored record (ret 0 and a non-empty access token) skips the UI and reports
        // success directly.
        boolean hasLogin = isUserLogin();
        LogUtils.d(TAG, "[User has login] " + hasLogin);
        if (hasLogin) {
            ysdkLoginSuccess();
        } else {
            // With an activity, the tips overlay is shown and its button opens the dialog. Without
            // one, openLoginUI runs; it shows nothing in that case but still sets mLogining.
            if (ZeusPlatform.getInstance().getActivity() != null) {
                addLoginTips();
            } else {
                openLoginUI();
            }
        }
    }

    /**
     * 添加登陆提示视图
     */
    private void addLoginTips() {
        // Removes any previous overlay first, so repeated calls do not stack views.
        removeLoginTips();
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            // The layout and the button id are resolved by name at runtime, so both resources must
            // exist in the host package.
            int resId = activity.getResources().getIdentifier("zeus_ysdk_layout_login_tips", "layout", activity.getPackageName());
            View view = LayoutInflater.from(activity).inflate(resId, null, false);
            // The full-screen root consumes clicks, so the game underneath cannot be touched while
            // the tips are shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拦截点击事件，不做任何处理。
                }
            });
            // Tapping the button opens the YSDK login dialog; the overlay stays until
            // removeLoginTips runs, for example at the end of login(int).
            TextView tips = view.findViewById(activity.getResources().getIdentifier("zeus_ysdk_login_tips_btn", "id", activity.getPackageName()));
            tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLoginUI();
                }
            });
            // For three hard-coded package names, the overlay goes into its own WindowManager
            // window with full-screen and immersive flags instead of into the activity content
            // view.
            if ("com.tencent.tmgp.yunbu.cr2".equals(activity.getPackageName())
                    || "com.tencent.tmgp.yunbu.motorider".equals(activity.getPackageName())
                    || "com.tencent.tmgp.com.tencent.tmgp.yunbu.pool3".equals(activity.getPackageName())) {
                try {
                    // requestWindowFeature throws if the activity content is already set; the
                    // catch keeps such a failure from stopping the overlay from being added below.
                    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window window = activity.getWindow();
                    if (window != null) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        view.setSystemUiVisibility(flags);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        // The short-edges cutout mode exists only from API 28, hence the version
                        // check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(lp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // FLAG_NOT_FOCUSABLE leaves key input with the activity window while the overlay
                // still receives touches.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                lp.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    try {
                        // WindowManager.addView throws for a view that already has a parent, so an
                        // attached view is detached first.
                        if (view.getParent() != null) {
                            wm.removeView(view);
                        }
                        wm.addView(view, lp);
                        // Stored only after addView succeeds, so removeLoginTips never handles a
                        // view that was not added.
                        mLoginTipsView = view;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Default path: the overlay becomes a full-size child of the activity content
                // FrameLayout.
                FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                contentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                mLoginTipsView = view;
            }
        }
    }

    /**
     * 移除登陆提示
     */
    private void removeLoginTips() {
        // Covers both placements of the overlay: it tries the content view first, then the
        // WindowManager if the view still has a parent.
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null && mLoginTipsView != null) {
            FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (mLoginTipsView.getParent() != null) {
                contentView.removeView(mLoginTipsView);
            }
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                try {
                    // This second parent check skips the WindowManager call when removal from the
                    // content view has already detached the view.
                    if (mLoginTipsView.getParent() != null) {
                        wm.removeView(mLoginTipsView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mZeusYSDKLoginTipsDialog != null) {
            mZeusYSDKLoginTipsDialog.dismiss();
        }

    }

    /**
     * Re-reads the login record from YSDK instead of taking it as an argument, so every caller
     * gets the same checks.
     */
    public void ysdkLoginSuccess() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtils.d(TAG, "[ret] " + ret.ret);
        LogUtils.d(TAG, "[flag] " + ret.flag);
        LogUtils.d(TAG, "[platform] " + ret.platform);
        // A non-zero ret or platform value 7 reopens the login dialog instead of reporting
        // success, and mLogining stays true.
        if (ret.ret != 0 || ret.platform == 7) {
            openLoginUI();
            return;
        }
        mOpenId = ret.open_id;
        mNickName = ret.nick_name;
        String accountType = "NA";
        // Platform 1 maps to QQ and uses the pay token as open key. Platform 2 maps to WX and uses
        // the access token. Any other platform keeps account type "NA" and the previous open key.
        if (ret.platform == 1) {
            accountType = "QQ";
            mOpenKey = ret.getPayToken();
        } else if (ret.platform == 2) {
            accountType = "WX";
            mOpenKey = ret.getAccessToken();
        }
        pf = ret.pf;
        pfKey = ret.pf_key;

        // The openKey field of this JSON comes from getAccessToken for every platform,
        // independently of mOpenKey.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountType", accountType);
            jsonObject.put("openId", mOpenId);
            jsonObject.put("nickName", mNickName);
            jsonObject.put("openKey", ret.getAccessToken());
            jsonObject.put("isSandBox", mSandbox);
            mLoginInfo = jsonObject.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception", e);
        }
        removeLoginTips();
        mLogining = false;
        // Every successful login marks the player in the Zeus SDK as real-name certified with age
        // 18.
        ZeusSDK.getInstance().setRealNameCertification(true);
        ZeusSDK.getInstance().setPlayerAge(18);

        if (mLoginListener != null) {
            ChannelUserInfo loginData = new ChannelUserInfo();
            loginData.setChannelName(getPayPlatform());
            loginData.setChannelUserId(mOpenId);
            loginData.setChannelUserName(mNickName);
            loginData.setChannelExtraInfo(mLoginInfo);
            mLoginListener.onLoginSuccess(loginData);
            // Cleared so that a later login(null) does not report to the same listener again.
            mLoginListener = null;
        }

        // Resumes the payment deferred by pay. Calling pay again rechecks login and picks the
        // offline or server path.
        if (mToPay) {
            mToPay = false;
            if (mOnPayListener != null && mPayInfo != null) {
                //登录态校验不通过(flag不等于0)时直接回调支付失败
                if (ret.flag == 0) {
                    pay(mPayInfo, mOnPayListener);
                } else {
                    mOnPayListener.onPayFailed(12003, "user login failed");
                    //埋点->支付失败
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
                }
            }
        }
    }

    public void openLoginUI() {
        // Set before the activity check, so mLogining becomes true even when no dialog is shown.
        mLogining = true;
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            //埋点->开始登录
            LoginEvent loginEvent = new LoginEvent();
            loginEvent.setUserId("");
            loginEvent.setEvent("channel_login_start");
            ChannelLoginAnalytics.loginAnalytics(loginEvent);
            // A login-start analytics event with an empty user id is sent each time the dialog
            // opens.
            new ZeusYSDKLoginDialog(activity).show();
        }
    }

    /**
     * Reopens the dialog only while a login flow is in progress; once mLogining is cleared it does
     * nothing.
     */
    public void retryLogin() {
        if (mLogining) {
            openLoginUI();
        }
    }

    /**
     * Starts a YSDK login for the chosen type, depending on the platform of the current record.
     * Example: QQ requested while the record says WX falls to default and reports 301 "login
     * failed."; QQ requested with no record (None) or a guest record schedules YSDKApi.login(QQ)
     * after 1000 ms.
     */
    public void login(int loginType) {
        ePlatform curPlatform = getPlatform();
        LogUtils.d(TAG, "[login] loginType=" + loginType + " ,platform=" + curPlatform);
        switch (loginType) {
            case LOGIN_TYPE_QQ:
                switch (curPlatform) {
                    case None:
                    case Guest:
                        // The QQ and WX logins are posted to the main thread with a 1000 ms delay;
                        // the guest login below is called directly.
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                YSDKApi.login(ePlatform.QQ);
                            }
                        }, 1000);
                        break;
                    case QQ:
                        LogUtils.d(TAG, "[QQ has login] ");
                        break;
                    default:
                        mLogining = false;
                        if (mLoginListener != null) {
                            mLoginListener.onLoginFailed(301, "login failed.");
                            mLoginListener = null;
                        }
                        break;
                }
                break;
            case LOGIN_TYPE_WX:
                switch (curPlatform) {
                    case None:
                    case Guest:
                        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                YSDKApi.login(ePlatform.WX);
                            }
                        }, 1000);
                        break;
                    case WX:
                        LogUtils.d(TAG, "[WX has login] ");
                        break;
                    default:
                        mLogining = false;
                        if (mLoginListener != null) {
                            mLoginListener.onLoginFailed(301, "login failed.");
                            mLoginListener = null;
                        }
                        break;
                }
                break;
            case LOGIN_TYPE_GUEST:
                switch (curPlatform) {
                    case None:
                        // A guest login starts only when there is no login at all. A QQ or WX
                        // record makes the guest request do nothing, and mLogining is left as it
                        // was.
                        YSDKApi.login(ePlatform.Guest);
                        break;
                    case Guest:
                        LogUtils.d(TAG, "[GUEST has login] ");
                        break;
                    default:
                        break;
                }
                break;
        }
        // The tips overlay is removed for every login type, including values that match no case.
        removeLoginTips();
    }

    /**
     * Only calls YSDK logout; the stored open id, tokens and pf values are kept.
     */
    public void logout() {
        YSDKApi.logout();
    }

    /**
     * Asks which account to use when the launched account differs from the local one. The positive
     * button keeps the local account with switchUser(false); the neutral button switches with
     * switchUser(true).
     */
    public void showDiffLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ZeusPlatform.getInstance().getActivity());
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtils.showToast("选择使用本地账号");
                YSDKApi.switchUser(false);
            }
        });
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtils.showToast("选择使用拉起账号");
                YSDKApi.switchUser(true);
            }
        });
        builder.show();
    }

    /**
     * Stores the listener and the PayInfo first, because the deferred login path and every
     * asynchronous callback read them from fields.
     */
    public void pay(PayInfo info, OnChannelPayListener listener) {
        if (listener != null) {
            mOnPayListener = listener;
        }
        mPayInfo = info;
        //如果未登录或为游客登录
        if (!isUserLogin() || getPlatform() == ePlatform.Guest) {
            // Guest accounts also go through login; ysdkLoginSuccess resumes the payment only when
            // the record's flag is 0.
            mToPay = true;
            login(mLoginListener);
        } else {
            //离线游戏，只能扣米币
            if (ZeusSDK.getInstance().isOfflineGame()) {
                orderByClient(info);
            } else {
                payByGameCoin(info);
            }
        }
    }

    /**
     * 用米币、游戏币支付
     */
    private void payByGameCoin(final PayInfo info) {
        // Queries the balance for the current server zone; the progress dialog is hidden on both
        // query outcomes.
        showProgress("正在查询余额...");
        query(getServerId(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                hideProgress();
                try {
                    // The response data must be a plain integer; null or non-numeric text throws
                    // and is reported below as a query exception.
                    int balance = Integer.valueOf(data);
                    LogUtils.d(TAG, "[the left money is] " + balance);
                    // A zero or negative balance goes straight to a Midas recharge for the full
                    // price.
                    if (balance > 0) {
                        //账户余额(游戏币)，全部转成元为单位
                        final int yuanMoney = balance / mRatio;
                        //本次支付的金额，以元为单位
                        final int payYuanMoney = info.getPayParams().getPrice() / 100;
                        //关掉确认框即取消支付
                        final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
                            // Called when the dialog is cancelled by the back key or an outside
                            // touch; a button click dismisses the dialog without calling it.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (mOnPayListener != null) {
                                    mOnPayListener.onPayCancel();
                                    mOnPayListener = null;
                                }
                                ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_cancel", info, null);
                            }
                        };
                        // Both sides are whole yuan after integer division. Example with mRatio 10
                        // and price 600 (cents): payYuanMoney is 6. A balance of 75 gives 7 yuan
                        // and the full-payment dialog; a balance of 45 gives 4 yuan and the
                        // partial dialog. If mRatio is 0, the division throws and the catch
                        // reports a query exception.
                        if (yuanMoney >= payYuanMoney) {
                            // The dialogs are built through runOnMainThread, so they appear on the
                            // main thread whatever thread delivered the query result.
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ZeusPlatform.getInstance().getActivity());
                                    builder.setTitle("购买确认");
                                    builder.setMessage("您当前账号拥有" + yuanMoney + "元余额，是否使用余额支付？");
                                    builder.setCancelable(true);
                                    builder.setOnCancelListener(onCancel);
                                    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Pays from the existing balance only: the server
                                            // deduction receives payYuanMoney as the quantity,
                                            // with the Zeus order id, the game order id and the
                                            // product id.
                                            charge(info.getZeusOrderId(), info.getPayParams().getOrderId(), info.getPayParams().getProductId(), payYuanMoney);
                                        }
                                    });
                                    // Declining the balance starts a Midas recharge for the full
                                    // price in coins; for example, price 600 with ratio 10 gives
                                    // 60 coins. The developer payload is passed as the recharge
                                    // order id.
                                    builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //如果不想用余额支付的话就要拉起米大师
                                            payInternal(info.getPayParams().getDeveloperPayload(), info.getPayParams().getPrice() * mRatio / 100);
                                        }
                                    });
                                    builder.show();
                                }
                            });
                        } else {
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ZeusPlatform.getInstance().getActivity());
                                    builder.setTitle("购买确认");
                                    builder.setMessage("您当前账号拥有" + yuanMoney + "元余额，是否使用这部分余额？");
                                    builder.setCancelable(true);
                                    builder.setOnCancelListener(onCancel);
                                    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Recharges only the shortfall in coins: with price
                                            // 600, ratio 10 and a balance of 45, that is (6 - 4) *
                                            // 10 = 20 coins. After a successful recharge, charge()
                                            // deducts the full 6 yuan on the server.
                                            payInternal(info.getPayParams().getDeveloperPayload(), (payYuanMoney - yuanMoney) * mRatio);
                                        }
                                    });
                                    builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            payInternal(info.getPayParams().getDeveloperPayload(), info.getPayParams().getPrice() * mRatio / 100);
                                        }
                                    });
                                    builder.show();
                                }
                            });

                        }
                    } else {
                        //走米大师的支付逻辑
                        LogUtils.d(TAG, "[the query result is] " + data);
                        payInternal(info.getPayParams().getDeveloperPayload(), info.getPayParams().getPrice() * mRatio / 100);
                    }
                } catch (Exception e) {
                    // Any exception while handling the result, including number parsing and the
                    // division, ends the payment with code 12003 and a failure analytics event.
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailed(12003, "query balance exception:" + e.getMessage());
                        mOnPayListener = null;
                    }
                    LogUtils.e(TAG, "Exception:", e);
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", info, null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed query shows a toast and ends the payment; there is no fallback to a
                // Midas recharge.
                hideProgress();
                showTip("查询账号余额失败");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, "query balance failed.");
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", info, null);
            }
        });
    }

    /**
     * 向服务器查询账户余额
     */
    private void query(String zoneId, final RequestCallback dataCallback) {
        // queryOrCharge adds order fields only for charges, so these empty strings and the 0 are
        // never sent.
        queryOrCharge(REQ_TYPE_QUERY, "", "", "", zoneId, 0, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(TAG, "query success:" + data);
                if (dataCallback != null) {
                    dataCallback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "query failed:" + msg);
                if (dataCallback != null) {
                    dataCallback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * toppay方式支付,原游戏币不足时使用
     */
    private void payInternal(String orderId, int coinNum) {
        // Opens the YSDK recharge UI for coinNum game coins in the current zone. The amount is
        // editable when mCanChange is true, and the coin icon bytes come from getResourceData.
        LogUtils.d(TAG, "[payInternal Start] ");
        YSDKApi.recharge(getServerId(), "" + coinNum, mCanChange, getResourceData(), orderId, new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                LogUtils.d(TAG, "OnPayNotify:" + ret.toString());
                // A ret of 0 means YSDK returned a pay state; only state 0 continues to the server
                // deduction.
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0: //支付成功
                            LogUtils.d(TAG, "pay success. now to req charge to Zeusserver");
                            // Success is not reported here; the listener hears of it only after
                            // the server deduction in charge() succeeds.
                            charge();
                            break;
                        case 2: //支付失败
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "pay failed:" + ret.toString());
                                mOnPayListener = null;
                            }
                            //埋点->支付失败
                            ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
                            break;
                        case 1: //支付取消
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayCancel();
                                mOnPayListener = null;
                            }
                            //埋点->支付取消
                            ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_cancel", mPayInfo, JSON.toJSONString(ret));
                            break;
                        case -1: //支付结果未知
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "pay unknown:" + ret.toString());
                                mOnPayListener = null;
                            }
                            //埋点->支付失败
                            ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
                            break;
                    }
                } else {
                    // Non-zero ret: the four flags in the first group and 3100 report failure and
                    // reopen the login dialog; 4001 reports cancel; 4002 and any other flag report
                    // failure. The failure analytics event after the switch is sent for every
                    // flag, 4001 included.
                    switch (ret.flag) {
                        case 1001:
                        case 1002:
                        case 2002:
                        case 2003:
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "pay failed:" + ret.toString());
                                mOnPayListener = null;
                            }
                            //重新拉登录页
                            openLoginUI();
                            break;
                        case 3100:
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "pay failed:" + ret.toString());
                                mOnPayListener = null;
                            }
                            //登录态过期,请重新登录
                            openLoginUI();
                            break;
                        case 4001:
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayCancel();
                                mOnPayListener = null;
                            }
                            break;
                        case 4002:
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "pay failed:" + ret.toString());
                                mOnPayListener = null;
                            }
                            break;
                        default:
                            if (mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "pay failed:" + ret.toString());
                                mOnPayListener = null;
                            }
                            break;
                    }
                    //埋点->支付失败
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
                }
            }
        });
    }

    /**
     * 米大师充值成功后通知服务器扣款
     */
    public void charge() {
        // Used after a Midas recharge to deduct the full price of the stored purchase, converted
        // from cents to yuan by integer division (price 650 gives 6).
        if (mPayInfo != null) {
            charge(mPayInfo.getZeusOrderId(), mPayInfo.getPayParams().getOrderId(), mPayInfo.getPayParams().getProductId(), mPayInfo.getPayParams().getPrice() / 100);
        } else {
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailed(12003, "支付参数异常，扣款失败");
                mOnPayListener = null;
            }
        }
    }

    /**
     * Argument order matters: zeusOrderId becomes the request's orderId, and orderid becomes
     * devOrderId in queryOrCharge.
     */
    private void charge(String zeusOrderId, String orderid, String prodId, int quantity) {
        showProgress("正在处理,请稍候...");
        queryOrCharge(REQ_TYPE_CHARGE, zeusOrderId, orderid, prodId, getServerId(), quantity, new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(TAG, "charge success:" + data);
                hideProgress();
                if (mOnPayListener != null) {
                    ChannelPayResult result = new ChannelPayResult();
                    // The success result is built from mPayInfo, not from the arguments, so
                    // mPayInfo must still hold the same purchase when the response arrives.
                    result.setOrderId(mPayInfo.getPayParams().getOrderId());
                    result.setZeusOrderId(mPayInfo.getZeusOrderId());
                    result.setProductId(mPayInfo.getPayParams().getProductId());
                    result.setProductName(mPayInfo.getPayParams().getProductName());
                    result.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                    mOnPayListener.onPaySuccess(result);
                    mOnPayListener = null;
                }
                //埋点->支付成功
                ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_return_success", mPayInfo, null);
                // Cleared after both outcomes, so a later charge() without a new pay call reports
                // the parameter error instead of reusing this order.
                mPayInfo = null;
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "charge failed:" + msg);
                hideProgress();
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, "扣款失败");
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, null);
                mPayInfo = null;
            }
        });
    }

    /**
     * 查询账户余额或扣钱
     */
    private void queryOrCharge(final int type, String orderId, String billno, String goodsId, String zoneId, int quantity, final RequestCallback dataCallback) {
        // A missing URL fails at once through the callback with 12003, and no request is sent.
        if (REQ_TYPE_CHARGE == type && TextUtils.isEmpty(mPayUrl)) {
            LogUtils.e(TAG, "the pay url is not config");
            if (dataCallback != null) {
                dataCallback.onFailed(12003, "Pay url is not config");
            }
            return;
        }
        if (REQ_TYPE_QUERY == type && TextUtils.isEmpty(mQueryUrl)) {
            LogUtils.e(TAG, "the query url is not config");
            if (dataCallback != null) {
                dataCallback.onFailed(12003, "Query url is not config");
            }
            return;
        }
        try {
            //accountType, 0 QQ号（YSDK登陆方式为QQ），1 微信号（YSDK登陆方式为微信）
            int accountType = getPlatform() == ePlatform.WX ? 1 : 0;
            JSONObject data = new JSONObject();
            // The body is shared by both request types. Every server-side failure, parse error or
            // transport error is mapped to code 12003.
            data.put("channelId", ZeusSDK.getInstance().getChannelId());
            data.put("accountType", accountType);
            data.put("openId", mOpenId);
            data.put("openKey", mOpenKey);
            data.put("pf", pf);
            data.put("pfkey", pfKey);
            data.put("zoneid", zoneId);
            // Field naming: orderId carries the Zeus order id, and devOrderId carries the game
            // order id (billno).
            if (type == REQ_TYPE_CHARGE) {
                data.put("coinNum", quantity);
                data.put("orderId", orderId);
                data.put("productId", goodsId);
                data.put("devOrderId", billno);
            }
            String url = REQ_TYPE_QUERY == type ? mQueryUrl : mPayUrl;
            //日志中不输出登录凭证
            JSONObject logData = new JSONObject(data.toString());
            logData.remove("openKey");
            logData.remove("pfkey");
            LogUtils.d(TAG, "data:" + logData.toString());
            RequestProxy.sendPostRequest(url, data.toString(), new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    LogUtils.d(TAG, "onSuccess,response=" + data);
                    try {
                        if (data != null) {
                            // Expects a JSON object with a boolean success field and a data field.
                            // data is passed on as a string, for example the balance text of a
                            // query.
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                            Boolean success = jsonObject.getBoolean("success");
                            // A missing success field counts as failure.
                            if (success != null && success) {
                                if (dataCallback != null) {
                                    dataCallback.onSuccess(jsonObject.getString("data"));
                                }
                            } else {
                                LogUtils.e(TAG, "request failed.");
                                if (dataCallback != null) {
                                    dataCallback.onFailed(12003, "request failed.");
                                }
                            }
                        } else {
                            LogUtils.e(TAG, "request error.");
                            if (dataCallback != null) {
                                dataCallback.onFailed(12003, "request error.");
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "JSONException", e);
                        if (dataCallback != null) {
                            dataCallback.onFailed(12003, e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    LogUtils.d(TAG, "onFailed,code=" + code + ",msg=" + msg);
                    if (dataCallback != null) {
                        // The transport error code is replaced with 12003; only the message is
                        // kept.
                        dataCallback.onFailed(12003, msg);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the JSON body are reported through the same callback instead
            // of being thrown.
            LogUtils.e(TAG, "Exception", e);
            if (dataCallback != null) {
                dataCallback.onFailed(12003, e.getMessage());
            }
        }
    }

    /**
     * Posts the toast to the main thread, so it can be called from network callbacks on any
     * thread.
     */
    public void showTip(final String tip) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(tip);
            }
        });
    }

    /**
     * Reuses one non-cancelable indeterminate dialog and only updates the message if it is already
     * visible. The dialog is bound to the activity that was current when it was created.
     */
    public void showProgress(final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(ZeusPlatform.getInstance().getActivity());
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                }
                mProgressDialog.setMessage(msg);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }

    private void hideProgress() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Dropping the reference makes the next showProgress build a dialog for the
                // activity that is current then.
                mProgressDialog = null;
            }
        });
    }

    /**
     * 扣米币支付
     */
    private void orderByClient(PayInfo info) {
        // Offline path: buys one unit through YSDK buyGoods with the Midas app key; the result
        // arrives in a BuyGoodsListener bound to this PayInfo.
        LogUtils.d(TAG, "[payParams] " + info.toString());
        PayItem payItem = new PayItem();
        payItem.id = info.getPayParams().getProductId();
        payItem.name = info.getPayParams().getProductName();
        payItem.desc = info.getPayParams().getProductDesc();

        //按比率换算商品单价
        payItem.price = info.getPayParams().getPrice() * mRatio / 100;
        // The unit price is in coins: price 600 cents with ratio 10 gives 600 * 10 / 100 = 60, and
        // num is fixed at 1.
        payItem.num = 1;

        // 该游戏充值币对应的图标
        byte[] tmpBuffer = getResourceData();
        // A null extension becomes an empty string; the value is passed to buyGoods in both
        // extension arguments.
        String extInfo = info.getExtension();
        LogUtils.d(TAG, "[extension] " + extInfo);
        if (extInfo == null) {
            extInfo = "";
        }
        // Logs only whether the key is configured, never the key itself.
        LogUtils.d(TAG, "MidasAppKey configured:" + !TextUtils.isEmpty(mMidasAppKey));
        YSDKApi.buyGoods(
                false,
                "1",
                payItem,
                mMidasAppKey,
                tmpBuffer,
                extInfo, extInfo, new BuyGoodsListener(info));
        //生成带签名的PayBuyGoodsPara参数
        {
            //商品ID*单价*数量
            String envInfo = info.getPayParams().getProductId()
                    + "*" + info.getPayParams().getPrice() * mRatio / 100 + "*1";
            //商品名称*商品描述
            String productName = info.getPayParams().getProductName()
                    + "*" + info.getPayParams().getProductDesc();
            // 为与计费脚本签名一致，extInfo长度大于128时需要截断
            String extInfoTmp = extInfo.length() > 128 ? extInfo.substring(0, 128) : extInfo;
            PayBuyGoodsPara payBuyGoodsPara = new PayBuyGoodsPara();
            payBuyGoodsPara.zoneId = "1";
            payBuyGoodsPara.ysdkExt = extInfo;
            payBuyGoodsPara.tokenType = 3;
            payBuyGoodsPara.prodcutId = PaySignUtils.getProductId(envInfo, "1", productName, extInfoTmp, mMidasAppKey);
            payBuyGoodsPara.isCanChange = false;
            payBuyGoodsPara.resData = tmpBuffer;
        }
    }

    /**
     * Keeps the PayInfo of the purchase it was created for, shadowing the outer mPayInfo, so its
     * results describe that purchase even if pay has stored another one since.
     */
    private class BuyGoodsListener implements PayListener {
        private PayInfo mPayInfo;

        BuyGoodsListener(PayInfo info) {
            mPayInfo = info;
        }

        @Override
        public void OnPayNotify(PayRet ret) {
            // With ret 0, the pay state decides the listener call. A state other than 0, 1, 2 or
            // -1 notifies no listener, but the analytics block below still records it as a
            // failure.
            if (ret.ret == 0) {
                //明确支付的结果状态
                switch (ret.payState) {
                    case 0: //支付成功
                        LogUtils.d(TAG, "[Pay success] " + ret.toString());
                        if (mOnPayListener != null) {
                            ChannelPayResult result = new ChannelPayResult();
                            result.setOrderId(mPayInfo.getPayParams().getOrderId());
                            result.setZeusOrderId(mPayInfo.getZeusOrderId());
                            result.setProductId(mPayInfo.getPayParams().getProductId());
                            result.setProductName(mPayInfo.getPayParams().getProductName());
                            result.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                            mOnPayListener.onPaySuccess(result);
                            mOnPayListener = null;
                        }
                        break;
                    case 2: //支付失败
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, ret.toString());
                            mOnPayListener = null;
                        }
                        break;
                    case 1: //支付取消
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayCancel();
                            mOnPayListener = null;
                        }
                        break;
                    case -1: //支付结果未知
                        LogUtils.w(TAG, "[Pay unknown] " + ret.toString());
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, ret.toString());
                            mOnPayListener = null;
                        }
                        break;
                }
                //埋点->支付成功
                if (ret.payState == 0) {
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_return_success", mPayInfo, null);
                } else if (ret.payState == 1) {
                    //埋点->支付取消
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_cancel", mPayInfo, JSON.toJSONString(ret));
                } else {
                    //埋点->支付失败
                    ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
                }
            } else {
                // Unlike payInternal, only flag 3100 reopens the login dialog here. 4001 reports
                // cancel, every other flag reports failure, and the failure analytics event below
                // is sent for all flags.
                switch (ret.flag) {
                    case 1001:
                    case 1002:
                    case 2002:
                    case 2003:
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, "pay failed:" + ret.toString());
                            mOnPayListener = null;
                        }
                        break;
                    case 3100:
                        LogUtils.w(TAG, "登陆态过期，请重新登陆：" + ret.toString());
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, ret.toString());
                            mOnPayListener = null;
                        }
                        //登录态过期,请重新登录
                        openLoginUI();
                        break;
                    case 4001:
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayCancel();
                            mOnPayListener = null;
                        }
                        break;
                    case 4002:
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, ret.toString());
                            mOnPayListener = null;
                        }
                        break;
                    default:
                        if (mOnPayListener != null) {
                            mOnPayListener.onPayFailed(12003, ret.toString());
                            mOnPayListener = null;
                        }
                        break;
                }

                //埋点->支付失败
                ChannelPayAnalytics.payAnalytics(getPayPlatform(), "channel_pay_failed", mPayInfo, JSON.toJSONString(ret));
            }
        }
    }

    /**
     * A non-zero flag is treated as no login (None), even if the record stores a platform.
     */
    private ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    /**
     * Logged in means ret 0 and a non-empty access token; unlike getPlatform, this check ignores
     * the flag.
     */
    private boolean isUserLogin() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        LogUtils.d(TAG, "[isUserLogin] " + ret);
        return ret.ret == 0 && !ret.getAccessToken().isEmpty();
    }

    /**
     * Encodes the configured coin icon drawable as a full-quality PNG, or returns null when the
     * name resolves to no resource.
     */
    private byte[] getResourceData() {
        byte[] tmpBuffer = null;
        int resourceId = getIdentifier(ZeusSDK.getInstance().getContext(), "R.drawable." + mCoinIconName);
        if (resourceId != 0) {
            Bitmap tmpBitmap = BitmapFactory.decodeResource(ZeusSDK.getInstance().getContext().getResources(), resourceId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            tmpBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            tmpBuffer = baos.toByteArray();
        }
        return tmpBuffer;
    }

    /**
     * Resolves strings of the form R.<type>.<name>: "R.drawable.coin" splits into R, drawable and
     * coin and is looked up in the app package. The split limit of 3 keeps any further dots in the
     * name, and null input or fewer than three parts return 0.
     */
    public static int getIdentifier(Context context, String str) {
        if (str != null) {
            String[] strings = str.split("\\.", 3);
            if (strings.length == 3) {
                String type = strings[1];
                String name = strings[2];
                return context.getResources().getIdentifier(name, type, context.getPackageName());
            }
        }
        return 0;
    }

    //开始判断是否是沙盒
    private boolean checkSandbox() {
        boolean sandbox;
        // Sandbox mode is on only when YSDK_URL in ysdkconf.ini equals the fixed test host,
        // compared ignoring case.
        Map<String, String> config = ZeusSDK.getInstance().parseAssetsKeyValueConfigFile("ysdkconf.ini", false);
        if (config != null && config.containsKey("YSDK_URL")) {
            String ysdkUrl = config.get("YSDK_URL");
            LogUtils.d(TAG, "ysdkUrl:" + ysdkUrl);
            sandbox = "https://ysdktest.qq.com".equalsIgnoreCase(ysdkUrl);
        } else {
            LogUtils.e(TAG, "YSDK conf error!");
            // A missing file or a missing key falls back to sandbox mode.
            sandbox = true;
        }
        return sandbox;
    }

    /**
     * 保存角色信息，用于获取区服ID
     */
    public void submitPlayerInfo(ExtraPlayerInfo data) {
        // Null data is ignored, and any earlier server id is kept.
        if (data == null) {
            LogUtils.e(TAG, "[ExtraPlayerInfo] data is null.");
            return;
        }
        LogUtils.d(TAG, "[ExtraPlayerInfo] " + data);
        mServerId = data.getServerId();
        // Also saved in ZeusCache; getServerId reads it from there when mServerId is empty.
        ZeusCache.getInstance().saveObject(YSDK_PLAYER_INFO, data);
    }

    /**
     * Zone id for queries, charges and recharges: "1" for single-server games; otherwise the
     * in-memory id, then the cached player info, then "1".
     */
    private String getServerId() {
        if (!mMultiServers) {
            return "1";
        }
        if (!TextUtils.isEmpty(mServerId)) {
            return mServerId;
        }
        ExtraPlayerInfo data = ZeusCache.getInstance().getObject(YSDK_PLAYER_INFO, ExtraPlayerInfo.class);
        if (data != null) {
            return "" + data.getServerId();
        }
        return "1";
    }
}
