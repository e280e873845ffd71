/*
 * Builds, once per process, the full set of service, pay, statistics and CDN endpoint strings from
 * domains chosen by the environment type, and keeps the client's shared configuration state. That
 * state has three parts kept in step: the raw configuration XML, the configMap parameter store and
 * the ticket string. setCongifXML resolves each field from the XML, falls back to configMap, then
 * writes the resolved values back into configMap, while setConfigMap and setTicket update the same
 * state from other sources. isLogin reads only the ticket, and logout clears all three parts once
 * the remote logout call succeeds. All members are static, so every caller shares one copy.
 */
package cn.calbefen.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.calbefen.Constants;
import cn.calbefen.GameConfig;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.service.OpenApiService;

public class ClientUtil {

	/**
	 * Configuration XML supplied through setCongifXML; setTicket and the ticket branches of
	 * setCongifXML rewrite its ticket node, and a successful logout sets it back to null.
	 */
	private static String configXML;	//SDK初始化参数
	/**
	 * Current session ticket; it is null before any set and after logout, and empty after
	 * setTicket with an empty value, while getTicket turns the null into an empty string.
	 */
	private static String ticket;
	
	/**
	 * Each blank final below is assigned exactly once in the static block, after the switch has
	 * picked the domains, so a new endpoint must also get its assignment there.
	 */
	public static final String POLICE;
	public static final String SERVICE_URL;
	public static final String COMMON_URL;
	public static final String PAY_ORDER_URL;
	private static final String STAT_URL;
	public static final String RES_CDN_URL;
	public static final String THRID_USER_LOGIN_URL;
	public static final String FACEBOOK_LOGIN;
	public static final String LOGOUT_URL;
	public static final String LOGIN_INTERFACR_URL;
	public static final String GUESSLOGIN_URL;
	public static final String REGISTER_URL;
	public static final String GUESSREGISTER;
	public static final String BINDINGACCOUNT_URL;
	public static final String CLIENT_KEY_URL;
	public static final String GAME_SERVERS;
	public static final String LOGIN_GAME_SERVER;
	public static final String LOGOUT_GAME_SERVER;
	public static final String CHECK_ONLINE_USER;
	public static final String HEART_BEAT_URL;
	public static final String GUEST_USER_REGITER;
	public static final String CREATE_PAY_ORDER_URL;
	public static final String CREATE_PAY_MONTHCARD_ORDER_URL;
	public static final String DEL_PAY_MONTHCARD_ORDER_URL;
	public static final String CREATE_CHARGE_LOG_URL;
	public static final String DORREVIK_LOGIN_URL;
	public static final String GET_SDK_LIBRARYS;
	public static final String GET_SDK_RESOURCES;
	public static final String GET_SDK_RESOURCE_BY_ID;
	public static final String CHECK_REPAIR_URL;
	public static final String PAY_ALIPAY_URL;
	public static final String ALIPAY_PLUGIN_URL;
	public static final String PAY_TENPAY_URL;
	public static final String PAY_SHENZHOUFU_URL;
	public static final String GOOGLE_CONFIRM_URL;
	public static final String MESSAGE_CENTER_QUEUE_URL;
	public static final String CHECK_PROMPT_CHANNEL_STATUS_URL;
	public static final String CHECK_DOWNLOAD_CHEANNEL_URL;
	
	public static final String QIHOO_LOGIN_URL;
	public static final String WANDOUJIA_LOGIN_URL;
	public static final String DUOKU_LOGIN_URL;
	public static final String DUOKU_CREATE_ORDER_URL;
	public static final String UC_LOGIN_URL;
	public static final String OPPO_LOGIN_URL;
	public static final String WAN37_LOGIN_URL;
	public static final String BAINA_LOGIN_URL;
	public static final String TSTORE_ORDER_CONFIRM_URL;
	public static final String TW_SJ_PAY_URL;
	public static final String TW_SJ_CASH_PAY_URL;
	public static final String LANOVO_LOGIN_URL;
	public static final String G3_LOGIN_URL;
	public static final String MUZHI_LOGIN_URL;
	public static final String XIAOMI_LOGIN_URL;
	public static final String ANZHI_LOGIN_URL;
	public static final String PALY168_CONFIRM_URL;
	public static final String FRIDAY_CONFIRM_URL;

	// 未匹配的环境类型下保持为 null
	private static String SERVICE_DOMAIN;
	/**
	 * Set only by the matching switch case; CHANNEL_DOMAIN is set in case 0 alone.
	 */
	private static String PAY_DOMAIN;
	private static String POLICE_DOMAIN;
	private static String CDN_DOMAIN;
	private static String STAT_DOMAIN;
	private static String CHANNEL_DOMAIN;

