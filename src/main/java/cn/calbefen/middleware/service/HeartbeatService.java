package cn.calbefen.middleware.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.calbefen.common.service.OpenApiService;

/**
 * 运行期间每隔 INTERVAL 发一次心跳，续期票据
 */
public class HeartbeatService extends Service {

	public static final long INTERVAL = 5 * 60 * 1000;

	private final Handler handler = new Handler();

	private final Runnable beat = new Runnable() {
		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					OpenApiService.getInstance(HeartbeatService.this).heartBeat();
				}
			}).start();
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler.postDelayed(beat, INTERVAL);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(beat);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
