package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a signed-in session. */
public class Session {

	private final String accessToken;

	public Session(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
