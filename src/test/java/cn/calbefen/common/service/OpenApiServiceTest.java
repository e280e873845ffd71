package cn.calbefen.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ChargeLogTO;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.model.UserTO;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.JsonUtil;
import cn.calbefen.common.util.StringEncrypt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OpenApiServiceTest {

	private static int accounts;
	private final Launcher app = new Launcher();
	private PlatformServer server;
	private OpenApiService service;
	private String answer;
	private final JoyCallbackHandler handler = new JoyCallbackHandler() {
		@Override
		public void onSuccess(String rspContent, int statusCode) {
			answer = rspContent;
		}

		@Override
		public void onFailure(JoyCallbackException exception) {
			answer = "failure " + exception.getErrorMessage();
		}
	};

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.get();
		app.launch();
		service = OpenApiService.getInstance(app.game);
	}

	private <T> ResponseTO<T> answer(TypeReference<ResponseTO<T>> type) throws Exception {
		app.settle();
		return JsonUtil.Json2Object(answer, type);
	}

	private ResponseTO<UserTO> user() throws Exception {
		return answer(new TypeReference<ResponseTO<UserTO>>() {
		});
	}

	private ResponseTO<String> plain() throws Exception {
		return answer(new TypeReference<ResponseTO<String>>() {
		});
	}

	private String alert() {
		return Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private String login() throws Exception {
		service.register("user" + System.nanoTime() % 100000 + ++accounts, "secret01", "secret01", handler);
		ClientUtil.setTicket(user().getTicket());
		return ClientUtil.getTicket();
	}

	@Test
	public void accountsRegisterLogInAsGuestAndBind() throws Exception {
		String account = "user" + System.nanoTime() % 100000 + ++accounts;
		service.register(account, "secret01", "secret01", handler);
		ResponseTO<UserTO> registered = user();
		assertTrue(registered.isSuccess() && registered.getTicket().length() > 20);
		service.login(account, "secret01", handler);
		assertEquals(registered.getBusinessResult().getId(), user().getBusinessResult().getId());
		service.login(account, "secret02", handler);
		assertEquals("账号或密码错误", user().getErrorCode().getMsg());

		service.guessregister(handler);
		String guest = user().getBusinessResult().getName();
		service.bindingAccount(guest, account + "b", "secret03", "secret03", handler);
		assertTrue(user().isSuccess());
		service.guessLogin(account + "b", "secret03", handler);
		assertEquals(account + "b", user().getBusinessResult().getName());
	}

	@Test
	public void badAccountsAndPasswordsAreRefusedBeforeSending() throws Exception {
		int requests = server.requests.size();
		service.login("a b", "secret01", handler);
		assertEquals("请输入正确的账号！", alert());
		service.guessLogin("player01", "123", handler);
		assertEquals("请输入正确的密码！", alert());
		service.register("player01", "secret01", "secret02", handler);
		assertEquals("两次输入的密码不一致，请核对！", alert());
		service.bindingAccount("guest1", "player01", "secret01", "secret02", handler);
		assertEquals("两次输入的密码不一致，请核对！", alert());
		app.settle();
		assertEquals(requests, server.requests.size());
	}

	@Test
	public void sessionHeartbeatGameServerAndLogout() throws Exception {
		String ticket = login();
		service.heartBeat();
		assertEquals(ticket, server.last("/heartbeat.html").get("ticket"));
		assertNotEquals(ticket, ClientUtil.getTicket());
		service.loginSyncService(5L);
		assertEquals("5", server.last("/loginserver.html").get("gameserverid"));
		service.loginService(6L);
		app.settle();
		assertEquals("6", server.last("/loginserver.html").get("gameserverid"));

		ClientUtil.setCongifXML("<config><cpId>10</cpId></config>");
		ClientUtil.logout(app.game, new Intent());
		app.settle();
		assertEquals(ClientUtil.getTicket(), "");
		assertNull(ClientUtil.getConfigXML());
		assertEquals(0, ClientUtil.getConfigMap().size());
		int requests = server.requests.size();
		service.logout(handler);
		app.settle();
		assertEquals(requests, server.requests.size());
	}

	@Test
	public void thirdPartyLoginsClearTheTicketAndPostTheirFields() throws Exception {
		login();
		service.thirdUserCommonLogin("tid1", "nick", handler);
		assertEquals("", ClientUtil.getTicket());
		assertTrue(user().getTicket().length() > 20);
		assertEquals("nick", server.last("/thirduser/newlogin.html").get("nickname"));
		assertTrue(service.facebookLogin(Collections.<String, Object>singletonMap("fbid", 42)).contains("\"success\":true"));
		assertEquals("42", server.last("/thirduser/fblogin.html").get("fbid"));
		service.qihooLogin("q", handler);
		service.wan37Login("w", handler);
		service.wandoujiaLogin("wd", "wt", handler);
		service.duokuLogin("d", "du", handler);
		service.ucLogin("u", handler);
		service.oppoLogin("o", "os", "oid", handler);
		service.bainaLogin("b", "from", handler);
		service.lenovoLogin("l", handler);
		service.g3Login("g", "gs", handler);
		service.muzhiLogin("m", handler);
		service.xiaomiLogin("x", "xs", handler);
		service.anzhiLogin("1", "as", "aa", handler);
		service.dorrevikLogin("mid", "dt", handler);
		app.settle();
		assertEquals("q", server.last("/qihoologin.html").get("code"));
		assertEquals("w", server.last("/wan37login.html").get("code"));
		assertEquals("wt", server.last("/wandoujialogin.html").get("wandoujia_token"));
		assertEquals("du", server.last("/login_baidu_duoku.html").get("dkUsername"));
		assertEquals("0", server.last("/uclogin.html").get("platform"));
		assertEquals("oid", server.last("/oppologin.html").get("oppoid"));
		assertEquals("from", server.last("/bainalogin.html").get("ComeFrom"));
		assertEquals("l", server.last("/lenovologin.html").get("token"));
		assertEquals("gs", server.last("/g3login.html").get("sid"));
		assertEquals("m", server.last("/muzhiwanlogin.html").get("token"));
		assertEquals("xs", server.last("/xiaomilogin.html").get("sessionid"));
		assertEquals("aa", server.last("/anzhicheckuser.html").get("account"));
		assertEquals("dt", server.last("/downjoylogin.html").get("token"));
	}

	@Test
	public void ordersAreCreatedAndConfirmed() throws Exception {
		login();
		OtherOrderTO order = new OtherOrderTO();
		order.setExtInfo("ext-1");
		order.setSpId(7);
		order.setGameServerId(3);
		TypeReference<ResponseTO<OtherOrderTO>> orderType = new TypeReference<ResponseTO<OtherOrderTO>>() {
		};
		service.createOtherOrder(order, handler);
		String orderId = answer(orderType).getBusinessResult().getOrderId();
		assertEquals("ext-1", server.last("/order/create.html").get("extinfo"));
		service.monthCardCreateOtherOrder(new HashMap<String, String>(), handler);
		assertNotEquals(orderId, answer(orderType).getBusinessResult().getOrderId());
		assertEquals("2001", server.last("/japanservice.html").get("cpid"));
		service.delMonthCardOtherOrder(order, handler);
		service.duokuCreateOtherOrder(order, handler);
		service.createChargeLog(JsonUtil.Json2Object("{\"extInfo\":\"c\",\"payChannelId\":4}", new TypeReference<ChargeLogTO>() {
		}), handler);
		app.settle();
		assertEquals("3", server.last("/deletejapanservice.html").get("serverid"));
		assertEquals("7", server.last("/duoku/createorder.html").get("spid"));
		assertEquals("4", server.last("/createchargelog.html").get("pid"));

		Map<String, String> confirm = new HashMap<String, String>();
		confirm.put("orderId", orderId);
		service.googleConfirmOrder(confirm, handler);
		assertTrue(plain().isSuccess());
		service.play168ConfirmOrder(Collections.singletonMap("orderId", "404"), handler);
		assertEquals("订单不存在", plain().getErrorCode().getMsg());
		service.tstoreConfirm("app", "tx", orderId, "sig", handler);
		assertTrue(plain().isSuccess());
		service.fridayRate("60", orderId, handler);
		assertTrue(plain().isSuccess());
		assertEquals(StringEncrypt.MD5(orderId + "60SIGN_SALT_PLACEHOLDER").toLowerCase(), server.last("/callback_twfd.html").get("twsign"));
	}

	@Test
	public void cardAndWapPayCheckTheirFields() throws Exception {
		login();
		service.payWithCard(PayChannelType.ALIPAY_WAP, 50, "", "pwd", 3L, "e");
		assertEquals("请输入充值卡卡号！", alert());
		service.payWithCard(PayChannelType.ALIPAY_WAP, 50, "no", null, 3L, "e");
		assertEquals("请输入充值卡密码！", alert());
		service.payWithCard(PayChannelType.ALIPAY_WAP, 50, "no", "pwd", 3L, "");
		assertEquals("参数错误，扩展字段为空！", alert());
		service.payWithCard(PayChannelType.ALIPAY_WAP, 50, "no", "pwd", 3L, "e");
		app.settle();
		assertTrue(alert().contains("cardno=no"));

		assertNull(service.getWapPayUrl(PayChannelType.TENPAY_MOBILE, 0, 3L, null));
		assertEquals("请输入大于1元的金额！", alert());
		String url = service.getWapPayUrl(PayChannelType.TENPAY_MOBILE, 6, null, null);
		assertTrue(url.startsWith(ClientUtil.PAY_TENPAY_URL + "?") && url.contains("amount=6") && url.contains("sign="));
		service.getAliPayOrderInfo(PayChannelType.ALIPAY_WAP, 8, 3L, "e", handler);
		app.settle();
		assertEquals("8", server.last("/alipay/paywithplugin.html").get("amount"));
	}

	@Test
	public void resourcesAndChannels() throws Exception {
		List<ResourceTO> libraries = service.getSDKResources(1);
		assertEquals("README.txt", libraries.get(0).getName());
		assertEquals(PlatformServer.CDN_URL + "game/yyysdk/library/README.txt", libraries.get(0).getFilePath());
		assertEquals(2, service.getSDKResources(2).get(0).getType());
		assertTrue(service.getSDKResources(2, handler));
		service.checkRepair(handler);
		app.settle();
		assertTrue(server.last("/sdkresources.html") != null && server.last("/checkrepair.html") != null);

		server.channelOpen = false;
		assertFalse(service.checkPromptChannelStatus().getBusinessResult().isOpen());
		server.channelOpen = true;
		service.checkPromptChannelStatus(handler);
		assertTrue(answer(new TypeReference<ResponseTO<PromptChannelTO>>() {
		}).getBusinessResult().isOpen());
		service.checkPromptChannel(handler);
		app.settle();
		assertEquals("7\n", answer);

		int requests = server.requests.size();
		service.checkDownloadPromptChannel(null, handler);
		app.settle();
		assertEquals(requests, server.requests.size());

		UserTO user = JsonUtil.Json2Object("{\"id\":5,\"name\":\"u5\"}", new TypeReference<UserTO>() {
		});
		service.updateCollectionApp(user);
		app.settle();
		assertEquals("5", server.last("/police/proliylet").get("userid"));
	}

	@Test
	public void configFromParamsAndXml() throws Exception {
		String ticket = login();
		assertEquals("2001", ClientUtil.getConfigMap().getValue("promptChannel"));
		ClientUtil.setCongifXML("<config><cpId>11</cpId><action>action_pay_view</action></config>");
		assertEquals("11", ClientUtil.getConfigMap().getValue("cpId"));
		assertEquals("action_pay_view", ClientUtil.getElementValue("action"));
		assertTrue(ClientUtil.getConfigXML().contains("<ticket>" + ticket + "</ticket>"));
		assertEquals(ticket, ClientUtil.getConfigMap().getValue("ticket"));
		assertEquals("3", ClientUtil.getConfigMap().getValue("gameSeq"));
		ClientUtil.setTicket(null);
		assertFalse(ClientUtil.isLogin());
		assertNull(ClientUtil.getConfigMap().getValue("ticket"));
	}
}
