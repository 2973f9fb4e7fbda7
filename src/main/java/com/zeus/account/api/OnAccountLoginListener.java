/*
 * Receives a login's outcome: the signed-in account, or an error code and message.
 */
package com.zeus.account.api;

import com.zeus.account.api.entity.AccountInfo;

public interface OnAccountLoginListener {

    void onLoginSuccess(AccountInfo accountInfo);

    void onLoginFailed(int code, String msg);
}
