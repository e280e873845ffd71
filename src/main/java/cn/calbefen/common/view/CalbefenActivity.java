/*
 * Entry activity that shows a loading dialog and, on its first handler message, reads a stored
 * platform id. It then hands control to the subclass's checkSdkPlatform, which decides how to
 * launch the SDK. showSdkActivity is the launch path it can use: it loads a packaged archive
 * through DexClassLoader, instantiates its startup activity class and reflectively calls
 * createView with this context, the UI action and the current config map as JSON. Login-type
 * actions also start the heartbeat and update services. Results from launched activities and the
 * back key go back to the caller through the original intent's extras.
 */
package cn.calbefen.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.thread.CheckPromptChannelThread;
import cn.calbefen.common.thread.CheckUpdateThread;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.JsonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.SharePreferencesEditor;
import cn.calbefen.middleware.service.HeartbeatService;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public abstract class CalbefenActivity extends Activity {
	protected Context ctx;
	protected Intent myIntent;
	protected SharePreferencesEditor editor;
	private String calbefenSDKName = "";

	/**
	 * Name of the method looked up by reflection on the loaded startup class.
	 */
	private String startMethodName = "createView";

	private static final int DOWNLOAD_COMPLETE = 10909;

	public static String ystr = "";
	/**
	 * These fields are static, so their values are shared by every instance. getEncryption returns
	 * encrystr and clears both fields, so each value can be read once.
	 */
	public static String encrystr = "";
	
	public void setEncryption(String ted){
		ystr = ted;
	}
	public String getEncryption(){
		String en = encrystr;
		ystr = "";
		encrystr = "";
		return  en;
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// The stored id is Base64-encoded. The default encodes empty bytes, which decode
				// back to an empty string and so give platform id 0. Any other stored value must
				// be digits, or Integer.valueOf throws.
				String spId = editor.get("proid",
						Base64.encode("".getBytes()));
				String proid = new String(Base64.decode(spId));
				executeAction(ctx, myIntent,
						proid.length() == 0 ? 0 : Integer.valueOf(proid),
						appdir);
				break;

			default:
				break;
			}
		}
	};

	private String appdir;

	/**
	 * Static, so the update and prompt-channel checks start only once per process, not once per
	 * activity instance.
	 */
	private static boolean isFirstRun = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		editor = new SharePreferencesEditor(ctx);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 不显示系统的标题栏
		
		Logger.debug("calbefen middle sdk version="+"2.0.0");
		CalbefenApplication.getInstance().addActivity("Joy2uActivity", this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏

		String msg = ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"loading_txt"));

		CommonUtil.showLoadingDialog(ctx, msg);
		myIntent = getIntent();

		// The message is delivered only after onCreate returns on the main thread, so appdir,
		// assigned below, is already set when executeAction reads it.
		handler.sendEmptyMessage(DOWNLOAD_COMPLETE);

		appdir = this.getApplicationContext().getFilesDir().getAbsolutePath();

		if (isFirstRun) {
			Thread checkUpdate = new Thread(new CheckUpdateThread(ctx,
					ResourceTO.ResourceType.Library.getType()));
			checkUpdate.start();

			Thread prompt = new Thread(new CheckPromptChannelThread(ctx));
			prompt.start();

			isFirstRun = false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			Bundle mBundle = data.getExtras();
			if(mBundle!=null){
				String ticket = mBundle.getString("ticket");
				ClientUtil.setTicket(ticket);
				myIntent.putExtras(mBundle);
			}
			// Result code 1 is set only when data came back; the application exit below runs in
			// every case.
			setResult(1, myIntent);
		}
		CalbefenApplication.getInstance().exit();
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Bundle mBundle = myIntent.getExtras();
		if (mBundle == null)
			mBundle = new Bundle();
		// Back marks the result with code 1004, keeps any extras already on the intent, and still
		// reports RESULT_OK.
		mBundle.putInt("code", 1004);
		myIntent.putExtras(mBundle);
		setResult(RESULT_OK, myIntent);
		super.onBackPressed();
	}

	/**
	 * 确定平台的类型
	 * @param myIntent
	 * @param spId 平台标识
	 */
	public abstract void checkSdkPlatform(Context ctx, Intent myIntent,
			int spId, String dexpath, String dexoutputpath, String action);

	/**
	 * 启动joy2usdk的开屏界面
	 * @param dexpath
	 * @param dexoutputpath
	 */
	protected void showSdkActivity(Context ctx, String dexpath,
			String dexoutputpath, String selectui) {

		DexClassLoader localDexClassLoader = new DexClassLoader(dexpath,
				dexoutputpath, null, ClassLoader.getSystemClassLoader());

		// Any exception while reading the archive, loading the class or invoking the method is
		// printed, and the method returns without launching anything.
		try {
			PackageInfo packageInfo = ctx.getPackageManager()
					.getPackageArchiveInfo(dexpath, PackageManager.GET_ACTIVITIES);
			// Only an activity named cn.calbefen.activity.StartupActivity is chosen from the
			// archive's declared activities.
			if (packageInfo.activities != null
					&& packageInfo.activities.length > 0) {
				String activityname = null;
				for (ActivityInfo actInfo : packageInfo.activities) {
					if ("cn.calbefen.activity.StartupActivity"
							.equals(actInfo.name)) {

						activityname = actInfo.name;
						break;
					}
				}
				Logger.debug("activityname = " + activityname);
				Class<?> localClass = localDexClassLoader
						.loadClass(activityname);

				Constructor<?> localConstructor = localClass.getConstructor();
				Object instance = localConstructor.newInstance();
				Logger.debug("instance = " + instance);

				Method[] arr = localClass.getDeclaredMethods();

				// Parameter types come from the first declared method with that name, so overloads
				// are not told apart. The invoke below passes three arguments: the context, the
				// action and the config map serialized to JSON.
				Class[] classparams = null;
				for (Method m : arr) {
					if (m.getName().equals(startMethodName)) {
						classparams = m.getParameterTypes();
						break;
					}
				}
				Method localMethodSetActivity = localClass.getDeclaredMethod(
						startMethodName, classparams);
				localMethodSetActivity.setAccessible(true);
				localMethodSetActivity.invoke(instance, new Object[] { ctx,selectui,JsonUtil.Object2Json(ClientUtil.getConfigMap())});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void executeAction(Context ctx, Intent myIntent, int spId,
			String appdir) {

		String action = ClientUtil.getConfigMap().getValue("action");
	
		
		Logger.debug("come to executeaction");
		Activity activity = (Activity)ctx;
		// The login, empty and new-login actions count as login views, and for them the two
		// background services start before the platform check.
		boolean isLoginView = "action_login_view".equals(action)||
				"".equals(action)||"action_newlogin_view".equals(action);
		if (isLoginView) {
			Intent heartBeatServiceIntent = new Intent(ctx, HeartbeatService.class);
			ctx.startService(heartBeatServiceIntent);
			CalbefenApplication.getInstance().addIntentService(heartBeatServiceIntent);

			Class<?> cl = null;
			try {
				cl = Class.forName("cn.calbefen.middleware.service.UpdateService");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent updateServiceIntent = new Intent(ctx,cl);
			ctx.startService(updateServiceIntent);
			CalbefenApplication.getInstance().addIntentService(updateServiceIntent);
		}
		// calbefenSDKName is empty, so the path is the files directory plus a slash: an appdir of
		// "/x/files" gives "/x/files/". appdir is also passed on as the optimized-dex output
		// directory.
		String dexpath = appdir + "/" + calbefenSDKName;
		checkSdkPlatform(activity, myIntent, spId, dexpath, appdir,action);
		// The loading dialog opened in onCreate is closed only after checkSdkPlatform returns.
		CommonUtil.closeLodingDialog();
	}
	public void setTicket(String ticket){
		Logger.debug(ticket);
		ClientUtil.setTicket(ticket);
	}
	
	/**
	 * Returns an empty string whatever the key; the key is not read.
	 */
	public String encryptionData(String key){
		String infos;
		try {
			infos = "";
		} catch (Exception e) {
			 e.printStackTrace();
			 infos = null;
		}
		
		return infos;
	}
}
