package com.facebook;

/** Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the user cancelled. */
public class FacebookOperationCanceledException extends FacebookException {

	private static final long serialVersionUID = 1L;
}
