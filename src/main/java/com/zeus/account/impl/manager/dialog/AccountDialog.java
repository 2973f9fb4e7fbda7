/*
 * Builds the shared account form from resources that it looks up by name in the host app's
 * package. On click it checks the two fields and sends them through the subclass's request method.
 * On success the dialog closes and the data text becomes an AccountInfo for onSuccess. On failure
 * the message is toasted and the dialog stays open. L is the listener type that the subclass calls
 * back.
 */
package com.zeus.account.impl.manager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zeus.account.api.entity.AccountInfo;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.utils.ToastUtils;

/**
 * An account and a password sent with one button; the login and register dialogs differ only in
 * their request and listener.
 */
public abstract class AccountDialog<L> extends Dialog {

    /**
     * Set through setListener and may stay null, so subclasses check it before each callback.
     */
    protected L mListener;
    private final String mTitle;

    /**
     * Only classes in this package can call this constructor. The title is also used as the button
     * text.
     */
    AccountDialog(Activity activity, String title) {
        super(activity);
        mTitle = title;
    }

    /**
     * Returns this, so the call can be chained, as in new
     * LoginDialog(activity).setListener(l).show().
     */
    public AccountDialog<L> setListener(L listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitle);
        // Resources are found by name with getIdentifier, so the layout and the three ids must
        // exist under exactly these names. getIdentifier returns 0 for a missing name.
        setContentView(getContext().getResources().getIdentifier("zeus_account_layout_dialog", "layout", getContext().getPackageName()));
        final EditText name = findViewById(getContext().getResources().getIdentifier("zeus_account_name", "id", getContext().getPackageName()));
        final EditText password = findViewById(getContext().getResources().getIdentifier("zeus_account_password", "id", getContext().getPackageName()));
        Button button = findViewById(getContext().getResources().getIdentifier("zeus_account_btn", "id", getContext().getPackageName()));
        button.setText(mTitle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces count as part of a
                // password. If either field is empty after that, a toast is shown and no request
                // is sent.
                String account = name.getText().toString().trim();
                String pwd = password.getText().toString();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast("请输入账号和密码");
                    return;
                }
                request(account, pwd, new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The dialog is dismissed before the subclass hears of success. The
                        // server's data text is parsed into an AccountInfo.
                        dismiss();
                        AccountDialog.this.onSuccess(JSON.parseObject(data, AccountInfo.class));
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The dialog stays open on failure, so the user can retry with the same
                        // fields.
                        ToastUtils.showToast(msg);
                        AccountDialog.this.onFailed(code, msg);
                    }
                });
            }
        });
    }

    /**
     * Sends the account and password to the server. The callback's outcome decides whether the
     * dialog closes.
     */
    abstract void request(String account, String password, Callback<String> callback);

    abstract void onSuccess(AccountInfo accountInfo);

    abstract void onFailed(int code, String msg);
}
