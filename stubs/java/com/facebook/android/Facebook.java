package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): authorize signs in at once,
 * with no Facebook server, and the session lasts as long as this object.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private Session session;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public Session getSession() {
		return session;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		session = new Session(UUID.randomUUID().toString());
		Bundle values = new Bundle();
		values.putString("access_token", session.getAccessToken());
		listener.onComplete(values);
	}
}