	static {
		// Read once at class load, so changing the environment type later does not rebuild any
		// endpoint.
		int env = Constants.getEnvironmentType();
		switch (env) {// 服务器环境类型
		case 9999:
			SERVICE_DOMAIN = "http://login.gamehub.example:7001";
			PAY_DOMAIN = "http://pay.gamehub.example:7031";
			POLICE_DOMAIN = "http://203.0.113.46:9010/police/proliylet";
			CDN_DOMAIN = "http://cdn.gamehub.example";
			STAT_DOMAIN = "http://statistics.gamehub.example:10060/";
			break;
		case 0:
			SERVICE_DOMAIN = "http://127.0.0.1:7001";
			PAY_DOMAIN = "http://203.0.113.40:7031";
			POLICE_DOMAIN = "http://203.0.113.46:9010/police/proliylet";
			CDN_DOMAIN = "http://cdn.gamehub.example";
			STAT_DOMAIN = "http://statistics.gamehub.example:10060/";
			CHANNEL_DOMAIN = "http://192.168.4.243:8080/";
			break;
		case 1:
			SERVICE_DOMAIN = "http://login.gamehub.example:7001";
			PAY_DOMAIN = "http://pay.gamehub.example:7031";
			POLICE_DOMAIN = "http://proxy.gamehub.example:8989/police/proliylet";
			CDN_DOMAIN = "http://cdn.gamehub.example";
			STAT_DOMAIN = "http://statistics.gamehub.example:10060/";
			break;
		case 2:
			SERVICE_DOMAIN = "http://tw.login.gamehubintl.example:7001";
			PAY_DOMAIN = "http://tw.pay.gamehubintl.example:7031";
			POLICE_DOMAIN = "http://tw.proxy.gamehubintl.example:8989/police/proliylet";
			CDN_DOMAIN = "http://tw.cdn.gamehubintl.example";
			STAT_DOMAIN = "http://tw.statistics.gamehubintl.example:10060/";
			break;
		case 3:
			SERVICE_DOMAIN = "http://login.gamehub.example:7001";
			PAY_DOMAIN = "http://pay.gamehub.example:7031";
			POLICE_DOMAIN = "http://proxy.gamehub.example:8989/police/proliylet";
			CDN_DOMAIN = "http://cdn.gamehub.example";
			STAT_DOMAIN = "http://statistics.gamehub.example:10060/";
			break;
		default:
			break;
		}

		// Base URLs are a domain plus a fixed path, and the endpoint URLs below append a page name
		// to a base; for a service domain D, SERVICE_URL is D + "/smartngcore/service/" and
		// LOGOUT_URL is D + "/smartngcore/service/logout.html".
		POLICE = POLICE_DOMAIN;
		SERVICE_URL = SERVICE_DOMAIN + "/smartngcore/service/";
		COMMON_URL = SERVICE_DOMAIN + "/smartngcore/common/";
		PAY_ORDER_URL = PAY_DOMAIN + "/yunpay/service/";
		STAT_URL = STAT_DOMAIN;
		RES_CDN_URL = CDN_DOMAIN + "/game/yyysdk/";

		THRID_USER_LOGIN_URL = SERVICE_URL + "thirduser/newlogin.html";
		FACEBOOK_LOGIN = SERVICE_URL + "thirduser/fblogin.html";
		LOGOUT_URL = SERVICE_URL + "logout.html";
		LOGIN_INTERFACR_URL = SERVICE_URL + "login.html";
		GUESSLOGIN_URL = SERVICE_URL + "guestlogin.html";
		REGISTER_URL = SERVICE_URL + "register.html";
		GUESSREGISTER = SERVICE_URL + "guestregister.html";
		BINDINGACCOUNT_URL = SERVICE_URL + "bindingaccount.html";
		CLIENT_KEY_URL = SERVICE_URL + "platformkey.html";
		GAME_SERVERS = SERVICE_URL + "getservers.html";
		LOGIN_GAME_SERVER = SERVICE_URL + "loginserver.html";
		LOGOUT_GAME_SERVER = SERVICE_URL + "logoutserver.html";
		CHECK_ONLINE_USER = SERVICE_URL + "checkonlineuser.html";
		HEART_BEAT_URL = SERVICE_URL + "heartbeat.html";
		GUEST_USER_REGITER = SERVICE_URL + "guestregister.html";
		// Pay endpoints use PAY_ORDER_URL as their base, which is the pay domain plus
		// "/yunpay/service/".
		CREATE_PAY_ORDER_URL = PAY_ORDER_URL + "order/create.html";
		CREATE_PAY_MONTHCARD_ORDER_URL = PAY_ORDER_URL + "order/japanservice.html";
		DEL_PAY_MONTHCARD_ORDER_URL = PAY_ORDER_URL + "order/deletejapanservice.html";
		CREATE_CHARGE_LOG_URL = PAY_ORDER_URL + "order/createchargelog.html";
		
		DORREVIK_LOGIN_URL = SERVICE_URL + "thirduser/downjoylogin.html";
		GET_SDK_LIBRARYS = SERVICE_URL + "sdklibrarys.html";
		GET_SDK_RESOURCES = SERVICE_URL + "sdkresources.html";
		GET_SDK_RESOURCE_BY_ID = SERVICE_URL + "sdkresourcebyid.html";
		CHECK_REPAIR_URL = COMMON_URL + "checkrepair.html";

		// 支付
		PAY_ALIPAY_URL = PAY_ORDER_URL + "alipay/dopay.html";
		ALIPAY_PLUGIN_URL = PAY_ORDER_URL + "alipay/paywithplugin.html";
		PAY_TENPAY_URL = PAY_ORDER_URL + "tenpay/dopay.html";
		PAY_SHENZHOUFU_URL = PAY_ORDER_URL + "szf/dopay.html";
		GOOGLE_CONFIRM_URL = PAY_ORDER_URL + "order/billingupdateandverify.html";

		// Every STAT_DOMAIN value set above ends with a slash, so the query string follows that
		// slash directly.
		MESSAGE_CENTER_QUEUE_URL = STAT_URL + "?action=put";
		CHECK_PROMPT_CHANNEL_STATUS_URL = SERVICE_URL + "promptchannel.html";
		
		// Based on CHANNEL_DOMAIN, which only case 0 assigns.
		CHECK_DOWNLOAD_CHEANNEL_URL = CHANNEL_DOMAIN +"accessstatistic/statistic/checkdownload.html";
		//第三方登录
		QIHOO_LOGIN_URL = SERVICE_URL + "thirduser/qihoologin.html";
		WANDOUJIA_LOGIN_URL = SERVICE_URL + "thirduser/wandoujialogin.html";
		DUOKU_LOGIN_URL = SERVICE_URL + "thirduser/login_baidu_duoku.html";
		DUOKU_CREATE_ORDER_URL = PAY_ORDER_URL + "duoku/createorder.html";
		UC_LOGIN_URL = SERVICE_URL + "thirduser/uclogin.html";
		OPPO_LOGIN_URL = SERVICE_URL + "thirduser/oppologin.html";
		WAN37_LOGIN_URL = SERVICE_URL + "thirduser/wan37login.html";
		BAINA_LOGIN_URL = SERVICE_URL + "thirduser/bainalogin.html";
		TSTORE_ORDER_CONFIRM_URL = PAY_ORDER_URL + "tstore/confirm.html";
		TW_SJ_PAY_URL = PAY_ORDER_URL + "imoney/dopay.html";
		TW_SJ_CASH_PAY_URL = PAY_ORDER_URL + "order/create_funmobi.html";
		LANOVO_LOGIN_URL = SERVICE_URL + "thirduser/lenovologin.html";
		G3_LOGIN_URL = SERVICE_URL + "thirduser/g3login.html";
		MUZHI_LOGIN_URL = SERVICE_URL + "thirduser/muzhiwanlogin.html";
		XIAOMI_LOGIN_URL = SERVICE_URL + "thirduser/xiaomilogin.html";
		ANZHI_LOGIN_URL = SERVICE_URL + "thirduser/anzhicheckuser.html";
		// Built from PAY_DOMAIN directly; this gives the same string as PAY_ORDER_URL +
		// "play168/dopay.html", while the next line uses the "/yunpay/common/" path instead.
		PALY168_CONFIRM_URL=PAY_DOMAIN + "/yunpay/service/play168/dopay.html";
		FRIDAY_CONFIRM_URL=PAY_DOMAIN + "/yunpay/common/order/callback_twfd.html";
	}

