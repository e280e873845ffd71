package com.calvivia.calbefen.ehh;

import android.content.Context;

import cn.calbefen.GameConfig;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.SharePreferencesEditor;

/**
 * 向统计服务器上报启动流程的步骤，SetOff 之后不再上报
 */
public class TrackingManager {
	private static boolean off;

	public static void Init(Context context) {
		off = "true".equals(new SharePreferencesEditor(context).get("tracking_off", "false"));
	}

	public static void PostTracking(int step) {
		if (!off) {
			HttpUtil.getInstance().httpAsynDirectSend(ClientUtil.MESSAGE_CENTER_QUEUE_URL, "tracking", "post",
					"gid=" + GameConfig.GAME_ID + "&step=" + step, null);
		}
	}

	public static void SetOff(Context context) {
		off = true;
		new SharePreferencesEditor(context).put("tracking_off", "true");
	}
}
