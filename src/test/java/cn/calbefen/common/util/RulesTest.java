package cn.calbefen.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.model.UserTO;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void accountsAndPasswords() {
		assertEquals(AccountUtil.AccountType.EMAIL, AccountUtil.getAccountType("a.b@mail.example.com"));
		assertEquals(AccountUtil.AccountType.MOBILE, AccountUtil.getAccountType("0912345678"));
		assertEquals(AccountUtil.AccountType.NAME, AccountUtil.getAccountType("player_01"));
		assertNull(AccountUtil.getAccountType("1player"));
		assertNull(AccountUtil.getAccountType("a@b"));
		assertNull(AccountUtil.getAccountType(null));
		assertTrue(AccountUtil.isAvailablePassword("s3cret!"));
		assertFalse(AccountUtil.isAvailablePassword("12345"));
		assertFalse(AccountUtil.isAvailablePassword("has space"));
	}

	@Test
	public void theSignCoversTheSortedParamsAndTheSecret() {
		JoyOpParams config = new JoyOpParams();
		config.add("cpId", "10");
		config.add("gameSeq", "3");
		config.add("promptChannel", "2001");
		ClientUtil.getConfigMap().clear();
		ClientUtil.setConfigMap(config);
		ClientUtil.setTicket("");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("b", "2 &");
		params.put("a", null);
		ParameterUtil.extraParams(params);
		assertEquals(StringEncrypt.MD5("b=2 &&cpId=10&gameSeq=3&promptChannel=2001&ticket=&SECRET_KEY_PLACEHOLDER"),
				params.get("sign"));
		Map<String, String> query = new LinkedHashMap<String, String>();
		query.put("b", "2 &é");
		query.put("a", null);
		query.put("c", "");
		assertEquals("b=2+%26%C3%A9&c=", ParameterUtil.generateQueryString(query));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", StringEncrypt.MD5("abc"));
	}

	@Test
	public void xmlElementsAreReadAndSet() {
		String xml = "<config><cpId>10</cpId></config>";
		assertEquals("10", AppInfoUtil.getXmlValue(xml, "cpId"));
		assertNull(AppInfoUtil.getXmlValue(xml, "ticket"));
		assertEquals("<config><cpId>11</cpId></config>", AppInfoUtil.setXmlValue(xml, "cpId", "11"));
		assertEquals("<config><cpId>10</cpId><ticket>t</ticket></config>", AppInfoUtil.setXmlValue(xml, "ticket", "t"));
		assertNull(AppInfoUtil.setXmlValue(null, "ticket", "t"));
		assertNull(AppInfoUtil.getXmlValue(null, "ticket"));
	}

	@Test
	public void jsonOfResponsesAndParams() {
		ResponseTO<UserTO> rsp = JsonUtil.Json2Object("{\"success\":true,\"ticket\":\"t\",\"extra\":1,\"businessResult\":{\"id\":5,\"name\":\"u\"}}",
				new TypeReference<ResponseTO<UserTO>>() {
				});
		assertTrue(rsp.isSuccess());
		assertEquals(5, rsp.getBusinessResult().getId());
		assertEquals("m", JsonUtil.Json2Object("{\"success\":false,\"errorCode\":{\"code\":1,\"msg\":\"m\"}}",
				new TypeReference<ResponseTO<String>>() {
				}).getErrorCode().getMsg());
		assertNull(JsonUtil.Json2Object("{bad", new TypeReference<ResponseTO<String>>() {
		}));
		JoyOpParams params = new JoyOpParams();
		params.add("action", "action_login_view");
		params.add("serverSeq", null);
		JoyOpParams back = JsonUtil.Json2Object(JsonUtil.Object2Json(params), new TypeReference<JoyOpParams>() {
		});
		assertEquals(params, back);
	}
}
