package cn.calbefen.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringEncrypt {

	/**
	 * @return 大写十六进制的MD5摘要
	 */
	public static String MD5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					src.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
