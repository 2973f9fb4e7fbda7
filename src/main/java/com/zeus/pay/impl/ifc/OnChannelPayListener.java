/*
 * Receives a channel payment's outcome: a result on success, a code and message on failure, or a
 * cancel.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

public interface OnChannelPayListener {

    void onPaySuccess(ChannelPayResult result);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
