/*
 * Sends the game SDK's account, payment, order, resource and status requests to its backend. Each
 * method builds a map of string parameters, picks an endpoint constant from ClientUtil and passes
 * both to the shared HttpUtil singleton. Most calls are asynchronous and report to a
 * JoyCallbackHandler; a few block and return the raw or parsed JSON body. The session ticket held
 * by ClientUtil is shared state: login and registration calls empty it before sending, and
 * heartBeat replaces it with the server's renewed ticket. getInstance stores the Context in
 * HttpUtil, and the validation dialogs here read it back through HttpUtil.getContext().
 */
package cn.calbefen.common.service;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.calbefen.GameConfig;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ChargeLogTO;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.model.UserTO;
import cn.calbefen.common.thread.CollectAppsThread;
import cn.calbefen.common.util.AccountUtil;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.JsonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ParameterUtil;
import cn.calbefen.common.util.PropUtil;
import cn.calbefen.common.util.StringEncrypt;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class OpenApiService {

	/**
	 * Holder idiom: the JVM initialises this nested class on its first access in getInstance, so
	 * the one service instance is created lazily and only once, without explicit locking.
	 */
	private static class SingleServiceHolder {
		private final static OpenApiService service = new OpenApiService();
	}

	/**
	 * Every call overwrites HttpUtil's context, even though the same instance is always returned,
	 * so later dialogs use the Context of the most recent caller.
	 */
	public static OpenApiService getInstance(Context context) {
		HttpUtil.setContext(context);
		return SingleServiceHolder.service;
	}

	/**
	 * 心跳
	 */
	public void heartBeat() {
		Log.i("request", "hearBeat");
		// With a null or empty ticket no request is made, so heartBeat does nothing after any of
		// the login or registration methods below have emptied the ticket.
		String ticket = ClientUtil.getTicket();
		if (null != ticket && ticket.length() > 0) {
			String rspContent = HttpUtil.getInstance().httpSynSend("heartBeat",
					ClientUtil.HEART_BEAT_URL, "", "get", null);
			Log.i("request", String.valueOf(rspContent));
			ResponseTO<String> response = JsonUtil.Json2Object(rspContent,
					new TypeReference<ResponseTO<String>>() {
					});
			// Only a parsed, successful response replaces the ticket; an empty body, unparseable
			// JSON or a failure result leaves the current ticket as it was.
			if (response != null && response.isSuccess()) {
				ClientUtil.setTicket(response.getTicket());
			}
		}
	}

	/**
	 * resouType 2 selects the resources endpoint; every other value, such as 0 or 1, falls back to
	 * the libraries endpoint. The boolean is whatever httpAsynSend reports, and the data arrives
	 * later in the handler.
	 */
	public boolean getSDKResources(int resouType,
			final JoyCallbackHandler handler) {
		String url = ClientUtil.GET_SDK_LIBRARYS;
		if (resouType == 2) {
			url = ClientUtil.GET_SDK_RESOURCES;
		}
		return HttpUtil.getInstance().httpAsynSend("resource", url, "get",
				null, handler);
	}

	/**
	 * Blocking variant of the request above: it waits for the body and parses it as a ResponseTO
	 * holding a list of ResourceTO.
	 */
	public List<ResourceTO> getSDKResources(int resouType) {
		List<ResourceTO> businessResult;
		String url = ClientUtil.GET_SDK_LIBRARYS;
		if (resouType == 2) {
			url = ClientUtil.GET_SDK_RESOURCES;
		}
		String rspContent = HttpUtil.getInstance().httpSynSend("resource", url,
				"", "get", null);

		if (null != rspContent && rspContent.length() > 0) {
			ResponseTO<List<ResourceTO>> res = JsonUtil.Json2Object(rspContent,
					new TypeReference<ResponseTO<List<ResourceTO>>>() {
					});
			businessResult = res.getBusinessResult();
		} else {
			// A null or empty body yields the immutable Collections.emptyList(), so callers must
			// not add to the returned list.
			businessResult = Collections.emptyList();
		}

		return businessResult;
	}

	/**
	 * The order's four fields are sent as form parameters; numbers are turned into text with
	 * String.valueOf before posting.
	 */
	public void createOtherOrder(final OtherOrderTO order,
			final JoyCallbackHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));

		HttpUtil.getInstance().httpAsynSend("resource",
				ClientUtil.CREATE_PAY_ORDER_URL, "post", params, handler);
	}

	/**
	 * The caller's map is changed in place: cpid and sequnm are added from the promptChannel and
	 * gameSeq config values, replacing any entries with those keys. The map therefore has to be
	 * non-null and mutable.
	 */
	public void monthCardCreateOtherOrder(Map<String, String> param,
			final JoyCallbackHandler handler) {
		param.put("cpid", ClientUtil.getConfigMap().getValue("promptChannel"));
		param.put("sequnm", ClientUtil.getConfigMap().getValue("gameSeq"));
		HttpUtil.getInstance().httpAsynSend("resource",
				ClientUtil.CREATE_PAY_MONTHCARD_ORDER_URL, "post", param,
				handler);
	}

	/**
	 * Sends the same four order fields as createOtherOrder plus the two config-derived fields that
	 * month-card creation adds.
	 */
	public void delMonthCardOtherOrder(final OtherOrderTO order,
			final JoyCallbackHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		params.put("cpid", ClientUtil.getConfigMap().getValue("promptChannel"));
		params.put("sequnm", ClientUtil.getConfigMap().getValue("gameSeq"));

		HttpUtil.getInstance().httpAsynSend("resource",
				ClientUtil.DEL_PAY_MONTHCARD_ORDER_URL, "post", params,
				handler);
	}

	/**
	 * Same parameter set as createOtherOrder, posted to a different order endpoint.
	 */
	public void duokuCreateOtherOrder(final OtherOrderTO order,
			final JoyCallbackHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));

		HttpUtil.getInstance().httpAsynSend("resource",
				ClientUtil.DUOKU_CREATE_ORDER_URL, "post", params, handler);
	}

	/**
	 * Unlike the order calls, the channel goes under pid, taken from the pay channel id, and there
	 * is no spid.
	 */
	public void createChargeLog(final ChargeLogTO order,
			final JoyCallbackHandler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		params.put("pid", String.valueOf(order.getPayChannelId()));

		HttpUtil.getInstance().httpAsynSend("charglog",
				ClientUtil.CREATE_CHARGE_LOG_URL, "post", params, handler);
	}

	public void dorrevikLogin(String memberId, String token,
			final JoyCallbackHandler h) {

		// Emptying the ticket first also makes heartBeat skip its request until a later response
		// supplies a new ticket.
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", memberId);
		params.put("token", token);
		// ua carries the device model string from android.os.Build.MODEL; every login and
		// registration call below sends it.
		params.put("ua", android.os.Build.MODEL);

		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.DORREVIK_LOGIN_URL, "post", params, h);

	}

	public void anzhiLogin(String type, String sid, String account,
			final JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("account", account);
		params.put("sid", sid);
		params.put("ua", android.os.Build.MODEL);

		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.ANZHI_LOGIN_URL, "post", params, h);
	}

	/**
	 * Returns at once: the blocking request runs on a new thread, and its response is discarded.
	 */
	public void loginService(final Long gameServerSeqNum) throws Exception {
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameserverid", String.valueOf(gameServerSeqNum));
				HttpUtil.getInstance().httpSynSend("login",
						ClientUtil.LOGIN_GAME_SERVER, "", "get", params);
			}
		}).start();
	}

	/**
	 * Same request as loginService, but it runs on the caller's thread and blocks until HttpUtil
	 * returns; the body is ignored.
	 */
	public void loginSyncService(final Long gameServerSeqNum) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameserverid", String.valueOf(gameServerSeqNum));
		HttpUtil.getInstance().httpSynSend("login",
				ClientUtil.LOGIN_GAME_SERVER, "", "get", params);
	}

	public void logout(JoyCallbackHandler handler) {
		// An empty config map means nothing is sent and the handler is never called. Otherwise the
		// game-server logout is sent first without a handler, then the account logout; both are
		// asynchronous, so this code does not fix which one completes first.
		if (ClientUtil.getConfigMap().size() != 0) {
			logoutServer();
			HttpUtil.getInstance().httpAsynSend("logout",
					ClientUtil.LOGOUT_URL, "get", null, handler);
		}
	}

	public void logoutServer() {
		HttpUtil.getInstance().httpAsynSend("logout",
				ClientUtil.LOGOUT_GAME_SERVER, "get", null, null);
	}

	public void thirdUserCommonLogin(String tid, String nickname,
			final JoyCallbackHandler handler) {
		// 清除票据
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("nickname", nickname);
		params.put("ua", Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.THRID_USER_LOGIN_URL, "post", params, handler);
	}

	/**
	 * Blocking login that returns the raw response body. Each value in userMap is turned into text
	 * with toString, so every value must be non-null.
	 */
	public String facebookLogin(Map<String, Object> userMap) {
		Map<String, String> params = new HashMap<String, String>();
		for (Iterator<Map.Entry<String, Object>> it = userMap.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<String, Object> tmp = it.next();
			params.put(tmp.getKey(), tmp.getValue().toString());

		}
		// ua is put after the copy loop, so it replaces any ua entry that came in userMap.
		params.put("ua", android.os.Build.MODEL);

		ClientUtil.setTicket("");
		return HttpUtil.getInstance().httpSynSend("otherlogin",
				ClientUtil.FACEBOOK_LOGIN, "", "post", params);
	}

	public void login(String account, String password,
			final JoyCallbackHandler handler) {
		// Checks run in order, account first and then password. On the first failure an alert is
		// shown and the method returns without calling the handler, so with both inputs invalid
		// only the account message appears.
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的账号！");
			return;
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的密码！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("ua", android.os.Build.MODEL);

		// 清除票据
		ClientUtil.setTicket("");
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.LOGIN_INTERFACR_URL, "post", params, handler);
	}

	/**
	 * Same validation and parameters as login, posted to a different endpoint.
	 */
	public void guessLogin(String account, String password,
			final JoyCallbackHandler handler) {
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的账号！");
			return;
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的密码！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("ua", android.os.Build.MODEL);

		// 清除票据
		ClientUtil.setTicket("");
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.GUESSLOGIN_URL, "post", params, handler);
	}

	/**
	 * Sends only the device model; no account or password is passed, and the ticket is emptied
	 * before the request.
	 */
	public void guessregister(final JoyCallbackHandler handler) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("ua", android.os.Build.MODEL);
		ClientUtil.setTicket("");
		HttpUtil.getInstance().httpAsynSend("register",
				ClientUtil.GUESSREGISTER, "post", params, handler);

	}

	/**
	 * 游客绑定新账号
	 * 
	 * @param guessAccount
	 *            原游客账号
	 * @param account
	 *            新的账号
	 * @param password
	 *            新的账号密码
	 * @param repassword
	 *            重复输入的新的账号密码
	 * @param handler
	 */
	public void bindingAccount(String guessAccount, String account,
			String password, String repassword,
			final JoyCallbackHandler handler) {
		// Checks run in order: account format, password, then that both password entries match.
		// accountold carries the guest account unchecked.
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的账号！");
			return;
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的密码！");
			return;
		} else if (!password.equals(repassword)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "两次输入的密码不一致，请核对！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("accountold", guessAccount);
		params.put("account", account);
		params.put("password", password);
		params.put("repassword", repassword);
		params.put("ua", android.os.Build.MODEL);

		// 清除票据
		ClientUtil.setTicket("");
		HttpUtil.getInstance().httpAsynSend("register",
				ClientUtil.BINDINGACCOUNT_URL, "post", params, handler);
	}

	/**
	 * Same three checks in the same order as bindingAccount, without the guest account field.
	 */
	public void register(String account, String password, String repassword,
			final JoyCallbackHandler handler) {
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的账号！");
			return;
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的密码！");
			return;
		} else if (!password.equals(repassword)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "两次输入的密码不一致，请核对！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("repassword", repassword);
		params.put("ua", android.os.Build.MODEL);

		// 清除票据

		ClientUtil.setTicket("");
		HttpUtil.getInstance().httpAsynSend("register",
				ClientUtil.REGISTER_URL, "post", params, handler);
	}

	/**
	 * The outcome is shown to the user as a dialog instead of reaching a caller handler. Card
	 * number, card password and extinfo are all required, and each empty value stops with an alert
	 * before anything is sent; serverid is optional.
	 */
	public void payWithCard(final PayChannelType payChannel,
			final Integer amount, String cardno, String cardpwd,
			Long serverid, String extinfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));

		if (cardno == null || cardno.length() == 0) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入充值卡卡号！");
			return;
		}
		if (cardpwd == null || cardpwd.length() == 0) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入充值卡密码！");
			return;
		}

		params.put("cardno", cardno);
		params.put("cardpwd", cardpwd);
		params.put("amount", String.valueOf(amount));
		if (extinfo == null || extinfo.length() <= 0) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "参数错误，扩展字段为空！");
			return;
		}
		params.put("extinfo", extinfo);

		if (serverid != null) {
			params.put("serverid", String.valueOf(serverid));
		}

		// The loading text is looked up by resource name at runtime, so a string resource named
		// requesting_load_txt must exist in the app's resources.
		String loadingTxt = HttpUtil
				.getContext()
				.getString(
						CommonUtil.getResourceId(HttpUtil.getContext(),
								"string", "requesting_load_txt"));
		// The loading dialog opened here is closed in both callbacks below, so it stays up until
		// the request succeeds or fails.
		CommonUtil.showLoadingDialog(HttpUtil.getContext(), loadingTxt);
		HttpUtil.getInstance().httpAsynSend("pay",
				ClientUtil.PAY_SHENZHOUFU_URL, "post", params,
				new JoyCallbackHandler() {

					@Override
					public void onSuccess(String rspContent, int statusCode) {
						ResponseTO<String> response = JsonUtil.Json2Object(
								rspContent,
								new TypeReference<ResponseTO<String>>() {
								});

						CommonUtil.closeLodingDialog();
						// On success the business result text is shown; otherwise the message from
						// the response's error code is shown.
						if (response.isSuccess()) {
							String res = response.getBusinessResult();
							CommonUtil
									.showAlertDialog(HttpUtil.getContext(), res);
						} else {
							String msg = response.getErrorCode().getMsg();
							CommonUtil
									.showAlertDialog(HttpUtil.getContext(), msg);
						}
					}

					@Override
					public void onFailure(JoyCallbackException exp) {
						CommonUtil.closeLodingDialog();
						CommonUtil.showAlertDialog(HttpUtil.getContext(),
								exp.getErrorMessage());
					}
				});
	}

	/**
	 * Builds a payment URL rather than sending a request. An amount that is null or below 1 shows
	 * an alert and returns null, so 1 is the smallest value accepted.
	 */
	public String getWapPayUrl(final PayChannelType payChannel,
			final Integer amount, Long serverid, String extinfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));

		if (amount == null || amount < 1) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入大于1元的金额！");
			return null;
		}

		params.put("amount", String.valueOf(amount));

		if (extinfo != null && extinfo.length() > 0) {
			params.put("extinfo", extinfo);

		}

		if (serverid != null) {
			params.put("serverid", String.valueOf(serverid));
		}

		// extraParams is applied to the map before the query string is generated, so anything it
		// adds ends up in the returned URL.
		ParameterUtil.extraParams(params);

		String url = ClientUtil.PAY_ALIPAY_URL;
		// TENPAY_MOBILE selects its own base URL; every other channel uses the default one.
		if (payChannel == PayChannelType.TENPAY_MOBILE) {
			url = ClientUtil.PAY_TENPAY_URL;
		}

		String paramString = ParameterUtil.generateQueryString(params);

		StringBuilder urlBuilder = new StringBuilder(url);
		// For example, with amount 10 and serverid 5 and no extinfo, the result is the base URL,
		// then "?", then a query built from pid, amount, serverid and whatever extraParams added.
		urlBuilder.append("?").append(paramString);

		return urlBuilder.toString();
	}

	/**
	 * Validates and builds the same parameters as getWapPayUrl, but posts them and leaves the
	 * answer to the handler; extraParams is not applied. An amount that is null or below 1 returns
	 * without calling the handler.
	 */
	public void getAliPayOrderInfo(final PayChannelType payChannel,
			final Integer amount, Long serverid, String extinfo,
			final JoyCallbackHandler h) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));

		if (amount == null || amount < 1) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入大于1元的金额！");
			return;
		}
		params.put("amount", String.valueOf(amount));
		if (extinfo != null && extinfo.length() > 0) {
			params.put("extinfo", extinfo);

		}
		if (serverid != null) {
			params.put("serverid", String.valueOf(serverid));
		}

		// POST发送获取订单信息
		HttpUtil.getInstance().httpAsynSend("pay",
				ClientUtil.ALIPAY_PLUGIN_URL, "post", params, h);
	}

	public void checkRepair(final JoyCallbackHandler h) {
		// GET方法访问check repair url
		HttpUtil.getInstance().httpAsynSend("", ClientUtil.CHECK_REPAIR_URL,
				"get", null, h);
	}

	/**
	 * Blocking status check; the result is whatever Json2Object yields for the body, so an empty
	 * or unparseable body passes straight through to the caller.
	 */
	public ResponseTO<PromptChannelTO> checkPromptChannelStatus() {

		String rspContent = HttpUtil.getInstance().httpSynSend("",
				ClientUtil.CHECK_PROMPT_CHANNEL_STATUS_URL, "", "get", null);
		return JsonUtil.Json2Object(
				rspContent, new TypeReference<ResponseTO<PromptChannelTO>>() {
				});
	}

	public void checkPromptChannelStatus(final JoyCallbackHandler h) {
		HttpUtil.getInstance().httpAsynSend("",
				ClientUtil.CHECK_PROMPT_CHANNEL_STATUS_URL, "get", null, h);
	}

	public void updateCollectionApp(UserTO user) {
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("userid", String.valueOf(user.getId()));
		userMap.put("username", String.valueOf(user.getName()));

		// promptChannel is parsed before the useSDK check, so it must be numeric text even when
		// collection is skipped; Integer.valueOf throws NumberFormatException otherwise.
		int channelId = Integer.valueOf(ClientUtil.getConfigMap().getValue(
				"promptChannel"));
		String useSDK = ClientUtil.getConfigMap().getValue(
				"useSDK");
		// Only the exact lowercase value "true" skips collection; any other value, or none, starts
		// the CollectAppsThread in the background.
		if(useSDK != null && useSDK.equals("true")){
			return;
		}
		CollectAppsThread appThread = new CollectAppsThread(
				HttpUtil.getContext(), userMap, channelId);
		new Thread(appThread).start();

	}


	public void checkPromptChannel(final JoyCallbackHandler h) {

		// All three config values go through Integer.valueOf, so non-numeric text throws
		// NumberFormatException and leading zeros are dropped ("007" becomes 7).
		int cpId = Integer.valueOf(ClientUtil.getConfigMap()
				.getValue("cpId"));
		int gameSeq = Integer.valueOf(ClientUtil.getConfigMap()
				.getValue("gameSeq"));
		int channelId = Integer.valueOf(ClientUtil.getConfigMap()
				.getValue("promptChannel"));

		StringBuilder url = new StringBuilder();
		// For cpId 3, gameSeq 12 and channel 7 the URL is RES_CDN_URL followed by "3/12/7.txt".
		url.append(ClientUtil.RES_CDN_URL).append(cpId).append("/")
				.append(gameSeq).append("/").append(channelId).append(".txt");
		Logger.sysLog(url.toString());
		// The direct send fetches the assembled URL as it stands, unlike the other calls, which
		// pass a tag and an endpoint constant.
		HttpUtil.getInstance().httpAsynDirectSend(url.toString(), "", "get", "",
				h);
	}

	/**
	 * Forwards the caller's parameters unchanged to the confirm endpoint, with an empty tag.
	 */
	public void googleConfirmOrder(Map<String, String> params,
			final JoyCallbackHandler h) {
		HttpUtil.getInstance().httpAsynSend("", ClientUtil.GOOGLE_CONFIRM_URL,
				"post", params, h);
	}

	/**
	 * Forwards the caller's parameters unchanged, tagged "pay".
	 */
	public void play168ConfirmOrder(Map<String, String> params,
			final JoyCallbackHandler h) {
		HttpUtil.getInstance().httpAsynSend("pay",
				ClientUtil.PALY168_CONFIRM_URL, "post", params, h);
	}

	public void checkDownloadPromptChannel(Map<String, String> params,
			final JoyCallbackHandler h) {
		// A null map is replaced by a new one; otherwise the caller's map is changed in place by
		// adding market and gid.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		try {
			String market = PropUtil.getStringValue("MARKET");
			params.put("market", market);
			params.put("gid", String.valueOf(GameConfig.GAME_ID));
			// The request is sent only when the endpoint constant contains "http"; otherwise
			// nothing is sent and the handler is never called.
			if (ClientUtil.CHECK_DOWNLOAD_CHEANNEL_URL.contains("http")) {
				HttpUtil.getInstance()
						.httpAsynSend("",
								ClientUtil.CHECK_DOWNLOAD_CHEANNEL_URL, "get",
								params, h);
			}
		} catch (Exception e) {
			// Any exception in the block, such as a failed read of the MARKET property, is logged
			// and swallowed, and the handler is not called.
			Logger.error("Don't find property");
		}
	}

	/**
	 * This and the provider logins that follow share one pattern: empty the ticket, then post the
	 * provider's token or session fields with ua to that provider's login endpoint.
	 */
	public void qihooLogin(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.QIHOO_LOGIN_URL, "post", params, h);
	}

	public void wan37Login(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.WAN37_LOGIN_URL, "post", params, h);
	}

	public void wandoujiaLogin(String tid, String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("wandoujia_uid", tid);
		params.put("wandoujia_token", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.WANDOUJIA_LOGIN_URL, "post", params, h);
	}

	public void duokuLogin(String dkId, String dkUsername, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("dkId", dkId);
		params.put("dkUsername", dkUsername);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.DUOKU_LOGIN_URL, "post", params, h);
	}

	/**
	 * platform is always sent as the fixed text "0".
	 */
	public void ucLogin(String sid, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("platform", "0");
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login", ClientUtil.UC_LOGIN_URL,
				"post", params, h);
	}

	/**
	 * Both OAuth values and the provider id are forwarded as given, under the keys the endpoint
	 * expects.
	 */
	public void oppoLogin(final String oauthToken, final String oauthTokenSecret,
			final String oppoId, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("oauth_token", oauthToken);
		params.put("oauth_token_secret", oauthTokenSecret);
		params.put("oppoid", oppoId);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.OPPO_LOGIN_URL, "post", params, h);
	}

	public void bainaLogin(String sid, String comeFrom, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ComeFrom", comeFrom);
		params.put("SID", sid);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.BAINA_LOGIN_URL, "post", params, h);
	}

	/**
	 * An order confirmation, not a login, so the ticket is left untouched; the four values are
	 * forwarded as given.
	 */
	public void tstoreConfirm(String appid, String txid, String orderId,
			String signdata, JoyCallbackHandler h) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("txid", txid);
		params.put("orderId", orderId);
		params.put("signdata", signdata);
		HttpUtil.getInstance().httpAsynSend("",
				ClientUtil.TSTORE_ORDER_CONFIRM_URL, "post", params, h);
	}

	public void lenovoLogin(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.LANOVO_LOGIN_URL, "post", params, h);
	}

	public void g3Login(String token, String sid, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("sid", sid);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login", ClientUtil.G3_LOGIN_URL,
				"post", params, h);
	}

	public void muzhiLogin(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.MUZHI_LOGIN_URL, "post", params, h);
	}

	/*
	 * 小米账号登录,带入tid和session
	 */
	public void xiaomiLogin(String xid, String session, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		// The provider id is sent under the key tid, not under its own name.
		params.put("tid", xid);
		params.put("sessionid", session);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend("login",
				ClientUtil.XIAOMI_LOGIN_URL, "post", params, h);
	}

	// 订单校验：签名为 MD5(orderId + amount + 密钥) 的小写形式
	public void fridayRate(String amount, String orderId, JoyCallbackHandler h) {

		// For orderId "A1" and amount "6" the hashed text is "A16" followed by the key. amount is
		// the caller's text, so "6" and "6.00" give different signatures; lowercasing fixes the
		// case of the hex digits.
		String twsign = StringEncrypt.MD5(orderId + amount + "SIGN_SALT_PLACEHOLDER")
				.toLowerCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("amount", amount);
		params.put("twsign", twsign);
		Log.i("twsign", twsign);
		// The signature travels with orderId and amount as parameters of a GET request tagged
		// "checkorder".
		HttpUtil.getInstance().httpAsynSend("checkorder",
				ClientUtil.FRIDAY_CONFIRM_URL, "get", params, h);
	}

}
