package cn.calbefen.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取随包发布的 calbefen.properties
 */
public class PropUtil {

	private static Properties properties;

	public static synchronized String getStringValue(String key) {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = PropUtil.class.getResourceAsStream("/calbefen.properties")) {
				properties.load(in);
			} catch (IOException e) {
				Logger.error("calbefen.properties: " + e);
			}
		}
		return properties.getProperty(key);
	}
}
