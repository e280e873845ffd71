/*
 * Tests the version check that the login view runs. setUp points PlatformServer's cdn at a
 * temporary folder holding an empty game/yyysdk/update directory and clears the recorded requests,
 * so each test decides what version.txt says. restore puts the default stubs/cdn folder back,
 * because the server object outlives each test.
 */
package cn.calbefen.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;

import com.calvivia.calbefen.ehh.GameUpdaterTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;
import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Rule
	public TemporaryFolder cdn = new TemporaryFolder();
	private Launcher app = new Launcher();
	private PlatformServer server;
	private File update;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.get();
		app.launch();
		update = new File(cdn.getRoot(), "game/yyysdk/update");
		update.mkdirs();
		server.cdn = cdn.getRoot();
		server.requests.clear();
	}

	@After
	public void restore() {
		server.cdn = new File("stubs/cdn");
	}

	/** The login view starts UpdateService, which checks this version file. */
	private AlertDialog newerVersion() throws Exception {
		// Version 1.3.0 marked update=true must be taken as newer. It opens a dialog with a title,
		// this description, and cancel and confirm buttons, in that order.
		Files.write(new File(update, "version.txt").toPath(), ("version=1.3.0\nupdate=true\ndescription=新的关卡\nurl="
				+ PlatformServer.CDN_URL + "game/yyysdk/update/ehh.apk\n").getBytes(StandardCharsets.UTF_8));
		app.run("loginGame");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("發現新版本 | 新的关卡 | 取消 | 确定", Launcher.texts(dialog.getWindow().getDecorView()));
		return dialog;
	}

	@Test
	public void okDownloadsTheNewerApkWithProgressAndOpensTheInstaller() throws Exception {
		// Three bytes, so the progress dialog must end with max and progress both 3 and be closed
		// after the download.
		Files.write(new File(update, "ehh.apk").toPath(), "apk".getBytes());
		newerVersion();
		app.run("tap 确定");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, progress.getMax());
		assertEquals(3, progress.getProgress());
		assertFalse(progress.isShowing());
		GameUpdaterTest.assertInstallerOpenedOnTheDownloadedApk(app);
	}

	@Test
	public void cancelClosesTheDialogWithoutDownloading() throws Exception {
		AlertDialog dialog = newerVersion();
		app.run("tap 取消");
		assertFalse(dialog.isShowing());
		// No dialog newer than the version dialog may open after cancel.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		// No request for the apk may reach the server.
		assertNull(server.last("/ehh.apk"));
	}

	@Test
	public void theSameVersionNeedsNoUpgrade() throws Exception {
		// The default cdn folder's version is expected to match the app, so login reports that no
		// upgrade is needed.
		server.cdn = new File("stubs/cdn");
		app.run("loginGame");
		assertEquals("No need to upgrade", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noVersionFileNoStorageOrAFailedDownloadIsToldInAToast() throws Exception {
		// First case: the update folder has no version.txt, so the check fails to connect.
		app.run("loginGame");
		assertEquals("Connect server error!", ShadowToast.getTextOfLatestToast());
		(app = new Launcher()).launch();
		// Unmounted after launch, because launch mounts the SD card again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		newerVersion();
		app.run("tap 确定");
		assertEquals("SD Card is not available", ShadowToast.getTextOfLatestToast());
		assertNull(server.last("/ehh.apk"));
		(app = new Launcher()).launch();
		newerVersion();
		app.run("tap 确定");
		assertEquals("Down failed!", ShadowToast.getTextOfLatestToast());
	}
}
