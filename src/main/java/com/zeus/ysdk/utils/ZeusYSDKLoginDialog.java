/*
 * Shows a full-screen dialog that lets the user log in through QQ or WeChat via YSDK, but only
 * after they tick a consent checkbox. Every layout, view, string and theme is looked up by name at
 * runtime with getIdentifier in the host app's package, so those resources must exist there under
 * these names. onCreate first builds a tips text in which the user-protocol and privacy-policy
 * phrases become bold, coloured, clickable links that open detail pages through ZeusPlatform. It
 * then wires each login icon to check consent, then check that the matching app is installed, and
 * only then close the dialog and hand off to YSDK.login.
 */
package com.zeus.ysdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.ysdk.YSDK;

public class ZeusYSDKLoginDialog extends BaseDialog {


    public ZeusYSDKLoginDialog(Context context) {
        // The theme is found by name, so renaming the ZeusTransparentTheme style resource breaks
        // this lookup.
        super(context, context.getResources().getIdentifier("ZeusTransparentTheme", "style", context.getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("zeus_ysdk_layout_login_choice", "layout", mContext.getPackageName()), null, false),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView qq = findViewById(mContext.getResources().getIdentifier("zeus_ysdk_login_choice_qq", "id", mContext.getPackageName()));
        ImageView wx = findViewById(mContext.getResources().getIdentifier("zeus_ysdk_login_choice_wx", "id", mContext.getPackageName()));
        View privacyPolicyLayout = findViewById(mContext.getResources().getIdentifier("zeus_ysdk_login_checkbox_layout", "id", mContext.getPackageName()));
        final CheckBox checkBox = findViewById(mContext.getResources().getIdentifier("zeus_ysdk_login_checkbox", "id", mContext.getPackageName()));

        // The consent row is forced visible here, whatever visibility the layout file gives it.
        privacyPolicyLayout.setVisibility(View.VISIBLE);
        String userProtocolContent =
                mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_user", "string", mContext.getPackageName()));
        String privacyPolicyContent =
                mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy", "string", mContext.getPackageName()));
        final int highlightColor = Color.parseColor("#2F92E4");
        TextView privacyPolicyText =
                findViewById(mContext.getResources().getIdentifier("zeus_ysdk_login_tips", "id", mContext.getPackageName()));
        String tips =
                mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_tips", "string", mContext.getPackageName()));

        // A transparent highlight colour stops a tapped link from flashing a coloured background
        // block.
        privacyPolicyText.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the links render but do nothing.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        // indexOf finds only the first occurrence, and returns -1 when the tips string does not
        // contain the phrase, which skips all styling for it. For example, if tips is "Read A and
        // B" and the phrase is "A", the index is 5 and the spans cover 5 up to 6.
        int userProtocolIndex = tips.indexOf(userProtocolContent);
        if (userProtocolIndex >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), userProtocolIndex, userProtocolIndex + userProtocolContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(highlightColor), userProtocolIndex, userProtocolIndex + userProtocolContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The clickable range matches the bold and colour ranges exactly, so the whole styled
            // phrase is tappable.
            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    ZeusPlatform.getInstance().showUserProtocolDetail(ZeusPlatform.getInstance().getActivity());
                }


                // Overriding updateDrawState replaces the default link look with the highlight
                // colour and no underline.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(highlightColor);
                    ds.setUnderlineText(false);
                }
            }, userProtocolIndex, userProtocolIndex + userProtocolContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        // The privacy-policy phrase is handled the same way but independently, so either link can
        // be absent without affecting the other.
        int privacyPolicyIndex = tips.indexOf(privacyPolicyContent);
        if (privacyPolicyIndex >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), privacyPolicyIndex, privacyPolicyIndex + privacyPolicyContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(highlightColor), privacyPolicyIndex, privacyPolicyIndex + privacyPolicyContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    ZeusPlatform.getInstance().showPrivacyPolicyDetail(ZeusPlatform.getInstance().getActivity());
                }


                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(highlightColor);
                    ds.setUnderlineText(false);
                }
            }, privacyPolicyIndex, privacyPolicyIndex + privacyPolicyContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        // The text is set only after all spans are attached, so the view gets the finished styled
        // string.
        privacyPolicyText.setText(builder);

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the ticked checkbox, a long toast asks the user to read both agreements
                // and tick the box, and no login is attempted.
                if (!checkBox.isChecked()) {
                    Toast.makeText(mContext, "请您仔细阅读《用户协议》和《隐私政策》，并勾选，表示您已同意协议内容。", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is dismissed before login starts, so it does not stay on screen
                    // behind the QQ flow.
                    if (YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
                        dismiss();
                        YSDK.getInstance().login(YSDK.LOGIN_TYPE_QQ);
                    } else {
                        // When QQ is missing, only a tip is shown and the dialog stays open for
                        // another choice.
                        YSDK.getInstance().showTip("您还没有安装QQ，请先安装QQ");
                    }
                }
            }
        });

        // The WeChat icon follows the same consent, install and dismiss-then-login order, using
        // the WX platform and login type.
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBox.isChecked()) {
                    Toast.makeText(mContext, "请您仔细阅读《用户协议》和《隐私政策》，并勾选，表示您已同意协议内容。", Toast.LENGTH_LONG).show();
                } else {
                    if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                        dismiss();
                        YSDK.getInstance().login(YSDK.LOGIN_TYPE_WX);
                    } else {
                        YSDK.getInstance().showTip("您还没有安装微信，请先安装微信");
                    }
                }
            }
        });
    }

}
