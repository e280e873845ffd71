/*
 * Checks a remote text resource for a newer app version and, if there is one, offers to download
 * and install the package. checkVersion runs CheckVersionTask on a worker thread. That task fills
 * the shared info field and compares its version with localVersion, which is read once at
 * construction. The outcome is posted as a what code to handler, which shows a toast or the update
 * dialog. Confirming the dialog calls downLoadApk, which downloads on another thread and then
 * starts the installer, so a check must have set info first.
 */
package cn.calbefen.middleware.service.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calvivia.calbefen.ehh.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

	private Context cxt;

	/**
	 * Message what codes shared by the worker threads and handler; each value selects one branch
	 * in handleMessage.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;

	private UpdataInfo info;
	/**
	 * Stays null if reading the version name failed; then equals in CheckVersionTask is false for
	 * any non-null server version, which leads to the update dialog.
	 */
	private String localVersion;

	public UpdateManager(Context context) {
		cxt = context;
		try {
			localVersion = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that constructs
	 * this UpdateManager; worker threads post here so toasts and dialogs run on that thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				Toast.makeText(cxt.getApplicationContext(),
						"No need to upgrade", Toast.LENGTH_LONG).show();
				break;
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;

			case GET_UNDATAINFO_ERROR:
				Toast.makeText(cxt.getApplicationContext(),
						"Connect server error!", Toast.LENGTH_LONG).show();
				break;

			case SDCARD_NOMOUNTED:
				Toast.makeText(cxt.getApplicationContext(),
						"SD Card is not available", Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR:
				Toast.makeText(cxt.getApplicationContext(), "Down failed!",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public void checkVersion() {
		CheckVersionTask cv = new CheckVersionTask();
		new Thread(cv).start();
	}

	private String getVersionName() throws Exception {
		PackageManager packageManager = cxt.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				cxt.getPackageName(), 0);
		return packInfo.versionName;
	}

	protected void showUpdataDialog() {
		String content = cxt.getResources().getString(
				R.string.update_server_content);
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle(content.trim());
		builder.setMessage(info.getDescription());

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * When external storage is not mounted, no thread starts and only the SD card toast is posted;
	 * otherwise the dialog is shown first because getFileFromServer receives it as an argument.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd = new ProgressDialog(cxt);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("down loading ...");
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Message msg = new Message();
			msg.what = SDCARD_NOMOUNTED;
			handler.sendMessage(msg);
		} else {
			pd.show();
			new Thread() {
				@Override
				public void run() {
					try {
						File file = DownLoadManager.getFileFromServer(
								info.getUrl(), pd);
						sleep(1000);

						installApk(file);

						pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						Message msg = new Message();
						msg.what = DOWN_ERROR;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		cxt.startActivity(intent);
	}

	public class CheckVersionTask implements Runnable {
		@Override
		public void run() {
			try {

				String path = cxt.getResources().getString(
						R.string.update_server_url);
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only connecting is bounded at 5000 ms; no read timeout is set here.
				conn.setConnectTimeout(5000);
				InputStream is = conn.getInputStream();

				info = UpdataInfoParser.getUpdataInfo4txt(is);
				is.close();
				conn.disconnect();

				// If isUpdate is false, no message is posted and the user sees nothing. Otherwise
				// only an exact string match counts as current, so server 1.2 against local 1.2.0
				// still shows the dialog.
				if (info.isUpdate()) {
					if (info.getVersion().equals(localVersion)) {
						Message msg = new Message();
						msg.what = UPDATA_NONEED;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
}
