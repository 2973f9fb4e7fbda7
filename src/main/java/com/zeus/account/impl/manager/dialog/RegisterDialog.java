/*
 * Register form that sends the credentials through AccountManager.requestRegister. It relays the
 * parsed account, or the failure, to an OnAccountRegisterListener if one was set.
 */
package com.zeus.account.impl.manager.dialog;

import android.app.Activity;

import com.zeus.account.api.OnAccountRegisterListener;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.account.impl.manager.AccountManager;
import com.zeus.core.impl.base.net.Callback;

public class RegisterDialog extends AccountDialog<OnAccountRegisterListener> {

    public RegisterDialog(Activity activity) {
        // This title is used both as the dialog title and as the button label.
        super(activity, "注册");
    }

    @Override
    void request(String account, String password, Callback<String> callback) {
        AccountManager.requestRegister(account, password, callback);
    }

    @Override
    void onSuccess(AccountInfo accountInfo) {
        if (mListener != null) {
            mListener.onRegisterSuccess(accountInfo);
        }
    }

    @Override
    void onFailed(int code, String msg) {
        if (mListener != null) {
            mListener.onRegisterFailed(code, msg);
        }
    }
}
