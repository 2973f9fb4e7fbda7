/*
 * Stand-in for Tencent's YSDK (sign-in and Midas billing, not served by any registry). Login signs
 * a local user in for the platform asked and tells the user listener; billing takes no money and
 * answers unpaid, unless a test sets the next answer with setNextPayRet.
 */
package com.tencent.ysdk.api;

import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class YSDKApi {

    private static final int LOGIN_TYPE_MANUAL = 1;
    private static final int RET_NOT_LOGIN = 1;
    private static final int PAY_STATE_FAILED = 2;

    private static UserListener sUserListener;
    private static UserLoginRet sLoginUser;
    private static PayRet sNextPayRet;
    private static int sLastPayCoins;
    private static final List<AntiAddictRet> sReportedAntiAddict = new ArrayList<>();
    private static final List<Integer> sActivityResultRequests = new ArrayList<>();

    public static void init(boolean autoLogin) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sActivityResultRequests.add(requestCode);
    }

    public static List<Integer> getActivityResultRequests() {
        return sActivityResultRequests;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet user = sLoginUser;
        if (user == null) {
            ret.ret = RET_NOT_LOGIN;
            ret.platform = ePlatform.None.val();
            return;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = user.platform;
        ret.open_id = user.open_id;
        ret.nick_name = user.nick_name;
        ret.pf = user.pf;
        ret.pf_key = user.pf_key;
        ret.accessToken = user.accessToken;
        ret.payToken = user.payToken;
        ret.loginType = user.loginType;
    }

    public static void login(ePlatform platform) {
        UserLoginRet user = new UserLoginRet();
        user.platform = platform.val();
        user.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        user.nick_name = platform.name() + "玩家";
        user.pf = "desktop_m_" + platform.name().toLowerCase();
        user.pf_key = UUID.randomUUID().toString();
        user.accessToken = UUID.randomUUID().toString();
        user.payToken = UUID.randomUUID().toString();
        user.loginType = LOGIN_TYPE_MANUAL;
        sLoginUser = user;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                getLoginRecord(ret);
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        sLoginUser = null;
    }

    /**
     * The stand-in has no wake-up account: the local one stays either way.
     */
    public static boolean switchUser(boolean useWakeupAccount) {
        return sLoginUser != null;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        String packageName = platform == ePlatform.QQ ? "com.tencent.mobileqq" : platform == ePlatform.WX ? "com.tencent.mm" : null;
        if (packageName == null) {
            return false;
        }
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setAntiAddictGameStart() {
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        sReportedAntiAddict.add(ret);
    }

    public static List<AntiAddictRet> getReportedAntiAddict() {
        return sReportedAntiAddict;
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] resData,
                                String midasExt, String ysdkExt, PayListener listener) {
        sLastPayCoins = item.price * item.num;
        answer(listener);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
                                PayListener listener) {
        sLastPayCoins = Integer.parseInt(saveValue);
        answer(listener);
    }

    /**
     * For tests only: the answer of the next buyGoods or recharge.
     */
    public static void setNextPayRet(PayRet ret) {
        sNextPayRet = ret;
    }

    /**
     * For tests only: the coins the last buyGoods or recharge asked for.
     */
    public static int getLastPayCoins() {
        return sLastPayCoins;
    }

    private static void answer(final PayListener listener) {
        PayRet next = sNextPayRet;
        sNextPayRet = null;
        if (next == null) {
            next = new PayRet();
            next.payState = PAY_STATE_FAILED;
            next.msg = "unpaid";
        }
        final PayRet ret = next;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }
}
