/*
 * Dialog that keeps the Context it was built with in mContext, for subclasses to build views from.
 */
package com.zeus.ysdk.utils;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
