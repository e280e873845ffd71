package cn.calbefen.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import cn.calbefen.common.JoyOpParams;

public class ParameterUtil {

	/**
	 * 加上票据、厂商、游戏、渠道参数，以及签名：按参数名排序的 name=value&amp; 串接上 secretKey 的MD5
	 */
	public static void extraParams(Map<String, String> params) {
		JoyOpParams config = ClientUtil.getConfigMap();
		params.put("ticket", ClientUtil.getTicket());
		params.put("cpId", config.getValue("cpId"));
		params.put("gameSeq", config.getValue("gameSeq"));
		params.put("promptChannel", config.getValue("promptChannel"));
		params.remove("sign");

		StringBuilder src = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() != null) {
				src.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		src.append(config.getValue("secretKey"));
		params.put("sign", StringEncrypt.MD5(src.toString()));
	}

	/**
	 * @return URL编码的查询串，值为null的参数略去
	 */
	public static String generateQueryString(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
