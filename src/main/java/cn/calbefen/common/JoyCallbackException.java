package cn.calbefen.common;

public class JoyCallbackException extends Exception {

	private static final long serialVersionUID = 1L;

	public JoyCallbackException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
