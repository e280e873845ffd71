package cn.calbefen.middleware.service.update;

import android.app.ProgressDialog;
import android.os.Environment;

import cn.calbefen.common.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {

	/**
	 * 下载进度，total 未知时为 -1
	 */
	public interface ProgressListener {
		void onProgress(int done, int total);
	}

	/**
	 * 下载到外部存储，进度显示在对话框中
	 */
	public static File getFileFromServer(String path, final ProgressDialog pd) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), CommonUtil.getFilename(path));
		download(path, file, new ProgressListener() {
			@Override
			public void onProgress(int done, int total) {
				pd.setMax(total);
				pd.setProgress(done);
			}
		});
		return file;
	}

	public static void download(String path, File file, ProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		save(conn.getInputStream(), file, conn.getContentLength(), listener);
	}

	/**
	 * 把流写入文件，写完关闭流
	 */
	public static void save(InputStream in, File file, int total, ProgressListener listener) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int done = 0;
			for (int n; (n = input.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (listener != null) {
					listener.onProgress(done, total);
				}
			}
		}
	}
}
