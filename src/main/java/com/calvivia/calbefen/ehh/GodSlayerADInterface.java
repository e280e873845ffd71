/*
 * Bridges the Unity game to the platform SDK, the game updater and AppsFlyer event tracking. The
 * activity calls Create with its context. Create initialises the SDK, guarded by the static
 * s_sdkInit flag. When Common.UPDATE_IN_UNITY is set, it also builds a GameUpdater whose callbacks
 * are forwarded to Unity. String commands arrive through DoCommand and go to the login, payment,
 * server, updater and tracking methods. Login and payment results come back through
 * onActivityResult. Every result reaches the game only through CallUnity, which needs listener to
 * be assigned.
 */
package com.calvivia.calbefen.ehh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.platform.JoyPlatform;

import com.appsflyer.AppsFlyerLib;

public class GodSlayerADInterface {
	public Context m_context = null;
	public GameUpdater m_updater = null;
	private static String ticket;

	/**
	 * Set by a successful login and reset to 0 on a failed login or logout; tracking events embed
	 * it, so before login they report 0.
	 */
	private static long s_userID = 0;
	private JoyPlatform platform;
	public static boolean s_sdkInit = false;
	private StringBuilder appInfo;
	public String m_serverID;
	public String m_serverSeq;
	public GodSlayerADInterfaceListener listener;

	Vibrator vibrator;

	public void Create(Context context) {
		m_context = context;
		vibrator = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);
		
		sdkInit();
		
