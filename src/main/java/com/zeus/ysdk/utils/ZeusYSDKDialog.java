/*
 * Builds its whole layout in code when first created: an optional bold title, then either a
 * WebView loading a URL or a text message, then up to two buttons. Builder collects the options,
 * and build() passes the Builder itself to the private constructor. onCreate reads the Builder's
 * fields, so changes made after build() still count until the dialog is first created. Each button
 * runs its listener, if one is set, and then dismisses the dialog.
 */
package com.zeus.ysdk.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with a title and a message, or a page, and a confirm and / or a close button.
 */
public class ZeusYSDKDialog extends BaseDialog {

    private final Builder mBuilder;

    private ZeusYSDKDialog(Builder builder) {
        // A theme of 0 makes Dialog use the context's default dialog theme.
        super(builder.mContext, 0);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; requesting a window feature after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(mBuilder.mCancelable);
        // 16 dp converted to pixels, e.g. 32 px on a screen with density 2.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(mBuilder.mTitle)) {
            TextView title = new TextView(mContext);
            title.setText(mBuilder.mTitle);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(title);
        }
        // A URL takes precedence: when both a URL and a message are set, only the page is shown.
        if (!TextUtils.isEmpty(mBuilder.mUrl)) {
            WebView webView = new WebView(mContext);
            webView.loadUrl(mBuilder.mUrl);
            // Height 0 with weight 1 lets the page take the space left after the title and
            // buttons.
            layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            TextView message = new TextView(mContext);
            message.setText(mBuilder.mMessage);
            layout.addView(message);
        }
        // The confirm button appears only when a listener is set; confirm text without a listener
        // shows no button.
        if (mBuilder.mConfirmListener != null) {
            layout.addView(createButton(mBuilder.mConfirmText, mBuilder.mConfirmListener, DialogInterface.BUTTON_POSITIVE));
        }
        // Shown whenever isShowClose(true) was set, whether or not a close listener exists; its
        // label is fixed.
        if (mBuilder.mShowClose) {
            layout.addView(createButton("关闭", mBuilder.mCloseListener, DialogInterface.BUTTON_NEGATIVE));
        }
        setContentView(layout);
    }

    /**
     * Calls the listener with this dialog and which (BUTTON_POSITIVE or BUTTON_NEGATIVE), then
     * dismisses. Every button therefore closes the dialog, even with a null listener.
     */
    private Button createButton(String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ZeusYSDKDialog.this, which);
                }
                dismiss();
            }
        });
        return button;
    }

    public static class Builder {

        private final Context mContext;
        private boolean mShowClose;
        /**
         * Defaults to true, so the back key cancels the dialog unless turned off.
         */
        private boolean mCancelable = true;
        private String mTitle;
        private String mMessage;
        private String mUrl;
        private String mConfirmText;
        private DialogInterface.OnClickListener mConfirmListener;
        private DialogInterface.OnClickListener mCloseListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder isShowClose(boolean showClose) {
            mShowClose = showClose;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            mConfirmText = text;
            mConfirmListener = listener;
            return this;
        }

        public Builder setCloseButtonListener(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this Builder.
         */
        public ZeusYSDKDialog build() {
            return new ZeusYSDKDialog(this);
        }
    }
}
