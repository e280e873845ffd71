package cn.calbefen.common.thread;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报用户和已安装应用的包名
 */
public class CollectAppsThread implements Runnable {

	private final Context ctx;
	private final Map<String, String> userMap;
	private final int channelId;

	public CollectAppsThread(Context ctx, Map<String, String> userMap, int channelId) {
		this.ctx = ctx;
		this.userMap = userMap;
		this.channelId = channelId;
	}

	@Override
	public void run() {
		StringBuilder apps = new StringBuilder();
		for (PackageInfo info : ctx.getPackageManager().getInstalledPackages(0)) {
			if (apps.length() > 0) {
				apps.append(',');
			}
			apps.append(info.packageName);
		}
		Map<String, String> params = new HashMap<String, String>(userMap);
		params.put("channelid", String.valueOf(channelId));
		params.put("apps", apps.toString());
		HttpUtil.getInstance().httpSynSend("collectapps", ClientUtil.POLICE, "", "post", params);
	}
}
