/*
 * Builds a share screen entirely in code, with no layout resources. onCreate loads the background
 * and button images from assets and shows a screenshot read from external storage. Below it sit a
 * return button and a share button. Sharing goes through the Facebook SDK: with no session it asks
 * for authorization and opens the feed dialog after login; with a session it opens the feed dialog
 * at once. The static ctx and the activity field both point at the running activity, and the
 * screen-size helpers read the display through ctx, so onCreate must assign ctx before it measures
 * anything. Returning puts a code in the launching intent and finishes with RESULT_OK.
 */
package cn.calbefen.middleware.platform.calvivia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.listener.ButtonListener;
import cn.calbefen.common.util.SharePreferencesEditor;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.widget.WebDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

@SuppressLint("SdCardPath")
public class FacebookShareActivity extends Activity {

	private static FacebookShareActivity instance;
	private static Context ctx;
	private static final String TAG = "requst";
	private Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	private Activity activity;
	private Bundle bundle;
	private Intent intent;
	private SharePreferencesEditor editor;

	protected LinearLayout layout;
	private Drawable btn_normal, btn_selected; // 按钮的normal and selected 状态
	private Drawable share_bg;
	private Drawable btn_close, btn_close_selected;
	private float rate;
	private int layoutWidth, layoutHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		// Must come before the first getScreenWidth/getScreenHeight call, because both helpers
		// cast ctx to an Activity to reach the window manager.
		ctx = this;
		bundle = new Bundle();
		intent = getIntent();
		editor = new SharePreferencesEditor(ctx);
		super.onCreate(savedInstanceState);
		// Integer division runs first, so a 1280-pixel width gives 1280 / 20 = 64, then 64 * 7 =
		// 448; a 720-pixel height gives (int) 223.2 = 223.
		layoutWidth = (getScreenWidth()) / 20 * 7;
		layoutHeight = (int) (getScreenHeight() * 0.31);
		Activity currentActivity = (Activity) ctx;
		DisplayMetrics dm = new DisplayMetrics();
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The font base uses the display metrics, not the layout sizes above; the buttons use rate
		// + 1 as their text size.
		rate = adjustFontSize(screenWidth, screenHeight);

		layout = new LinearLayout(ctx);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		share_bg = this.getConvertDrawable("share_bg.png");
		btn_close = this.getConvertDrawable("share_btn_close.png");
		btn_close_selected = this
				.getConvertDrawable("share_btn_close_selected.png");
		btn_normal = this.getConvertDrawable("share_btn_normal.png");
		btn_selected = this.getConvertDrawable("share_btn_selected.png");
		// 加载背景图片
		layout.setBackgroundDrawable(share_bg);
		// The root is attached while still empty; its two rows are added at the end of onCreate,
		// screenshot row first and button row second.
		addContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// 按钮-分享
		int buttonWidth = (int) (layoutWidth / 1.5);
		// With the sizes traced above, 448 / 1.5 truncates to 298 wide and 223 * 0.4 truncates to
		// 89 high; both buttons share these params.
		int buttonHeight = (int) (layoutHeight * 0.4);
		ViewGroup.LayoutParams blp = new ViewGroup.LayoutParams(buttonWidth, buttonHeight);

