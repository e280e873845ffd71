package cn.calbefen.middleware.service.update;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 解析 key=value 形式的版本文件
 */
public class UpdataInfoParser {

	public static Properties load(InputStream is) throws IOException {
		Properties p = new Properties();
		p.load(new InputStreamReader(is, StandardCharsets.UTF_8));
		return p;
	}

	public static UpdataInfo getUpdataInfo4txt(InputStream is) throws IOException {
		Properties p = load(is);
		return new UpdataInfo(p.getProperty("version"), p.getProperty("url"),
				p.getProperty("description"), Boolean.parseBoolean(p.getProperty("update")));
	}
}
