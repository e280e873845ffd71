package cn.calbefen.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;

/**
 * 平台接口请求：get 的参数放在查询串，post 的放在表单体；异步请求的回调在主线程执行
 */
public class HttpUtil {

	private static final HttpUtil instance = new HttpUtil();
	private static Context context;

	public static HttpUtil getInstance() {
		return instance;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 同步请求，加上公共参数和签名
	 * 
	 * @param content 追加在参数后的查询串
	 * @return 应答内容，请求失败时为null
	 */
	public String httpSynSend(String tag, String url, String content, String method,
			Map<String, String> params) {
		try {
			return send(url, method, join(signed(params), content));
		} catch (IOException e) {
			Logger.error(tag + ": " + e);
			return null;
		}
	}

	/**
	 * 异步请求，加上公共参数和签名
	 * 
	 * @return 请求是否已发出
	 */
	public boolean httpAsynSend(String tag, String url, String method,
			Map<String, String> params, JoyCallbackHandler handler) {
		return asynSend(tag, url, method, signed(params), handler);
	}

	/**
	 * 直接请求URL，不加公共参数
	 */
	public boolean httpAsynDirectSend(String url, String tag, String method, String content,
			JoyCallbackHandler handler) {
		return asynSend(tag, url, method, content, handler);
	}

	private static String signed(Map<String, String> params) {
		Map<String, String> all = new HashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		ParameterUtil.extraParams(all);
		return ParameterUtil.generateQueryString(all);
	}

	private static String join(String query, String content) {
		if (content == null || content.length() == 0) {
			return query;
		}
		return query.length() == 0 ? content : query + "&" + content;
	}

	private boolean asynSend(final String tag, final String url, final String method,
			final String query, final JoyCallbackHandler handler) {
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			Logger.error(tag + ": " + e);
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rsp = null;
				JoyCallbackException error = null;
				try {
					rsp = send(url, method, query);
				} catch (IOException e) {
					Logger.error(tag + ": " + e);
					error = new JoyCallbackException(e.getMessage());
				}
				if (handler != null) {
					final String content = rsp;
					final JoyCallbackException exception = error;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (exception == null) {
								handler.onSuccess(content, HttpURLConnection.HTTP_OK);
							} else {
								handler.onFailure(exception);
							}
						}
					});
				}
			}
		}).start();
		return true;
	}

	private static String send(String url, String method, String query) throws IOException {
		boolean post = "post".equalsIgnoreCase(method);
		if (!post && query != null && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " " + url);
		}
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		}
	}
}
