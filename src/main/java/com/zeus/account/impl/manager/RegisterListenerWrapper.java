/*
 * Treats a successful registration as a login, so the new account gets the same caching as in
 * LoginListenerWrapper before the caller hears of it. Failures pass straight through.
 */
package com.zeus.account.impl.manager;

import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;

/**
 * Signs the new account in before the caller's listener hears it.
 */
class RegisterListenerWrapper implements OnAccountRegisterListener {

    private final OnAccountRegisterListener mListener;

    RegisterListenerWrapper(OnAccountRegisterListener listener) {
        mListener = listener;
    }

    @Override
    public void onRegisterSuccess(AccountInfo accountInfo) {
        // This throwaway wrapper has no listener, so it runs only the login bookkeeping and fires
        // no login callback for a registration.
        new LoginListenerWrapper(null).onLoginSuccess(accountInfo);
        if (mListener != null) {
            mListener.onRegisterSuccess(accountInfo);
        }
    }

    @Override
    public void onRegisterFailed(int code, String msg) {
        if (mListener != null) {
            mListener.onRegisterFailed(code, msg);
        }
    }
}
