package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the platform's servers (a game's servers, not rebuilt here), in this process on
 * 127.0.0.1, where stubs/hosts points environment 2's host names: 7001 login (/smartngcore/...),
 * 7031 pay (/yunpay/...), 80 CDN (the files of the folder cdn), 10060 statistics, 8989 police.
 * It keeps accounts, tickets and orders in memory and answers ResponseTO JSON computed from the
 * request; paths it does not know answer success with what they got. Every request is kept.
 */
public class PlatformServer {

	public static final String CDN_URL = "http://tw.cdn.gamehubintl.example/";
	private static final List<String> ORDERS = Arrays.asList("order/create.html", "order/japanservice.html",
			"order/deletejapanservice.html", "order/createchargelog.html", "duoku/createorder.html",
			"order/create_funmobi.html");
	private static final List<String> CONFIRMS = Arrays.asList("order/billingupdateandverify.html",
			"play168/dopay.html", "tstore/confirm.html", "order/callback_twfd.html");
	private static final List<String> COMMON = Arrays.asList("ua", "ticket", "sign", "cpId", "gameSeq",
			"promptChannel");
	private static PlatformServer instance;

	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	private static class Account {
		long id;
		String name, password;
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	public volatile File cdn = new File("stubs/cdn");
	public volatile boolean channelOpen = true;
	public volatile String channelNotice = "";

	private final ObjectMapper json = new ObjectMapper();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> tickets = new HashMap<String, Account>();
	private final Set<String> orders = new HashSet<String>();
	private long lastId = 10000;

	public static synchronized PlatformServer get() throws IOException {
		if (instance == null) {
			instance = new PlatformServer();
			InetAddress local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
			for (int port : new int[] { 7001, 7031, 80, 10060, 8989 }) {
				HttpServer server = HttpServer.create(new InetSocketAddress(local, port), 0);
				server.createContext("/", instance::handle);
				server.start();
			}
		}
		return instance;
	}

	/** @return the params of the newest request whose path ends so, or null */
	public Map<String, String> last(String pathEnd) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).path.endsWith(pathEnd)) {
					return requests.get(i).params;
				}
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new TreeMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		requests.add(new Request(path, params));
		byte[] body = new byte[0];
		int status = 200;
		if (exchange.getLocalAddress().getPort() == 80) {
			File file = new File(cdn, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
			}
		} else {
			body = json.writeValueAsBytes(answer(path, params));
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
		String[] parts = path.split("/");
		String name = parts.length < 2 ? path : parts[parts.length - 2] + "/" + parts[parts.length - 1];
		Account user = tickets.get(p.get("ticket"));
		Account account = accounts.get(p.get("account"));
		if (name.startsWith("thirduser/")) {
			Map<String, String> id = new TreeMap<String, String>(p);
			id.keySet().removeAll(COMMON);
			String key = name + id;
			if (!accounts.containsKey(key)) {
				accounts.put(key, newAccount(key, UUID.randomUUID().toString()));
			}
			return login(accounts.get(key));
		} else if (ORDERS.contains(name)) {
			if (user == null) {
				return fail("请先登录");
			}
			String orderId = String.valueOf(++lastId);
			orders.add(orderId);
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("orderId", orderId);
			order.put("extInfo", p.get("extinfo"));
			order.put("spId", p.get("spid"));
			order.put("gameServerId", p.get("serverid"));
			order.put("amount", p.get("amount"));
			return ok(null, order);
		} else if (CONFIRMS.contains(name)) {
			return orders.contains(p.get("orderId")) ? ok(null, p.get("orderId")) : fail("订单不存在");
		}
		switch (name) {
		case "service/register.html":
			if (account != null) {
				return fail("账号已存在");
			}
			return login(newAccount(p.get("account"), p.get("password")));
		case "service/guestregister.html":
			return login(newAccount("guest" + (lastId + 1), UUID.randomUUID().toString()));
		case "service/login.html":
		case "service/guestlogin.html":
			if (account == null || !account.password.equals(p.get("password"))) {
				return fail("账号或密码错误");
			}
			return login(account);
		case "service/bindingaccount.html":
			Account guest = accounts.get(p.get("accountold"));
			if (guest == null || account != null) {
				return fail(guest == null ? "游客账号不存在" : "账号已存在");
			}
			accounts.remove(guest.name);
			guest.name = p.get("account");
			guest.password = p.get("password");
			accounts.put(guest.name, guest);
			return login(guest);
		case "service/heartbeat.html":
		case "service/logout.html":
		case "service/loginserver.html":
		case "service/logoutserver.html":
			if (user == null) {
				return fail("票据无效");
			}
			if (name.equals("service/loginserver.html") || name.equals("service/logoutserver.html")) {
				return ok(null, p.get("gameserverid"));
			}
			tickets.remove(p.get("ticket"));
			return ok(name.equals("service/logout.html") ? null : ticket(user), null);
		case "service/sdklibrarys.html":
			return ok(null, resources(1, "library"));
		case "service/sdkresources.html":
			return ok(null, resources(2, "resource"));
		case "service/promptchannel.html":
			Map<String, Object> channel = new LinkedHashMap<String, Object>();
			channel.put("open", channelOpen);
			channel.put("notice", channelNotice);
			return ok(null, channel);
		default:
			return ok(null, p.toString());
		}
	}

	private Account newAccount(String name, String password) {
		Account account = new Account();
		account.id = ++lastId;
		account.name = name;
		account.password = password;
		accounts.put(name, account);
		return account;
	}

	private String ticket(Account account) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(ticket, account);
		return ticket;
	}

	private Map<String, Object> login(Account account) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("id", account.id);
		user.put("name", account.name);
		return ok(ticket(account), user);
	}

	private List<Map<String, Object>> resources(int type, String folder) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] files = new File(cdn, "game/yyysdk/" + folder).listFiles();
		for (File file : files == null ? new File[0] : files) {
			Map<String, Object> res = new LinkedHashMap<String, Object>();
			res.put("name", file.getName());
			res.put("type", type);
			res.put("filePath", CDN_URL + "game/yyysdk/" + folder + "/" + file.getName());
			res.put("version", file.lastModified() / 1000);
			list.add(res);
		}
		return list;
	}

	private static Map<String, Object> ok(String ticket, Object result) {
		Map<String, Object> rsp = new LinkedHashMap<String, Object>();
		rsp.put("success", true);
		rsp.put("ticket", ticket);
		rsp.put("businessResult", result);
		return rsp;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("code", 1);
		error.put("msg", msg);
		Map<String, Object> rsp = new LinkedHashMap<String, Object>();
		rsp.put("success", false);
		rsp.put("errorCode", error);
		return rsp;
	}
}
