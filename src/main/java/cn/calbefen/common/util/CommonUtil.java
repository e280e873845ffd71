package cn.calbefen.common.util;

import android.app.ProgressDialog;
import android.content.Context;

import cn.calbefen.common.view.CalbefenAlertDialog;

public class CommonUtil {

	private static ProgressDialog loadingDialog;

	public static void showAlertDialog(Context ctx, String msg) {
		CalbefenAlertDialog dialog = new CalbefenAlertDialog(ctx);
		dialog.setTitle(msg);
		dialog.show();
	}

	public static void showLoadingDialog(Context ctx) {
		showLoadingDialog(ctx, ctx.getString(getResourceId(ctx, "string", "loading_txt")));
	}

	public static void showLoadingDialog(Context ctx, String text) {
		closeLodingDialog();
		loadingDialog = ProgressDialog.show(ctx, null, text);
	}

	public static void closeLodingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public static int getResourceId(Context ctx, String type, String name) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	/**
	 * @return 路径或URL的文件名部分
	 */
	public static String getFilename(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
