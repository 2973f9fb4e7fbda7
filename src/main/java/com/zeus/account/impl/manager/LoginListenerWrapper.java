/*
 * On success, onLoginSuccess assigns the account to AccountManager.cachedAccountInfo, then passes
 * it to syncRealNameState and then to saveAccountInfoCache, in that order. The wrapped listener
 * runs only after these steps, so it sees the updated state. A failure is forwarded unchanged and
 * caches nothing.
 */
package com.zeus.account.impl.manager;

import com.zeus.account.api.OnAccountLoginListener;
import com.zeus.account.api.entity.AccountInfo;

/**
 * Keeps the signed-in account before the caller's listener hears it.
 */
class LoginListenerWrapper implements OnAccountLoginListener {

    private final OnAccountLoginListener mListener;

    LoginListenerWrapper(OnAccountLoginListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        AccountManager.cachedAccountInfo = accountInfo;
        AccountManager.syncRealNameState(accountInfo);
        AccountManager.saveAccountInfoCache(accountInfo);
        // A null listener is allowed, and RegisterListenerWrapper relies on it to run only the
        // bookkeeping.
        if (mListener != null) {
            mListener.onLoginSuccess(accountInfo);
        }
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        if (mListener != null) {
            mListener.onLoginFailed(code, msg);
        }
    }
}
