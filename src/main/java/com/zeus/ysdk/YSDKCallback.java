/*
 * Receives YSDK callbacks for login, wake-up, relation data, crash extras and anti-addiction
 * rules. Each login result first records one analytics event (success, cancel or failure). It then
 * drives the shared YSDK object: success, or a tip followed by retry or logout. Anti-addiction
 * instructions become a non-cancelable dialog that is reported back to YSDK. A flag allows only
 * one dialog at a time, and modal instructions log out at once and exit the app when the dialog is
 * dismissed.
 */
package com.zeus.ysdk;

import android.content.DialogInterface;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.ChannelLoginAnalytics;
import com.zeus.ysdk.utils.ZeusYSDKDialog;

public class YSDKCallback implements UserListener,BuglyListener,AntiAddictListener,AntiRegisterWindowCloseListener {
	private static final String TAG = YSDKCallback.class.getName();
	/**
	 * Static, so every instance shares it, and the last constructor call decides which YSDK object
	 * receives all callbacks.
	 */
	public static YSDK mYsdk;
	/**
	 * True while an anti-addiction dialog is on screen. It is cleared only by that dialog's
	 * button, and until then new instructions are dropped without being shown or reported.
	 */
	private boolean mAntiAddictExecuteState;

	public YSDKCallback(YSDK ysdk) {
		mYsdk = ysdk;
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	@Override
	public String OnCrashExtMessageNotify() {
		return null;
	}

	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		LogUtils.d(TAG, "[OnLoginNotify] " + ret.toString());
		// Only flags 1001 and 2002 count as cancellations for analytics; every non-zero flag
		// besides those is logged as a failure, with the full result text as detail.
		if (ret.flag == 0) {
			LoginEvent loginEvent = new LoginEvent();
			loginEvent.setUserId("");
			loginEvent.setEvent("channel_login_return_success");
			ChannelLoginAnalytics.loginAnalytics(loginEvent);
		} else if ((ret.flag == 1001) || (ret.flag == 2002)) {
			LoginEvent loginEvent = new LoginEvent();
			loginEvent.setUserId("");
			loginEvent.setEvent("channel_login_return_cancel");
			loginEvent.setDetail("[OnLoginNotify] " + ret.toString());
			ChannelLoginAnalytics.loginAnalytics(loginEvent);
		} else {
			LoginEvent loginEvent = new LoginEvent();
			loginEvent.setUserId("");
			loginEvent.setEvent("channel_login_return_failed");
			loginEvent.setDetail("[OnLoginNotify] " + ret.toString());
			ChannelLoginAnalytics.loginAnalytics(loginEvent);
		}
		switch (ret.flag) {
			case 0:
				mYsdk.ysdkLoginSuccess();
				// The anti-addiction game start is signalled for every successful login except
				// login type 2.
				if( ret.getLoginType() != 2 ){
					YSDKApi.setAntiAddictGameStart();
				}
				break;
			case 1001:
				mYsdk.showTip("QQ登录取消，请重新授权");
				// Most failure flags show a tip and call retryLogin without logging out. The
				// exceptions are 3100 (silent logout then retry), 3101 (tip, logout, retry), 3103
				// (tip and logout with no retry) and unknown flags (silent logout and retry).
				mYsdk.retryLogin();
				break;
			case 1002:
				mYsdk.showTip("QQ登录失败，请重试");
				mYsdk.retryLogin();
				break;
			case 1003:
				mYsdk.showTip("网络异常，请连接网络后重试");
				mYsdk.retryLogin();
				break;
			case 1004:
				mYsdk.showTip("手机未安装手Q，请安装后重试");
				mYsdk.retryLogin();
				break;
			case 1005:
				mYsdk.showTip("手机手Q版本太低，请升级后重试");
				mYsdk.retryLogin();
				break;
			case 2000:
				mYsdk.showTip("手机未安装微信，请安装后重试");
				mYsdk.retryLogin();
				break;
			case 2001:
				mYsdk.showTip("手机微信版本太低，请升级后重试");
				mYsdk.retryLogin();
				break;
			case 2002:
				mYsdk.showTip("微信授权取消，请重新授权");
				mYsdk.retryLogin();
				break;
			case 2003:
				mYsdk.showTip("微信登录失败，请重新授权");
				mYsdk.retryLogin();
				break;
			case 2004:
				mYsdk.showTip("微信登录失败，请重试");
				mYsdk.retryLogin();
				break;
			case 3100:
				mYsdk.logout();
				mYsdk.retryLogin();
				break;
			case 3101:
				mYsdk.showTip("您的账号没有进行实名认证，请实名认证后重试");
				mYsdk.logout();
				mYsdk.retryLogin();
				break;
			case 3103:
				mYsdk.showTip("您的账号没有进行实名认证，请实名认证后继续游戏~");
				mYsdk.logout();
				break;
			default:
				mYsdk.logout();
				mYsdk.retryLogin();
				break;
		}
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		LogUtils.d(TAG, "[OnWakeupNotify] " + ret.toString());
		// Flag 3302 is ignored; 3303 shows the different-account prompt; any other flag logs the
		// user out, and 3301 also writes a log line first.
		if (3302 != ret.flag) {
			if (ret.flag == 3303) {
				mYsdk.showDiffLogin();
			} else if (ret.flag == 3301) {
				LogUtils.d(TAG, "need login");
				mYsdk.logout();
			} else {
				mYsdk.logout();
			}
		}
	}

