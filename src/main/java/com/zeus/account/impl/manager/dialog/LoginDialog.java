/*
 * Login form that sends the credentials through AccountManager.requestLogin. It relays the parsed
 * account, or the failure, to an OnAccountLoginListener if one was set.
 */
package com.zeus.account.impl.manager.dialog;

import android.app.Activity;

import com.zeus.account.api.OnAccountLoginListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.account.impl.manager.AccountManager;
import com.zeus.core.impl.base.net.Callback;

public class LoginDialog extends AccountDialog<OnAccountLoginListener> {

    public LoginDialog(Activity activity) {
        // This title is used both as the dialog title and as the button label.
        super(activity, "登录");
    }

    @Override
    void request(String account, String password, Callback<String> callback) {
        AccountManager.requestLogin(account, password, callback);
    }

    @Override
    void onSuccess(AccountInfo accountInfo) {
        if (mListener != null) {
            mListener.onLoginSuccess(accountInfo);
        }
    }

    @Override
    void onFailed(int code, String msg) {
        if (mListener != null) {
            mListener.onLoginFailed(code, msg);
        }
    }
}
