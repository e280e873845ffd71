package cn.calbefen.common.model;

/**
 * 平台接口的统一应答
 */
public class ResponseTO<T> {

	private boolean success;
	private String ticket;
	private T businessResult;
	private ErrorCode errorCode;

	public boolean isSuccess() {
		return success;
	}

	public String getTicket() {
		return ticket;
	}

	public T getBusinessResult() {
		return businessResult;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public static class ErrorCode {
		private int code;
		private String msg;

		public String getMsg() {
			return msg;
		}
	}
}
