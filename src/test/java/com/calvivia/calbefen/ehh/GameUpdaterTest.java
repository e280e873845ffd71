/*
 * Tests the resource and apk updater started by runUpdater, which reports to Unity as AppServer
 * messages: YYYUP_Phase, YYYUP_Progress and YYYUP_Failed. versionFile writes version.txt into a
 * temporary folder and points the server's cdn at it. restoreCdn returns to stubs/cdn after each
 * test, since the server object is shared. UpdateManagerTest reuses the installer check.
 */
package com.calvivia.calbefen.ehh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Launcher;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameUpdaterTest {

	@Rule
	public TemporaryFolder cdn = new TemporaryFolder();
	private final Launcher app = new Launcher();
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.get();
		app.launch();
	}

	@After
	public void restoreCdn() {
		server.cdn = new File("stubs/cdn");
	}

	private void versionFile(String text) throws Exception {
		File file = new File(cdn.getRoot(), "game/yyysdk/update/version.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		server.cdn = cdn.getRoot();
	}

	@Test
	public void newerResourcesAreDownloadedAndUnzippedThenNothingIsNewer() throws Exception {
		// Sent through DoCommand directly rather than Launcher.run, so settle has to be called by
		// hand.
		app.game.DoCommand("runUpdater");
		app.settle();
		assertEquals(Arrays.asList("DOWN_START", "DOWN_END", "UNZIP_START", "UNZIP_END", "FINISH"),
				UnityPlayer.messages.stream().filter(m -> m.contains("YYYUP_Phase")).map(m -> m.split(" ")[2]).collect(Collectors.toList()));
		assertTrue(UnityPlayer.messages.contains("AppServer YYYUP_Progress 100"));
		// The default cdn's resource version 2 must be written to Data/res_ver.txt, and the zip
		// removed after unzipping.
		assertEquals("2\n", new String(Files.readAllBytes(new File(app.game.getFilesDir(), "Data/res_ver.txt").toPath())));
		assertFalse(new File(app.game.getFilesDir(), "res_update.zip").exists());
		assertEquals("2", app.run("GetResourceVer"));
		UnityPlayer.messages.clear();
		// A second run with version 2 installed must report only FINISH.
		app.run("runUpdater");
		assertEquals(Arrays.asList("AppServer YYYUP_Phase FINISH"), UnityPlayer.messages);
	}

	@Test
	public void aNewerApkIsDownloadedAndTheInstallerOpened() throws Exception {
		// verCode 13 is above the version code 12 that GameLaunchTest expects, so an apk download
		// runs instead of resources.
		versionFile("verCode=13\nurl=" + PlatformServer.CDN_URL + "game/yyysdk/update/ehh.apk\n");
		Files.write(new File(cdn.getRoot(), "game/yyysdk/update/ehh.apk").toPath(), "apk".getBytes());
		app.run("runUpdater");
		assertEquals(Arrays.asList("AppServer YYYUP_Phase DOWN_START_APK", "AppServer YYYUP_Progress 100",
				"AppServer YYYUP_Phase DOWN_END"), UnityPlayer.messages);
		assertInstallerOpenedOnTheDownloadedApk(app);
	}

	/** The CDN's ehh.apk, "apk", is on the SD card and the last activity started installs it. */
	public static void assertInstallerOpenedOnTheDownloadedApk(Launcher app) throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "ehh.apk");
		assertEquals("apk", new String(Files.readAllBytes(apk.toPath())));
		// The last intent the app started must view the downloaded file as an Android package
		// archive.
		Intent installer = app.started.get(app.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());
	}

	@Test
	public void aCloseNoticeFailsTheUpdate() throws Exception {
		// A notice in version.txt must fail the update with that text, and GetResNotice must
		// return it afterwards.
		versionFile("notice=停服维护中\nresVersion=9\n");
		app.run("runUpdater");
		assertEquals(Arrays.asList("AppServer YYYUP_Failed 停服维护中"), UnityPlayer.messages);
		assertEquals("停服维护中", app.run("GetResNotice"));
	}

	@Test
	public void aCdnThatDoesNotAnswerFailsTheUpdate() throws Exception {
		// The cdn folder is empty, so version.txt is missing. Only the failure prefix is checked.
		server.cdn = cdn.getRoot();
		app.run("runUpdater");
		assertEquals(1, UnityPlayer.messages.size());
		assertTrue(UnityPlayer.messages.get(0).startsWith("AppServer YYYUP_Failed "));
	}
}
