package cn.calbefen.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.platform.JoyPlatform;
import cn.calbefen.middleware.platform.calvivia.CalviviaActivity;
import cn.calbefen.middleware.service.HeartbeatService;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static int accounts;
	private final Launcher app = new Launcher();
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.get();
		app.launch();
	}

	@After
	public void openChannel() {
		server.channelOpen = true;
	}

	private String register() throws Exception {
		String account = "player" + System.nanoTime() % 100000 + ++accounts;
		app.run("loginGame");
		app.run("type 账号 " + account);
		app.run("type 密码 secret01");
		app.run("type 确认密码 secret01");
		app.run("tap 注册");
		return account;
	}

	private static String lastDialog() {
		return Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void loginOnTheSdkScreenAnswersUnity() throws Exception {
		app.run("loginGame");
		assertTrue(app.top() instanceof CalviviaActivity);
		assertTrue(app.services.containsKey(new ComponentName(app.game, HeartbeatService.class)));
		assertTrue(server.last("/update/version.txt") != null);
		String account = "player" + System.nanoTime() % 100000 + ++accounts;
		app.run("type 账号 " + account);
		app.run("type 密码 secret01");
		app.run("type 确认密码 secret01");
		app.run("tap 注册");
		assertTrue(ClientUtil.isLogin());
		String userId = UnityPlayer.messages.get(0).split(" ")[2].split(";")[0];
		assertEquals(Arrays.asList("AppServer YYYLogin " + userId + ";12;SA", "AppServer Log logining!online",
				"AppServer Log logining!!!!!"), UnityPlayer.messages);
		assertTrue(app.top() == app.game);

		app.run("loginGame");
		app.run("type 账号 " + account);
		app.run("type 密码 secret01");
		app.run("tap 登录");
		assertEquals("AppServer YYYLogin " + userId + ";12;SA", UnityPlayer.messages.get(3));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
		String account = register();
		app.run("loginGame");
		app.run("type 账号 " + account);
		app.run("type 密码 wrong999");
		app.run("tap 登录");
		assertEquals("账号或密码错误", lastDialog());
		assertTrue(app.top() instanceof CalviviaActivity);
	}

	@Test
	public void aScreenReturningFailureGivesLoginFailed() throws Exception {
		app.run("loginGame");
		Activity screen = app.top();
		screen.setResult(Activity.RESULT_OK, new Intent().putExtra("code", 0));
		screen.finish();
		app.settle();
		assertEquals("AppServer YYYLoginFailed ", UnityPlayer.messages.get(0));
	}

	@Test
	public void afterLoginTheHeartbeatRenewsTheTicketInTheGame() throws Exception {
		register();
		String ticket = ClientUtil.getTicket();
		assertTrue(app.top() == app.game);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HeartbeatService.INTERVAL));
		app.settle();
		assertEquals(ticket, server.last("/heartbeat.html").get("ticket"));
		assertNotEquals(ticket, ClientUtil.getTicket());
		assertTrue(ClientUtil.isLogin());
	}

	@Test
	public void theLibraryCheckDownloadsNewFilesOnce() throws Exception {
		app.run("loginGame");
		assertTrue(new File(app.game.getFilesDir(), "README.txt").isFile());
		assertEquals(1, new ResourceDAO(app.game).rawQuery("select * from tbl_resource where name=?",
				new String[] { "README.txt" }).size());
		int downloads = server.requests.size();
		app.launch();
		app.run("loginGame");
		assertNull(server.requests.subList(downloads, server.requests.size()).stream()
				.filter(r -> r.path.endsWith("/library/README.txt")).findAny().orElse(null));
	}

	@Test
	public void aClosedPromptChannelShowsItsNotice() throws Exception {
		server.channelOpen = false;
		server.channelNotice = "本渠道已停止服务";
		app.run("loginGame");
		assertTrue(lastDialog().contains("本渠道已停止服务"));
	}

	@Test
	public void afterLoginTheInstalledPackagesReachThePolice() throws Exception {
		register();
		assertTrue(server.last("/police/proliylet").get("apps").contains("com.calvivia.calbefen.ehh"));
	}

	@Test
	public void logoutCallsTheServerAndClearsTheTicket() throws Exception {
		register();
		String ticket = ClientUtil.getTicket();
		app.run("_YYLoginOut");
		assertEquals(ticket, server.last("/logout.html").get("ticket"));
		assertEquals("", ClientUtil.getTicket());
		assertTrue(app.top() == app.game);
	}

	@Test
	public void thePayViewOpensTheSignedWapPayPage() throws Exception {
		JoyOpParams params = new JoyOpParams();
		params.add("action", "action_pay_view");
		params.add("serverSeq", "3");
		params.add("extinfo", "ext-9");
		JoyPlatform.getInstance().executeAction(params, app.game, new Intent());
		app.settle();
		app.run("type 金额 0");
		app.run("tap 支付");
		assertEquals("请输入大于1元的金额！", lastDialog());
		app.run("type 金额 60");
		app.run("tap 支付");
		WebView page = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) app.top()
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ClientUtil.PAY_ALIPAY_URL + "?") && url.contains("amount=60")
				&& url.contains("serverid=3") && url.contains("extinfo=ext-9") && url.contains("sign="));
	}
}
