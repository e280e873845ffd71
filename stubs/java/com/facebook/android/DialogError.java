package com.facebook.android;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a dialog failed. */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
