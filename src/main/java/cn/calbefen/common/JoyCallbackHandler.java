package cn.calbefen.common;

/**
 * 请求回调，在主线程中执行
 */
public interface JoyCallbackHandler {

	void onSuccess(String rspContent, int statusCode);

	void onFailure(JoyCallbackException exception);
}
