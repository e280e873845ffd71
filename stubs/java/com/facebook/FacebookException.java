package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a Facebook failure. */
public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
