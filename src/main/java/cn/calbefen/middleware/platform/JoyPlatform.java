package cn.calbefen.middleware.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.SharePreferencesEditor;
import cn.calbefen.middleware.activity.JoyMiddleWareActivity;
import cn.calbefen.middleware.platform.calvivia.FacebookShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 游戏调用SDK的入口
 */
public class JoyPlatform {

	private static final JoyPlatform instance = new JoyPlatform();

	public static JoyPlatform getInstance() {
		return instance;
	}

	/**
	 * 设置参数，取本渠道的平台编号存为 proid
	 */
	public void init(JoyOpParams params, final Context ctx, Intent intent,
			final JoyCallbackHandler handler) {
		ClientUtil.setConfigMap(params);
		OpenApiService.getInstance(ctx).checkPromptChannel(new JoyCallbackHandler() {
			@Override
			public void onSuccess(String rspContent, int statusCode) {
				new SharePreferencesEditor(ctx).put("proid", Base64.encode(rspContent.trim().getBytes()));
				handler.onSuccess(rspContent, statusCode);
			}

			@Override
			public void onFailure(JoyCallbackException exception) {
				handler.onFailure(exception);
			}
		});
	}

	/**
	 * 打开SDK界面执行 params 中的 action：登录 1010，注销 1000，支付 1011
	 */
	public void executeAction(JoyOpParams params, Context ctx, Intent intent) {
		ClientUtil.setConfigMap(params);
		String action = params.getValue("action");
		int requestCode = 1011;
		if ("action_login_view".equals(action)) {
			requestCode = 1010;
		} else if ("action_logout_view".equals(action)) {
			requestCode = 1000;
		}
		intent.setClass(ctx, JoyMiddleWareActivity.class);
		((Activity) ctx).startActivityForResult(intent, requestCode);
	}

	/**
	 * 截取游戏画面，打开分享界面
	 */
	public void screenShot(Context ctx, Intent intent) {
		View view = ((Activity) ctx).getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("/sdcard/screenshot.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger.error("screenShot: " + e);
		}
		intent.setClass(ctx, FacebookShareActivity.class);
		ctx.startActivity(intent);
	}
}
