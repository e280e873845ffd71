package cn.calbefen.common;

import java.util.HashMap;
import java.util.Set;

/**
 * SDK参数表，以JSON对象传给SDK界面
 */
public class JoyOpParams extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public void add(String key, String value) {
		put(key, value);
	}

	public String getValue(String key) {
		return get(key);
	}

	public Set<String> getKeys() {
		return keySet();
	}
}