	public static String getConfigXML() {
		return configXML;
	}
    
	/**
	 * 获取指定XML节点中的值，取不到时从配置表中取
	 * 
	 * @param name
	 *            节点名
	 * @return 节点值
	 */
	@Deprecated
	public static String getElementValue(String name) {
		// Lookup order is the XML node first, then configMap when the node value is null or empty,
		// so a field missing from the XML can still come from an earlier setConfigMap or
		// setCongifXML call.
		String value = AppInfoUtil.getXmlValue(configXML, name);
		if (TextUtils.isEmpty(value)) {
			value = configMap.getValue(name);
		}
		return value;
	}

	/**
	 * Shared parameter store that getConfigMap returns as is, so callers that change it change
	 * this class's state.
	 */
	private static final JoyOpParams configMap = new JoyOpParams();

	/**
	 * Copies every entry of the given params into the shared store, then adds fixed cpId, gameSeq,
	 * secretKey and description entries after them.
	 */
	public static void setConfigMap(JoyOpParams configMap) {
		for(String key : configMap.getKeys()){
			ClientUtil.configMap.add(key, configMap.getValue(key));
		}
		ClientUtil.configMap.add("cpId",
				String.valueOf(GameConfig.CP_ID_VALUE));
		ClientUtil.configMap.add("gameSeq",
				String.valueOf(GameConfig.GAME_SEQNUM));
		ClientUtil.configMap.add("secretKey", "SECRET_KEY_PLACEHOLDER");
		ClientUtil.configMap.add("description", "100M币");
		// Fills promptChannel from properties only when neither the given params nor an earlier
		// call supplied one.
		if (TextUtils.isEmpty(ClientUtil.configMap.getValue("promptChannel"))) {
			ClientUtil.configMap.add("promptChannel",
					PropUtil.getStringValue("PROMPT_CHANNEL"));
		}
		// A ticket already held takes precedence and is pushed into the store; otherwise the held
		// ticket is taken from the store, which may leave it null.
		if (!TextUtils.isEmpty(ticket)) {
			ClientUtil.configMap.add("ticket", ticket);
		} else {
			ticket = ClientUtil.configMap.getValue("ticket");
		}
	}

