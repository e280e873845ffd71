package com.facebook.android;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): Facebook answered an error. */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
