package cn.calbefen.middleware.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calbefen.middleware.service.update.UpdateManager;

/**
 * 检查安装包的新版本
 */
public class UpdateService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		new UpdateManager(this).checkVersion();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
