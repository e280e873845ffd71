package cn.calbefen.common.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "calbefen";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void sysLog(String msg) {
		Log.i(TAG, msg);
	}
}
