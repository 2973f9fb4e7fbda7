/*
 * Shows a login-choice screen that offers QQ and WeChat login, but only after the user ticks the
 * agreement checkbox. In onCreate, every view, layout and string is looked up by resource name in
 * the host package. The agreement tip text gets bold, coloured, clickable spans that open the
 * user-protocol and privacy-policy pages through ZeusPlatform. The button handlers check that the
 * platform app is installed, then hand off to the YSDK singleton to log in and close the screen.
 * Back and home key events are swallowed, so the only ways out are the login buttons.
 */
package com.zeus.ysdk;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.zeus.core.api.ZeusPlatform;

public class ChooseLoginTypeActivity extends Activity{
	private static final String TAG = ChooseLoginTypeActivity.class.getName();
	private static final String[] PERMISSIONS = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	private ImageView btnQQ;
	private ImageView btnWX;


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only on API 28 and above: the window is made fullscreen and allowed to draw into the
		// short-edge display cutout, so the screen is not letterboxed around a notch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is themed as a dialog, a touch outside it would otherwise finish it
		// and skip the login choice.
		setFinishOnTouchOutside(false);
		setContentView(getResources().getIdentifier("zeus_ysdk_layout_login_choice", "layout", getPackageName()));
		btnQQ = findViewById(getResources().getIdentifier("zeus_ysdk_login_choice_qq", "id", getPackageName()));
		btnWX = findViewById(getResources().getIdentifier("zeus_ysdk_login_choice_wx", "id", getPackageName()));

		View checkboxLayout = findViewById(getResources().getIdentifier("zeus_ysdk_login_checkbox_layout", "id", getPackageName()));
		final CheckBox checkBox = findViewById(getResources().getIdentifier("zeus_ysdk_login_checkbox", "id", getPackageName()));
		checkboxLayout.setVisibility(View.VISIBLE);
		String user = getResources().getString(getResources().getIdentifier("zeus_privacy_policy_user", "string", getPackageName()));
		String policy = getResources().getString(getResources().getIdentifier("zeus_privacy_policy", "string", getPackageName()));
		final int highlightColor = Color.parseColor("#2F92E4");
		TextView tipText = findViewById(getResources().getIdentifier("zeus_ysdk_login_tips", "id", getPackageName()));
		String tips = getResources().getString(getResources().getIdentifier("zeus_privacy_policy_tips", "string", getPackageName()));
		// A transparent highlight hides the background flash that TextView draws on a tapped link;
		// LinkMovementMethod is what routes taps to the ClickableSpans below.
		tipText.setHighlightColor(getResources().getColor(android.R.color.transparent));
		tipText.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder userSpannable = new SpannableStringBuilder(tips);
		// indexOf finds only the first occurrence, and -1 skips styling. For example, tips "Read A
		// and B" with user "A" gives index 5 and spans 5..6. The same style, colour and click are
		// applied over that one range.
		int userIndex = tips.indexOf(user);
		if (userIndex >= 0) {
			userSpannable.setSpan(new StyleSpan(Typeface.BOLD), userIndex, userIndex
					+ user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			userSpannable.setSpan(new ForegroundColorSpan(highlightColor), userIndex, userIndex
					+ user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			userSpannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					ZeusPlatform.getInstance().showUserProtocolDetail(ChooseLoginTypeActivity.this);
				};
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					ds.setColor(highlightColor);
					ds.setUnderlineText(false);
				}
			}, userIndex, userIndex + user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		int policyIndex = tips.indexOf(policy);
		if (policyIndex >= 0) {
			userSpannable.setSpan(new StyleSpan(Typeface.BOLD), policyIndex, policyIndex
					+ policy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			userSpannable.setSpan(new ForegroundColorSpan(highlightColor), policyIndex, policyIndex
					+ policy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			userSpannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View view) {
					ZeusPlatform.getInstance().showPrivacyPolicyDetail(ChooseLoginTypeActivity.this);
				};
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					ds.setColor(highlightColor);
					ds.setUnderlineText(false);
				}
			}, policyIndex, policyIndex + policy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		tipText.setText(userSpannable);

		btnQQ.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The agreement gate: with the box unticked, a long toast asks the user to read
				// and tick the agreements, and no login is started.
				if (!checkBox.isChecked()) {
					Toast.makeText(view.getContext(),
							"请您仔细阅读《用户协议》和《隐私政策》，并勾选，表示您已同意协议内容。",
							Toast.LENGTH_LONG).show();
					return ;
				}
				// The activity closes only when the app is installed; otherwise it stays open for
				// another choice.
				if (YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
					YSDK.getInstance().login(YSDK.LOGIN_TYPE_QQ);
					ChooseLoginTypeActivity.this.finish();
				} else {
					YSDK.getInstance().showTip("您还没有安装QQ，请先安装QQ");
				}
			}
		});

		btnWX.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!checkBox.isChecked()) {
					Toast.makeText(view.getContext(),
							"请您仔细阅读《用户协议》和《隐私政策》，并勾选，表示您已同意协议内容。",
							Toast.LENGTH_LONG).show();
					return ;
				}
				if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
					// Unlike the QQ branch, the screen is finished before login is requested; both
					// branches show a tip and stay open when the app is missing.
					ChooseLoginTypeActivity.this.finish();
					YSDK.getInstance().login(YSDK.LOGIN_TYPE_WX);
				} else {
					YSDK.getInstance().showTip("您还没有安装微信，请先安装微信");
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both key codes are consumed for every action (down and up), so the system never sees
		// them and the screen cannot be backed out of.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


}