	/**
	 * @desc 设置应用配置
	 * @param configuration
	 */
	public static void setCongifXML(String configuration) {
		// Stored before the lookups because getElementValue reads configXML.
		ClientUtil.configXML = configuration;

		// 验证字段
		String secretKey = getElementValue("secretKey"); // 校验 secretKey
		String cpId = getElementValue("cpId");// 游戏厂商编号
		String promptChannel = getElementValue("promptChannel");// 渠道编码
		String gameSeq = getElementValue("gameSeq");// 游戏编号
		String action = getElementValue("action");// 登录参数
		String serverSeq = getElementValue("serverSeq");// 当前服务器编号
		String extinfo = getElementValue("extinfo");// 扩展信息

		String description = getElementValue("description");// 商品描述

		// This local shadows the static field, which is why the static one is written as
		// ClientUtil.ticket below.
		String ticket = getElementValue("ticket"); // 获取ticket
		String useSDK = getElementValue("useSDK"); // 获取useSDK

		// A ticket found in the XML or the store replaces the held one; without one, the held
		// ticket is written into the new XML and the store, so a session survives a config reload.
		if (!TextUtils.isEmpty(ticket)) { // ticket
			ClientUtil.configXML = AppInfoUtil.setXmlValue(getConfigXML(),
					"ticket", ticket);
			ClientUtil.configMap.add("ticket", ticket);
			ClientUtil.ticket = ticket;
		} else {
			ClientUtil.configXML = AppInfoUtil.setXmlValue(getConfigXML(),
					"ticket", ClientUtil.ticket);
			ClientUtil.configMap.add("ticket", ClientUtil.ticket);
		}
		// Each resolved value is written back, including null or empty lookup results.
		ClientUtil.configMap.add("serverSeq", serverSeq);
		ClientUtil.configMap.add("useSDK", useSDK);
		ClientUtil.configMap.add("extinfo", extinfo);
		ClientUtil.configMap.add("description", description);
		ClientUtil.configMap.add("action", action);
		ClientUtil.configMap.add("secretKey", secretKey);
		ClientUtil.configMap.add("cpId", cpId);
		ClientUtil.configMap.add("promptChannel", promptChannel);
		ClientUtil.configMap.add("gameSeq", gameSeq);
	}

	public static String getTicket() {
		// Callers get "" rather than null before any ticket is set and after logout.
		return ticket == null ? "" : ticket;
	}

	public static void setTicket(String t) {
		// Null and empty are treated alike: both clear the held ticket, remove the store entry and
		// blank the XML node.
		if (!TextUtils.isEmpty(t)) {
			ticket = t;
			ClientUtil.configMap.add("ticket", t);
			configXML = AppInfoUtil.setXmlValue(getConfigXML(), "ticket", t);
		} else {
			ticket = "";
			ClientUtil.configMap.remove("ticket");
			configXML = AppInfoUtil.setXmlValue(getConfigXML(), "ticket", "");
		}
	}
	
	public static JoyOpParams getConfigMap(){
		return ClientUtil.configMap;
	}

	public static boolean isLogin() {
		// Only the length is checked: a 20-character ticket counts as logged out and a
		// 21-character one as logged in, while "" and null both give false.
		return ticket != null && ticket.length() > 20;
	}

	@Deprecated
	public static void logout(Context mContext, final Intent intent) {
		// State is cleared only in onSuccess; on failure the ticket, XML and store stay as they
		// were, so isLogin keeps its result.
		OpenApiService.getInstance(mContext).logout(new JoyCallbackHandler() {

			@Override
			public void onSuccess(String rspContent, int statusCode) {
				ClientUtil.ticket = null;
				ClientUtil.configXML = null;
				ClientUtil.configMap.clear();
			}

			@Override
			public void onFailure(JoyCallbackException exp) {

			}
		});
	}

}
