package com.calvivia.calbefen.ehh;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Common {
	public static final boolean UPDATE_IN_UNITY = true;	// 资源更新由Unity界面显示
	public static int verApkCode = 0;

	/**
	 * @return 安装包的 versionCode
	 */
	public static int getVerCode(Context context) {
		try {
			verApkCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verApkCode;
	}

	/**
	 * @return 0 无网络，1 WIFI，2 移动网络
	 */
	public static int getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
