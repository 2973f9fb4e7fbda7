/*
 * Static entry point for user accounts. It shows the login and register dialogs, wrapping the
 * caller's listener before the dialog gets it. It builds JSON request bodies that it sends through
 * AccountApi. It holds the current account in a package-visible static field, which logout clears
 * together with its persisted cache. It also copies the real-name verification state for an
 * account from the local AccountInfoDao into RealNameStore.
 */
package com.zeus.account.impl.manager;

import android.app.Activity;

import com.zeus.account.api.OnAccountLoginListener;
import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.account.impl.manager.dialog.LoginDialog;
import com.zeus.account.impl.manager.dialog.RegisterDialog;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.common.db.AccountInfoDao;
import com.zeus.core.impl.common.db.model.AccountInfoModel;
import com.zeus.core.impl.common.api.AccountApi;
import com.zeus.core.impl.common.security.PasswordEncryptor;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.impl.common.RealNameStore;
import com.zeus.realname.impl.common.RealNameUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {

    private static final String TAG = AccountManager.class.getName();
    /**
     * Current session account; logout sets it to null and getAccountInfo returns it as is, without
     * reading the persisted cache.
     */
    static AccountInfo cachedAccountInfo;

    public static void init() {
        LogUtils.d(TAG, "[AccountManager int] ");
    }

    /**
     * 用户登录
     */
    public static void showLoginDialog(Activity activity, OnAccountLoginListener listener) {
        // The dialog never sees the caller's listener directly, only the LoginListenerWrapper
        // around it.
        new LoginDialog(activity).setListener(new LoginListenerWrapper(listener)).show();
    }

    /**
     * 用户注册
     */
    public static void showRegisterDialog(Activity activity, OnAccountRegisterListener listener) {
        new RegisterDialog(activity).setListener(new RegisterListenerWrapper(listener)).show();
    }

    /**
     * 请求注册
     */
    public static void requestRegister(String account, String password, Callback<String> callback) {
        // The body holds appPackage from the SDK context, name as given, and the password after
        // PasswordEncryptor.encrypt. A JSONException is only printed, and the request is still
        // sent with whatever fields were put before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("appPackage", ZeusSDK.getInstance().getContext().getPackageName());
            params.put("name", account);
            params.put("password", PasswordEncryptor.encrypt(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountApi.register(params.toString(), callback);
    }

    /**
     * 请求登录
     */
    public static void requestLogin(String account, String password, Callback<String> callback) {
        // Builds the same body as requestRegister; only the AccountApi call differs.
        JSONObject params = new JSONObject();
        try {
            params.put("appPackage", ZeusSDK.getInstance().getContext().getPackageName());
            params.put("name", account);
            params.put("password", PasswordEncryptor.encrypt(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountApi.login(params.toString(), callback);
    }

    /**
     * 用户登出
     */
    public static void logout() {
        // Clears the in-memory account first, then the persisted entry stored under
        // "core_account_info_cache".
        cachedAccountInfo = null;
        deleteAccountInfoCache();
    }

    public static AccountInfo getAccountInfo() {
        return cachedAccountInfo;
    }

    /**
     * 缓存账号信息
     */
    static void saveAccountInfoCache(AccountInfo accountInfo) {
        // A null accountInfo writes nothing, so any earlier cached account stays. Any exception
        // from the cache is swallowed silently.
        try {
            if (accountInfo != null) {
                ZeusCache.getInstance().saveObject("core_account_info_cache", accountInfo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除缓存的账号信息
     */
    private static void deleteAccountInfoCache() {
        // Delete failures are swallowed, so logout completes even if the cache cannot be cleared.
        try {
            ZeusCache.getInstance().delete("core_account_info_cache");
        } catch (Exception e) {
        }
    }


    /**
     * 实名信息同步
     */
    static void syncRealNameState(AccountInfo accountInfo) {
        // A null accountInfo changes nothing, and RealNameStore keeps its previous values.
        if (accountInfo != null) {
            AccountInfoModel accountModel = AccountInfoDao.getInstance().findByAccountId(accountInfo.getAccountId());
            LogUtils.d(TAG, "[AccountInfoModel] " + accountModel);
            // The account has no local record yet: it saves a new unverified one and resets the
            // store to unverified, age 0, with empty name and id number.
            if (accountModel == null) {
                AccountInfoModel model = new AccountInfoModel();
                model.setAccountId(accountInfo.getAccountId());
                model.setVerified(false);
                AccountInfoDao.getInstance().save(model);
                RealNameStore.setVerified(false);
                RealNameStore.setAge(0);
                RealNameStore.setName("");
                RealNameStore.setIdNumber("");
            } else {
                // For a verified record, it marks the AccountInfo as real-name and fills the store
                // from the record, with age computed from the id number by RealNameUtils.getAge.
                // An existing unverified record gets the same reset as a new account, but nothing
                // is saved.
                if (accountModel.isVerified()) {
                    accountInfo.setRealName(true);
                    RealNameStore.setVerified(true);
                    RealNameStore.setAge(RealNameUtils.getAge(accountModel.getIdNumber()));
                    RealNameStore.setName(accountModel.getName());
                    RealNameStore.setIdNumber(accountModel.getIdNumber());
                } else {
                    RealNameStore.setVerified(false);
                    RealNameStore.setAge(0);
                    RealNameStore.setName("");
                    RealNameStore.setIdNumber("");
                }
            }
        }
    }
}