		Button shareBtn = new Button(ctx);
		shareBtn.setLayoutParams(blp);
		shareBtn.setBackgroundDrawable(btn_normal);
		shareBtn.setOnClickListener(new ShareOnClickListener());
		shareBtn.setOnTouchListener(new ButtonListener().setImage(btn_normal,
				btn_selected).getBtnTouchListener());
		shareBtn.setTag("shareBtn");
		shareBtn.setText("FB分享");
		shareBtn.setTextColor(Color.WHITE);
		shareBtn.setTextSize(rate + 1);
		// 按钮-返回
		Button returnBtn = new Button(ctx);
		returnBtn.setLayoutParams(blp);
		returnBtn.setBackgroundDrawable(btn_normal);
		returnBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code travels back in the result extras, because exitActivity puts this
				// bundle into the launching intent.
				bundle.putInt("code", 1004);
				exitActivity();
			}
		});
		returnBtn.setOnTouchListener(new ButtonListener().setImage(btn_normal,
				btn_selected).getBtnTouchListener());
		returnBtn.setTag("returnBtn");
		returnBtn.setText("返回");
		returnBtn.setTextColor(Color.WHITE);
		returnBtn.setTextSize(rate + 1);

		// 添加层-Right
		RelativeLayout rightBtnLayout = new RelativeLayout(ctx);
		rightBtnLayout.setId(122);
		RelativeLayout.LayoutParams regBtnParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		regBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The share side is padded 20 pixels on its left and the return side 20 pixels on its
		// right, leaving a 40-pixel gap between the buttons.
		rightBtnLayout.setPadding(20, 0, 0, 0);
		// 添加按钮
		rightBtnLayout.addView(shareBtn);
		// 加载布局参数
		rightBtnLayout.setLayoutParams(regBtnParams);

		// 添加层-Left
		RelativeLayout leftBtnLayout = new RelativeLayout(ctx);
		leftBtnLayout.setId(122);
		RelativeLayout.LayoutParams retBtnParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		regBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		leftBtnLayout.setPadding(0, 0, 20, 0);
		// 添加按钮
		leftBtnLayout.addView(returnBtn);
		// 加载布局参数
		leftBtnLayout.setLayoutParams(retBtnParams);

		// 添加层-横向-按钮
		LinearLayout line3 = new LinearLayout(ctx);
		line3.setId(120);

		line3.setGravity(Gravity.CENTER);
		// Return goes in first, so it sits on the left and share on the right.
		line3.addView(leftBtnLayout);
		line3.addView(rightBtnLayout);
		line3.setPadding(0, 20, 0, 0);

		/***
		 * 以下展示截屏画面
		 */
		Bitmap btmap = BitmapFactory.decodeFile("/sdcard/screenshot.png");
		Drawable ssd = new BitmapDrawable(btmap);
		
		// This keeps 54% of the width and 65% of the height: for 1280 by 720 that is 1280 - 588.8
		// = 691 wide and 720 - 252 = 468 high.
		int _width = (int) (this.getScreenWidth() - this.getScreenWidth() * 2 *0.23);
		int _height = (int) (this.getScreenHeight() - this.getScreenHeight() * 0.35);
		RelativeLayout content = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(_width, _height);
		screenParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		content.setId(125);
		content.setGravity(Gravity.CENTER);
		content.setPadding(0, 0, 0, 0);
		// The screenshot is shown as the background of an empty container, so it is stretched to
		// the size computed above.
		content.setBackgroundDrawable(ssd);
		content.setLayoutParams(screenParams);

		// content
		LinearLayout line2 = new LinearLayout(ctx);
		line2.setId(128);
		line2.setGravity(Gravity.CENTER);
		line2.addView(content);
		line2.setPadding(0, 30, 0, 0);

		layout.addView(line2);
		layout.addView(line3);
	}

	
	/***
	 * 自适应字体参数, 以屏幕较长的一边为基准
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 * @return
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		// Uses the longer side so the result does not change with orientation.
		screenWidth = screenWidth > screenHeight ? screenWidth : screenHeight;
		// For a 1280-pixel side, 5 * 1280 / 320 = 20; for 480, it gives 7.5, which truncates to 7
		// and is then raised to 15 by the floor below.
		int rate = (int) (5 * (float) screenWidth / 320);
		if (rate < 15) { // 限制最小字体
			rate = 15;
		}
		return rate;
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect; the whole encoded image
		// is returned as one array.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Opens the SDK feed dialog with fixed name, description, message, link and picture fields,
	 * using mFacebook's current session.
	 */
	private void publishFeedDialog() {
	    Bundle params = new Bundle();
	    params.putString("name", "暗黑獵魂");
	    params.putString("description", "邊走邊玩的經典ARPG體驗！四大特色職業！關卡痛快闖！裝備爽快刷！登入送永久時裝！點擊連結免費下載跟我一起玩。");
	    params.putString("message", "地表最暗黑玩法的3D手遊ARPG，痛快！#暗黑獵魂");
	    params.putString("link", "https://play.google.com/store/apps/details?id=com.example.game");
	    params.putString("picture", "http://cdn.example/hh/hh/map/app_icon.jpg");
	    
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(activity,
	            mFacebook.getSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values, FacebookException error) {
	                // With no error, a post_id means the post went through; a missing post_id is
	                // treated as a cancel.
	                if (error == null) {
	                    // When the story is posted, echo the success
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(activity.getApplicationContext(),
	                            "Publish Success!",
	                            Toast.LENGTH_SHORT).show();
	                    } else {
	                        // User clicked the Cancel button
	                        Toast.makeText(activity.getApplicationContext(), 
	                            "Publish cancelled", 
	                            Toast.LENGTH_SHORT).show();
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    // User clicked the "x" button
	                    Toast.makeText(activity.getApplicationContext(), 
	                        "Publish cancelled", 
	                        Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(activity.getApplicationContext(), 
	                        "Error posting story", 
	                        Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .build();
	    feedDialog.show();
	}

	// 根据assets的名称获得图片
	public Bitmap getImageFromAssetsFile(String fileName) {
		// Stays null if the asset cannot be opened; the stack trace is printed and no exception
		// reaches the caller.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();

		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	// 获得转化后的图片
	public Drawable getConvertDrawable(String filepath) {

		// Every image in onCreate comes through here by asset file name; the bitmap is wrapped as
		// it is returned.
		Bitmap bitmap = getImageFromAssetsFile(filepath);

		return new BitmapDrawable(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the superclass; no result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 回跳游戏
	 */
	private void intentGame() {
		// Same result as exitActivity, but it ends through CalbefenApplication.exit() instead of
		// finishing only this activity.
		intent.putExtras(bundle);
		((Activity) ctx).setResult(Activity.RESULT_OK, intent);
		// Ends through the application object, after the result has been set on this activity.
		CalbefenApplication.getInstance().exit();
	}

	/**
	 * 退出界面
	 */
	private void exitActivity() {
		intent.putExtras(bundle);
		((Activity) ctx).setResult(Activity.RESULT_OK, intent);
		// The result set just above is what the caller receives in onActivityResult.
		this.finish();
	}

	/**
	 * Lazily creates one shared object on the first call and returns that same object after that.
	 */
	public static FacebookShareActivity getInstance() {
		if (instance == null) {
			instance = new FacebookShareActivity();
		}
		return instance;
	}

	// //////////////////////////// 获得屏幕尺寸 /////////////////////////////////////
	protected int getScreenWidth() {
		// Reads the size through ctx, so it works only after onCreate has assigned ctx.
		return ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	protected int getScreenHeight() {
		return ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	/**
	 * 分享对话框监听器
	 */
	class ShareOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			 // With no session, authorization runs first and LoginDialogListener opens the feed
			 // dialog when it succeeds; otherwise the dialog opens at once.
			 if (mFacebook.getSession() == null) {
				 mFacebook.authorize(
                 FacebookShareActivity.this,
                 PERMISSIONS,
                 new LoginDialogListener());
			 } else {
				 publishFeedDialog();
			 }
		}
	}

	/**
	 * The permission names passed to authorize when the share button is pressed with no session.
	 */
	private static final String[] PERMISSIONS =
	        new String[] {
	    "publish_stream",
	    "read_stream",
	    "offline_access",
	    "user_photos"
	    };

	/**
	 * Only a completed login leads anywhere; the error and cancel callbacks are empty, so the user
	 * stays on this screen.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			try {
				// The null message is never read, because postToWall only opens the feed dialog.
				postToWall(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private void postToWall(String message) throws IOException {
			publishFeedDialog();
		}

		@Override
		public void onFacebookError(FacebookError e) {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Each callback writes one marker line under TAG; the exception, response and state objects
	 * are not logged.
	 */
	public class mRequestListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			Log.d(TAG, "******************* FACEBOOK::onMalformedURLException *******************");
		}

		@Override
		public void onIOException(IOException e, Object state) {
			Log.d(TAG, "******************* FACEBOOK::onIOException *******************");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Log.d(TAG, "******************* FACEBOOK::onFileNotFoundException *******************");
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.d(TAG, "******************* FACEBOOK::onFacebookError *******************");
		}

		@Override
		public void onComplete(String response, Object state) {
			Log.d(TAG, "******************* FACEBOOK::onComplete *******************");
		}

	}
}