	@Override
	public void OnRelationNotify(UserRelationRet ret) {
		LogUtils.d(TAG, "[OnRelationNotify] " + ret.toString());
		String userinfo = "";
		userinfo = userinfo + "flag:" + ret.flag + "\n";
		userinfo = userinfo + "msg:" + ret.msg + "\n";
		userinfo = userinfo + "platform:" + ret.platform + "\n";
		if ((ret.persons == null) || (ret.persons.size() <= 0)) {
			userinfo = userinfo + "relationRet.persons is bad";
		} else {
			PersonInfo personInfo = ret.persons.firstElement();
			String info = "UserInfoResponse json: \n";
			info = info + "nick_name: " + personInfo.nickName + "\n";
			info = info + "open_id: " + personInfo.openId + "\n";
			info = info + "userId: " + personInfo.userId + "\n";
			info = info + "gender: " + personInfo.gender + "\n";
			info = info + "picture_small: " + personInfo.pictureSmall + "\n";
			info = info + "picture_middle: " + personInfo.pictureMiddle + "\n";
			info = info + "picture_large: " + personInfo.pictureLarge + "\n";
			info = info + "provice: " + personInfo.province + "\n";
			info = info + "city: " + personInfo.city + "\n";
			info = info + "country: " + personInfo.country + "\n";
			userinfo = userinfo + info;
		}
	}

	@Override
	public void onTimeLimitNotify(AntiAddictRet ret) {
		LogUtils.d(TAG, "[onTimeLimitNotify] " + ret.toString());
		if (ret.ret != 0) {
		}
		else {
			switch (ret.ruleFamily) {
				case "xg_holiday_tip":
					break;
				case "xg_holiday_noplay":
					break;
				case "xg_alltime_noplaytime":
					break;
				case "xg_work_tip":
					break;
				case "xg_work_noplay":
					break;
				case "xg_guset":
					break;
				default:
					break;
				}
			executeInstruction(ret);
		}
	}

	@Override
	public void onLoginLimitNotify(AntiAddictRet ret) {
		// Only a result with ret 0 leads to an instruction being executed.
		if (ret.ret != 0) {
		} else {
			switch (ret.ruleFamily) {
				case "xg_holiday_tip":
					break;
				case "xg_holiday_noplay":
					break;
				case "xg_alltime_noplaytime":
					break;
				case "xg_work_tip":
					break;
				case "xg_work_noplay":
					break;
				case "xg_guset":
					break;
				default:
					break;
			}
			executeInstruction(ret);
		}
	}

	/**
	 * 防沉迷具体执行指令
	 */
	private void executeInstruction(final AntiAddictRet ret) {
		LogUtils.d(TAG, "[executeInstruction] ret.ruleFamily="+ret.ruleFamily+",ret.type="+ret.type+",ret.modal="+ret.modal);
		final int modal = ret.modal;//0无模态，1有模态。
		// A modal instruction logs the user out before the dialog appears, so the logout happens
		// even if the dialog is skipped because another one is already showing.
		if(modal==1){
			mYsdk.logout();
		}
		// Types 1 and 2 show a titled text dialog with a confirm button. Type 3 shows a dialog
		// that loads ret.url and has a close button. Any other type shows nothing and is not
		// reported.
		switch (ret.type) {
			case 1:
			case 2:
				if(!mAntiAddictExecuteState) {
					// The flag is set before the dialog is built, so an instruction arriving while
					// this one is open takes the guarded branch and is dropped.
					mAntiAddictExecuteState = true;
					ZeusYSDKDialog dialog = new ZeusYSDKDialog.Builder(ZeusPlatform.getInstance().getActivity())
							.isShowClose(false)
							.setCancelable(false)
							.setTitle(ret.title)
							.setMessage(ret.content)
							.setConfirmButton("知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clearing the flag here lets the next instruction show. When
									// the instruction was modal, the app then exits, since the
									// user has already been logged out.
									changeExecuteState(false);
									if( modal ==1 ){
										AppUtils.exitApp();
									}
								}
							})
							.build();
					dialog.show();
					// The report is sent with the current time right after show(), and only for
					// instructions that actually produced a dialog.
					YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
				}
				break;
			case 3:
				if(!mAntiAddictExecuteState) {
					mAntiAddictExecuteState = true;
					ZeusYSDKDialog dialog = new ZeusYSDKDialog.Builder(ZeusPlatform.getInstance().getActivity())
							.setCancelable(false)
							.isShowClose(true)
							.setCloseButtonListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									changeExecuteState(false);
									if( modal == 1 ){
										AppUtils.exitApp();
									}
								}
							})
							.setUrl(ret.url)
							.build();
					dialog.show();
					YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
				}
				break;
			default:
				break;
		}
	}

	private void changeExecuteState(boolean state){
		mAntiAddictExecuteState = state;
	}

	@Override
	public void onWindowClose() {

	}
}
