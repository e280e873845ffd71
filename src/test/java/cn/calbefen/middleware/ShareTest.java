/*
 * Tests the screenshot share screen. setUp launches the game and sends _YYScreenshot, which must
 * open FacebookShareActivity with a fresh PNG saved on the SD card. The tests check sizes derived
 * from the game window's width and height, the pressed image of a button, the result given on
 * return, and the publish and cancel paths of sharing.
 */
package cn.calbefen.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.calbefen.middleware.platform.calvivia.FacebookShareActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Launcher app = new Launcher();
	private Activity share;

	@Before
	public void setUp() throws Exception {
		app.launch();
		app.run("_YYScreenshot");
		share = app.top();
	}

	@Test
	public void theScreenshotIsSavedAndShownAboveTheButtons() throws Exception {
		assertTrue(share instanceof FacebookShareActivity);
		File png = new File("/sdcard/screenshot.png");
		// The file must have been written within the last minute, so one left by an earlier run
		// does not pass.
		assertTrue(png.lastModified() > System.currentTimeMillis() - 60000);
		// A PNG file starts with one 0x89 byte followed by the letters PNG, so bytes 1 to 3 are
		// read.
		assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, StandardCharsets.US_ASCII));
		int width = app.game.getWindow().getDecorView().getWidth(), height = app.game.getWindow().getDecorView().getHeight();
		View shot = share.findViewById(125);
		assertEquals(width, ((BitmapDrawable) shot.getBackground()).getBitmap().getWidth());
		// The shot loses 23 percent of the width on each side and 35 percent of the height. For
		// 1000 by 1000 that gives 1000 - 460 = 540 wide and 1000 - 350 = 650 high.
		assertEquals((int) (width - width * 2 * 0.23), shot.getLayoutParams().width);
		assertEquals((int) (height - height * 0.35), shot.getLayoutParams().height);
		// The page holding view 128 must show it first and view 120 second.
		LinearLayout page = (LinearLayout) share.findViewById(128).getParent();
		assertEquals(128, page.getChildAt(0).getId());
		assertEquals(120, page.getChildAt(1).getId());
		View button = page.findViewWithTag("shareBtn");
		// Integer division runs first. Width 1000 gives 1000/20 = 50, then 350, then 350/1.5 =
		// 233.3, cast to 233. Height 1000 gives (int)310.0 = 310, then 310 * 0.4 = 124.
		assertEquals((int) (width / 20 * 7 / 1.5), button.getLayoutParams().width);
		assertEquals((int) ((int) (height * 0.31) * 0.4), button.getLayoutParams().height);
	}

	private static int color(View button) {
		// One pixel is enough to tell the normal image from the selected one.
		return ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void pressingAButtonShowsItsSelectedImage() {
		View button = share.getWindow().getDecorView().findViewWithTag("returnBtn");
		assertEquals(Color.rgb(59, 89, 152), color(button));
		// A down event must swap in the selected image and an up event must restore the normal
		// one.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(Color.rgb(150, 40, 40), color(button));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(Color.rgb(59, 89, 152), color(button));
	}

	@Test
	public void returnFinishesWithCode1004() throws Exception {
		app.run("tap 返回");
		assertTrue(share.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertEquals(1004, shadowOf(share).getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void shareSignsInThenPublishesOrCancelsTheStory() throws Exception {
		app.run("tap FB分享");
		// Sharing first opens a dialog whose texts begin with 暗黑獵魂. Share there must publish; a
		// second share then cancelled must report the cancel.
		assertTrue(Launcher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("暗黑獵魂"));
		app.run("tap Share");
		assertEquals("Publish Success!", ShadowToast.getTextOfLatestToast());
		app.run("tap FB分享");
		app.run("tap Cancel");
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
	}
}
