package com.calvivia.calbefen.ehh;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.SharePreferencesEditor;
import cn.calbefen.middleware.service.update.DownLoadManager;
import cn.calbefen.middleware.service.update.UpdataInfoParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 按CDN上的版本文件更新游戏：停服公告、新安装包（verCode, url）、新资源包（resVersion, resUrl）
 */
public class GameUpdater {
	private static final String TEMP_ZIP = "res_update.zip";

	private Context m_context;
	private final List<GameUpdaterListener> m_listeners = new ArrayList<GameUpdaterListener>();
	private String m_closeNotice = "";

	public void Init(Context context) {
		m_context = context;
	}

	public void addMyListener(GameUpdaterListener listener) {
		m_listeners.add(listener);
	}

	public int GetResourceVer() {
		return Integer.parseInt(new SharePreferencesEditor(m_context).get("resVer", "0"));
	}

	public String GetCloseNotice() {
		return m_closeNotice;
	}

	public void ClearTempFiles() {
		new File(m_context.getFilesDir(), TEMP_ZIP).delete();
	}

	public void DoGameUpdate() {
		new Thread(new Runnable() {
			public void run() {
				try {
					update();
				} catch (IOException e) {
					for (GameUpdaterListener l : m_listeners) l.onUpdateFailed(e.toString());
				}
			}
		}).start();
	}

	private void update() throws IOException {
		Properties ver;
		InputStream in = new URL(m_context.getString(R.string.update_server_url)).openStream();
		try {
			ver = UpdataInfoParser.load(in);
		} finally {
			in.close();
		}
		m_closeNotice = ver.getProperty("notice", "");
		if (m_closeNotice.length() > 0) {
			for (GameUpdaterListener l : m_listeners) l.onUpdateFailed(m_closeNotice);
			return;
		}
		if (Integer.parseInt(ver.getProperty("verCode", "0")) > Common.getVerCode(m_context)) {
			String url = ver.getProperty("url");
			File apk = new File(Environment.getExternalStorageDirectory(), CommonUtil.getFilename(url));
			download("apk", url, apk);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_context.startActivity(intent);
			return;
		}
		int resVer = Integer.parseInt(ver.getProperty("resVersion", "0"));
		if (resVer > GetResourceVer()) {
			File zip = new File(m_context.getFilesDir(), TEMP_ZIP);
			download("res", ver.getProperty("resUrl"), zip);
			unzip(zip, m_context.getFilesDir());
			new SharePreferencesEditor(m_context).put("resVer", String.valueOf(resVer));
		}
		for (GameUpdaterListener l : m_listeners) l.onUpdateFinished();
	}

	private void download(String name, String url, File file) throws IOException {
		for (GameUpdaterListener l : m_listeners) l.onDownloadStart(name);
		DownLoadManager.download(url, file, new DownLoadManager.ProgressListener() {
			private long last = -1;

			public void onProgress(int done, int total) {
				long percent = total > 0 ? done * 100L / total : 0;
				if (percent != last) {
					last = percent;
					for (GameUpdaterListener l : m_listeners) l.onDownloadProgressValue(String.valueOf(percent));
				}
			}
		});
		for (GameUpdaterListener l : m_listeners) l.onDownloadEnd();
	}

	private void unzip(File zip, File dir) throws IOException {
		for (GameUpdaterListener l : m_listeners) l.onUnzipStart();
		ZipFile zf = new ZipFile(zip);
		try {
			int done = 0;
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					DownLoadManager.save(zf.getInputStream(entry), out, -1, null);
				}
				done++;
				for (GameUpdaterListener l : m_listeners) l.onUnzipProgressValue(String.valueOf(done * 100 / zf.size()));
			}
		} finally {
			zf.close();
		}
		for (GameUpdaterListener l : m_listeners) l.onUnzipEnd();
	}
}
