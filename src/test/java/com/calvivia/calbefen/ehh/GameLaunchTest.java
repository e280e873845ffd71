/*
 * Tests launching GodSlayerNativeActivity and the commands it answers for Unity. They cover the
 * content view, the SDK config and stored platform id, the no-network dialog, vibration, server
 * login, AppsFlyer events, the getters, and lifecycle calls passed to UnityPlayer. Tracking is
 * checked as requests PlatformServer records at path "/" with a step parameter. Counts are taken
 * before each action because the server and its request list persist between tests.
 */
package com.calvivia.calbefen.ehh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.SharePreferencesEditor;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Launcher;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

	private final Launcher app = new Launcher();
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.get();
	}

	/**
	 * Calling equals on step means a request with no step parameter simply does not match.
	 */
	private long trackings(String step) {
		synchronized (server.requests) {
			return server.requests.stream().filter(r -> r.path.equals("/") && step.equals(r.params.get("step"))).count();
		}
	}

	@Test
	public void launchShowsUnityInitialisesTheSdkAndTracksStep2() throws Exception {
		long before = trackings("2");
		// Launch must show Unity's view as the first content child, load cpId 10, store proid, and
		// send exactly one step-2 tracking.
		GodSlayerNativeActivity game = app.launch();
		assertSame(game.mUnityPlayer.getView(), ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("10", ClientUtil.getConfigMap().getValue("cpId"));
		assertEquals("Nw==", new SharePreferencesEditor(game).get("proid", null));
		assertEquals(before + 1, trackings("2"));
		assertEquals(12, Common.verApkCode);
		// Calling sdkInit again after launch must not send a second step 2.
		GodSlayerADInterface.sdkInit(game);
		app.settle();
		assertEquals(before + 1, trackings("2"));
	}

	@Test
	public void withoutNetworkTheErrorDialogFinishesTheGame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, launch must show the error dialog; tapping the yes button must
		// finish the game.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GodSlayerNativeActivity game = app.launch();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(context.getString(R.string.ui_error), dialog.getTitle().toString());
		assertEquals(context.getString(R.string.ui_no_network), dialog.getMessage().toString());
		app.run("tap " + context.getString(R.string.ui_yes));
		assertTrue(game.isFinishing());
	}

	@Test
	public void vibrateNowRunsTheVibratorFor50ms() throws Exception {
		GodSlayerNativeActivity game = app.launch();
		app.run("vibrateNow");
		assertEquals(50, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void selectServerLogsIntoThatGameServerAndSkipsABadId() throws Exception {
		app.launch();
		// A ticket of 32 T characters is set first. With it, selectServer 3 must send gameserverid
		// 3 to loginserver.html.
		ClientUtil.setTicket("T".repeat(32));
		app.run("selectServer 3");
		assertEquals("3", server.last("/loginserver.html").get("gameserverid"));
		int requests = server.requests.size();
		// A non-numeric server id must send no request at all.
		app.run("selectServer abc");
		assertEquals(requests, server.requests.size());
	}

	@Test
	public void gameEventsReachAppsFlyerWithUserAndServer() throws Exception {
		app.launch();
		app.run("loginGame");
		app.run("tap 游客登录");
		// The user id is the third space-separated word of Unity's first message, up to its first
		// semicolon.
		String userId = UnityPlayer.messages.get(0).split(" ")[2].split(";")[0];
		app.run("selectServer 5");
		app.run("_YYYCreatRole");
		app.run("_YYYEnterGame");
		app.run("_YYYFinishTutorial");
		// Each event carries the fixed prefix, the user id, a colon and the server. User 42 on
		// server 5 gives the prefix followed by 42:5.
		String value = "CALVIVIA" + userId + ":5";
		assertEquals(Arrays.asList("create_character " + value, "enter_game " + value, "finish_tutorial " + value), AppsFlyerLib.events);
	}

	@Test
	public void gettersAnswerUnity() throws Exception {
		app.launch();
		assertEquals("SA", app.run("GetSDK"));
		assertEquals("12", app.run("GetVerCode"));
		assertEquals("0", app.run("GetResourceVer"));
		assertEquals("", app.run("GetResNotice"));
	}

	@Test
	public void lifecycleReachesUnity() throws Exception {
		GodSlayerNativeActivity game = app.launch();
		UnityPlayer unity = game.mUnityPlayer;
		game.onWindowFocusChanged(false);
		Configuration landscape = new Configuration(game.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.onConfigurationChanged(landscape);
		// ACTION_MULTIPLE with repeat count 2 on KEYCODE_A, whose value is 29, must be consumed
		// and passed on as onKeyMultiple 29 2.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
		game.finish();
		app.settle();
		// The list is exact. Landscape is Configuration value 2, and quit is expected twice after
		// finish.
		assertEquals(Arrays.asList("init 1", "resume", "windowFocusChanged false", "configurationChanged 2",
				"onKeyMultiple 29 2", "pause", "quit", "quit"), unity.calls);
	}

	@Test
	public void loginGameTracksStep7ThenTrackingIsOff() throws Exception {
		long before = trackings("2"), logins = trackings("7");
		app.launch();
		app.run("loginGame");
		assertEquals(logins + 1, trackings("7"));
		// After loginGame, a step 8 posted directly and a fresh launch must both send nothing.
		// There is no step 8, and step 2 stays one above the count taken before the first launch.
		TrackingManager.PostTracking(8);
		app.launch();
		app.settle();
		assertEquals(0, trackings("8"));
		assertEquals(before + 1, trackings("2"));
	}
}
