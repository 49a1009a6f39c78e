/*
 * Lazily created singleton that turns Lua requests for third-party login, logout and account
 * switching into GodSDKHelper calls. The login tag comes from the shared dictionary
 * ThirdPartyLogin/LoginTag, so Lua must store it before calling. Support queries run synchronously
 * on the caller's thread. Login, logout and switch requests are posted to the game handler.
 */
package com.lanveria.entity.godsdk.thirdPartyLogin;

import com.lanveria.engineqldt.main.Game;
import com.lanveria.entity.godsdk.GodSDKHelper;
import com.lanveria.made.AppActivity;

public class ThirdPartyLoginHandler {

	/**
	 * Of these keys, only DICT_NAME and KEY_LOGINTAG are read within this class.
	 */
	public static final String KEY_TOKEN = "Token";
	public static final String KEY_FLAG = "Flag";
	public static final String KEY_LOGINTAG = "LoginTag";
	public static final String KEY_PARAMS = "ExtraParams";
	public static final String DICT_NAME = "ThirdPartyLogin";
	public static final String LOGIN_CALLBACK = "ThirdPartyLoginCallBack";// 第三方登录回调
	public static final String LOGOUT_CALLBACK = "ThirdPartyLogoutCallBack";// 第三方登出回调
	public static final String SWITCH_ACCOUNT_CALLBACK = "ThirdPartySwitchAccountCallBack";// 第三方切换账号回调

	/**
	 * The private constructor leaves getInstance as the only way to obtain an instance.
	 */
	private ThirdPartyLoginHandler() {

	}

	private static ThirdPartyLoginHandler s_instance = null;// 静态实例

	public static ThirdPartyLoginHandler getInstance() {
		if (s_instance == null) {
			s_instance = new ThirdPartyLoginHandler();
		}
		return s_instance;
	}

	/**
	 * 向主线程投递消息
	 */
	private void postInMainThread(Runnable runnable) {
		// post queues the runnable on the game handler's looper, so the SDK request runs later on
		// that thread and not inside the Lua call.
		Game.getGameHandler().post(runnable);
	}

	/**
	 * 判断第三方是否支持退出
	 */
	public void isThirdPartySupportLogout() {
		GodSDKHelper.getInstance().isSupportQuitForLua();
	}

	/**
	 * 判断第三方是否支持切换账号
	 */
	public void isThirdPartySupportSwitchAccount() {
		String loginTag = AppActivity.dict_get_string(DICT_NAME, KEY_LOGINTAG);
		GodSDKHelper.getInstance().isSupportSwitchAccountForLua(loginTag);
	}

	/**
	 * 请求第三方登录
	 */
	public void requestThirdPartyLogin() {
		// The tag is read before posting, so a dictionary change made after this call does not
		// affect the queued login.
		final String loginTag = AppActivity.dict_get_string(DICT_NAME, KEY_LOGINTAG);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				GodSDKHelper.getInstance().requestLogin(loginTag);
			}
		};
		postInMainThread(runnable);
	}

	/**
	 * 请求第三方登出
	 */
	public void requestThirdPartyLogout() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Logout needs no login tag, unlike login and switch account.
				GodSDKHelper.getInstance().requestGodSDKQuit();
			}
		};
		postInMainThread(runnable);
	}

	/**
	 * 请求第三方切换账号
	 */
	public void requestThirdPartySwitchAccount() {
		final String loginTag = AppActivity.dict_get_string(DICT_NAME, KEY_LOGINTAG);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				GodSDKHelper.getInstance().requestSwitchAccount(loginTag);
			}
		};
		postInMainThread(runnable);
	}
}
