package cn.calbefen.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录SDK打开的界面和服务；exit 时关闭界面回到游戏，服务在游戏中继续运行
 */
public class CalbefenApplication extends Application {

	private static CalbefenApplication instance;
	// 资源文件名到本地路径的映射
	private static final Map<String, String> resourceMap = new HashMap<String, String>();

	private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
	private final List<Intent> services = new ArrayList<Intent>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static CalbefenApplication getInstance() {
		return instance;
	}

	public static Map<String, String> getResourceMap() {
		return resourceMap;
	}

	public void addActivity(String name, Activity activity) {
		activities.put(name, activity);
	}

	public void addIntentService(Intent intent) {
		services.add(intent);
	}

	public void exit() {
		for (Activity activity : activities.values()) {
			activity.finish();
		}
		activities.clear();
	}
}
