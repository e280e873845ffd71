package cn.calbefen.common.util;

import java.util.regex.Pattern;

public class AccountUtil {

	public enum AccountType {
		EMAIL, MOBILE, NAME
	}

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^09\\d{8}$|^1\\d{10}$");
	private static final Pattern NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

	/**
	 * @return 账号类型，格式不正确时为null
	 */
	public static AccountType getAccountType(String account) {
		if (account == null) {
			return null;
		} else if (EMAIL.matcher(account).matches()) {
			return AccountType.EMAIL;
		} else if (MOBILE.matcher(account).matches()) {
			return AccountType.MOBILE;
		} else if (NAME.matcher(account).matches()) {
			return AccountType.NAME;
		}
		return null;
	}

	/**
	 * 密码为6到20位非空白字符
	 */
	public static boolean isAvailablePassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
