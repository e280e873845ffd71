package cn.calbefen.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK初始化参数XML中单个节点 &lt;name&gt;value&lt;/name&gt; 的读写
 */
public class AppInfoUtil {

	private static Matcher element(String xml, String name) {
		return Pattern.compile("<" + Pattern.quote(name) + ">(.*?)</" + Pattern.quote(name) + ">",
				Pattern.DOTALL).matcher(xml);
	}

	public static String getXmlValue(String xml, String name) {
		if (xml == null) {
			return null;
		}
		Matcher m = element(xml, name);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * 设置节点的值，节点不存在时加在根节点末尾
	 */
	public static String setXmlValue(String xml, String name, String value) {
		if (xml == null) {
			return null;
		}
		String node = "<" + name + ">" + (value == null ? "" : value) + "</" + name + ">";
		Matcher m = element(xml, name);
		if (m.find()) {
			return xml.substring(0, m.start()) + node + xml.substring(m.end());
		}
		int end = xml.lastIndexOf("</");
		return end < 0 ? xml + node : xml.substring(0, end) + node + xml.substring(end);
	}
}
