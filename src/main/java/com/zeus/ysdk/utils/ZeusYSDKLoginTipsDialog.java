/*
 * Dialog themed with the app's ZeusTransparentTheme style, looked up by name at runtime.
 * getIdentifier returns 0 when no such style exists.
 */
package com.zeus.ysdk.utils;

import android.content.Context;

public class ZeusYSDKLoginTipsDialog extends BaseDialog {

    public ZeusYSDKLoginTipsDialog(Context context) {
        super(context, context.getResources().getIdentifier("ZeusTransparentTheme", "style", context.getPackageName()));
    }
}