		// The updater is created only once per instance; a later Create keeps the existing updater
		// and its listener.
		if (Common.UPDATE_IN_UNITY && m_updater == null) {
			m_updater = new GameUpdater();
			m_updater.Init(m_context);
			m_updater.addMyListener(new GameUpdaterListener() {
				public void onUpdateFinished() {
					// Temp files are cleared before Unity is told the update finished.
					m_updater.ClearTempFiles();
					CallUnity("YYYUP_Phase", "FINISH");
				}
				public void onUpdateFailed(String errorMessage) {
					CallUnity("YYYUP_Failed", errorMessage);					
				}
				public void onNewUpdateProgress(String message) {
					CallUnity("YYYUP_Phase", message);
				}
				public void onDownloadProgressValue(String pvalue) {
					CallUnity("YYYUP_Progress", pvalue);
				}
				public void onDownloadStart(String downloadFile) {
					// The tag apk selects its own start phase, so the game can tell a package
					// download apart from other downloads.
					if("apk".equals(downloadFile))
					{
						CallUnity("YYYUP_Phase","DOWN_START_APK");
					}
					else
					{
						CallUnity("YYYUP_Phase","DOWN_START");
					}
				}
				public void onDownloadEnd() {
					CallUnity("YYYUP_Phase", "DOWN_END");
				}
				public void onUnzipStart() {
					CallUnity("YYYUP_Phase", "UNZIP_START");
				}
				public void onUnzipEnd() {
					CallUnity("YYYUP_Phase", "UNZIP_END");
				}
				public void onUnzipProgressValue(String pvalue) {
					CallUnity("YYYUP_Progress", pvalue);
				}
			});
		}
	}
	/**
	 * Unknown commands are ignored. pay reads two params and selectServer reads one, each through
	 * toString, so they need that many non-null params.
	 */
	public void DoCommand(String strCommand, Object... params)
	{
		if(strCommand.equals("vibrateNow")) {
			VibrateNow();
		}
		else if (strCommand.equals("loginGame")) {
			loginGame();
		}
		else if (strCommand.equals("pay")) {
			pay(params[0].toString(), params[1].toString());
		}
		else if (strCommand.equals("selectServer")) {
			selectServer(params[0].toString());
		}
		else if (strCommand.equals("runUpdater")) {
			runUpdater();
		}
		else if (strCommand.equals("_YYScreenshot")) {
			_YYScreenshot();
		}
		else if (strCommand.equals("_YYLoginOut")) {
			_YYLoginOut();
		}
		else if (strCommand.equals("_YYYCreatRole")) {
			_YYYCreatRole();
		}
		else if (strCommand.equals("_YYYEnterGame")) {
			_YYYEnterGame();
		}
		else if (strCommand.equals("_YYYFinishTutorial")) {
			_YYYFinishTutorial();
		}
	}
	/**
	 * Without an updater the game is told FINISH at once, so its update flow can go on.
	 */
	public void runUpdater() {
		if (m_updater!=null && Common.UPDATE_IN_UNITY) {
			m_updater.DoGameUpdate();
		}
		else {
			CallUnity("YYYUP_Phase", "FINISH");
		}
	}
	public void CallUnity(String function, String parameters) {
		if (listener!=null) listener.onCallUnity(function, parameters);
	}
	public void VibrateNow() {
		vibrator.vibrate(50);
	}
	private void sdkInit() {
		sdkInit(m_context);
	}
	/**
	 * The flag is set right after init is called, without waiting for the callbacks, which do
	 * nothing. A failed init therefore does not clear the flag.
	 */
	public static void sdkInit(Context context) {
		if (!s_sdkInit) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			JoyOpParams paramsMap = new JoyOpParams();
			paramsMap.add("action", "action_init_sdk");
			JoyPlatform.getInstance().init(paramsMap, context, intent,
					new JoyCallbackHandler() {
						@Override
						public void onSuccess(final String rspContent,
								final int statusCode) {
						}

						@Override
						public void onFailure(final JoyCallbackException exception) {
						}
					});
			s_sdkInit = true;
			
			TrackingManager.PostTracking(2);
		}
	}

	/**
	 * Results without extras are ignored. Request 1010 carries login data and 1011 a payment code.
	 * An absent code extra reads as 0, which counts as a failed login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			int code = bundle.getInt("code");
			switch (requestCode) {
			case 1010: { // 登陆
				String strUserid = bundle.getString("userid");
				ticket = bundle.getString("ticket");
				// The ticket is stored whether or not the login succeeded.
				ClientUtil.setTicket(ticket);
				if (code == 1) {
					// login success
					s_userID = Long.valueOf(strUserid);
					// User id, APK version code and SDK tag are joined by semicolons, e.g.
					// 12345;7;SA.
					CallUnity("YYYLogin", strUserid + ";" + Common.verApkCode + ";SA");

					CallUnity("Log", "logining!online");
				} else {
					// login fail
					s_userID = 0;
					CallUnity("YYYLoginFailed", "");

				}
				CallUnity("Log", "logining!!!!!");
				break;
			}
			case 1011: { // 支付
				CallUnity("YYYPay", String.valueOf(code));
				break;
			}
			}
		}
	}

	public void loginGame() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		JoyOpParams paramsMap = new JoyOpParams();
		paramsMap.add("action", "action_login_view");
		JoyPlatform.getInstance().executeAction(paramsMap, m_context, intent);
		
		TrackingManager.PostTracking(7);
		TrackingManager.SetOff(m_context);
	}

	void osePay(String description, String extInfo) {
		Intent intent = new Intent();
		JoyOpParams params = new JoyOpParams();
		params.add("action", "action_third_show_view");
		params.add("serverSeq", GetServerSeq());
		params.add("extinfo", extInfo);
		params.add("description", description);
		JoyPlatform.getInstance().executeAction(params, m_context, intent);
	}
	
	void GooglePay(String description, String extInfo) {
		Intent intent = new Intent();
		JoyOpParams params = new JoyOpParams();
		params.add("action", "action_tw_show_view");
		params.add("serverSeq", GetServerSeq());
		params.add("extinfo", extInfo);
		params.add("description", description);
		JoyPlatform.getInstance().executeAction(params, m_context, intent);
	}
	
	/**
	 * Payment goes through GooglePay, which also sends the current server sequence to the platform
	 * view.
	 */
	public void pay(String description, String extInfo) {
		GooglePay(description, extInfo);
	}

	/**
	 * The id is stored before it is parsed, so m_serverSeq keeps the new value even if parsing or
	 * loginService fails.
	 */
	public void selectServer(String serverID) {
		m_serverSeq = serverID;

		System.out.println(m_serverSeq);
		try {
			OpenApiService.getInstance(m_context).loginService(
					Long.parseLong(serverID));
			Log.i("GOD", "____" + serverID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String GetServerSeq() {
		return m_serverSeq;
	}

	public void doDestory() {
	}

	public void _YYScreenshot() {
		Intent intent = new Intent();
		JoyPlatform.getInstance().screenShot(m_context, intent);
	}

	public void _YYLoginOut() {
		s_userID = 0;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		JoyOpParams paramsMap = new JoyOpParams();
		paramsMap.add("action", "action_logout_view");
		JoyPlatform.getInstance().executeAction(paramsMap, m_context, intent);
	}

	public void _YYYCreatRole() // 创建角色时
	{
		// The event value is a fixed prefix, the user id, a colon and the server sequence; before
		// selectServer the sequence is null and appears as the text null.
		AppsFlyerLib.sendTrackingWithEvent(m_context, "create_character", "CALVIVIA" + s_userID + ":" + GetServerSeq());
	}

	public void _YYYEnterGame() // 进入游戏
	{
		AppsFlyerLib.sendTrackingWithEvent(m_context, "enter_game", "CALVIVIA" + s_userID + ":" + GetServerSeq());
	}

	public void _YYYFinishTutorial() // 完成新手引导时
	{
		AppsFlyerLib.sendTrackingWithEvent(m_context, "finish_tutorial", "CALVIVIA" + s_userID + ":" + GetServerSeq());
	}
}
