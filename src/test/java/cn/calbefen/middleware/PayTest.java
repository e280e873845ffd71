/*
 * Robolectric tests of the payment flow, driven through Launcher. Each test launches the game, can
 * log in as guest, selects server 3 and sends pay, which must leave JoyMiddleWareActivity on top.
 * It then calls that activity's payment methods by name. Results are checked against the requests
 * PlatformServer recorded, the latest toast or dialog, and Unity's messages. Request counts are
 * taken before an action and compared after it, because the server's request list keeps entries
 * from earlier actions.
 */
package cn.calbefen.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.calbefen.middleware.activity.JoyMiddleWareActivity;

import com.android.vending.billing.PlayBilling;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private final Launcher app = new Launcher();
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.get();
		app.launch();
	}

	/**
	 * With login false the guest login is skipped, so a later order gets the server's refusal. The
	 * quoted product name stays one word when Launcher splits the line.
	 */
	private void openPay(boolean login) throws Exception {
		if (login) {
			app.run("loginGame");
			app.run("tap 游客登录");
		}
		app.run("selectServer 3");
		app.run("pay \"60 gems\" ext-1");
		assertTrue(app.top() instanceof JoyMiddleWareActivity);
	}

	/**
	 * Streams the list while holding its lock, so a request added meanwhile cannot break the
	 * iteration. Matching on the path's end ignores the host part of the URL.
	 */
	private long count(String path) {
		synchronized (server.requests) {
			return server.requests.stream().filter(r -> r.path.endsWith(path)).count();
		}
	}

	@Test
	public void doPayMentOrdersThenGooglePlayAnswersUnpaid() throws Exception {
		openPay(true);
		// Counted first so that only confirmations caused by this doPayMent are compared. Without
		// PlayBilling.setPaid the purchase must end unfinished and send none.
		long confirms = count("/billingupdateandverify.html");
		app.run("call doPayMent gem60");
		Map<String, String> order = server.last("/order/create.html");
		assertEquals("7", order.get("spid"));
		assertEquals("3", order.get("serverid"));
		assertEquals("ext-1", order.get("extinfo"));
		assertEquals("购买未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(confirms, count("/billingupdateandverify.html"));
	}

	@Test
	public void aPaidPurchaseIsConfirmedWithTheServersOrder() throws Exception {
		openPay(true);
		// Marks gem60 paid before the call, so the purchase data sent for confirmation must name
		// that product.
		PlayBilling.setPaid("gem60");
		app.run("call doPayMent gem60");
		Map<String, String> confirm = server.last("/billingupdateandverify.html");
		assertTrue(confirm.get("purchaseData").contains("\"productId\":\"gem60\""));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedOrderShowsTheServersMessage() throws Exception {
		openPay(false);
		app.run("call doPayMent gem60");
		assertEquals("请先登录", Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	@Test
	public void productZeroOrdersNothingAndDoPayMenttBuysWithoutAnOrder() throws Exception {
		openPay(true);
		long orders = count("/order/create.html");
		// Product id 0 must create no order, and doPayMentt buys without creating one, so the
		// order count stays as it was.
		app.run("call doPayMent 0");
		app.run("call doPayMentt gem60");
		assertEquals(orders, count("/order/create.html"));
		assertEquals("购买未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAStoredPlatformIdLoginAndOrderStillRun() throws Exception {
		// With the stored proid removed before login, the order must carry spid 0 instead of 7.
		app.game.getSharedPreferences("calbefen", 0).edit().remove("proid").commit();
		openPay(true);
		app.run("call doPayMent gem60");
		assertEquals("0", server.last("/order/create.html").get("spid"));
	}

	@Test
	public void aPayScreenClosingWithoutExtrasTellsUnityNothing() throws Exception {
		openPay(false);
		// An empty result intent with RESULT_OK: the game must come back on top and Unity must get
		// no message.
		app.top().setResult(Activity.RESULT_OK, new Intent());
		app.top().finish();
		app.settle();
		assertTrue(app.top() == app.game && UnityPlayer.messages.isEmpty());
	}
}
