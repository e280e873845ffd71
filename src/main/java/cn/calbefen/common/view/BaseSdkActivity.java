/*
 * Base for activities that build SDK screens on demand. A caller passes a context, an action
 * string and JSON parameters to createView. It stores the parsed parameters globally, shows a
 * loading dialog and queues a task that fills the application's resource map. When that task
 * finishes it messages MyHandler, which picks a subclass-supplied view by action, closes the
 * dialog and adds the view to the caller's activity. The fields set in createView (context,
 * action, package path, DAO) are read by both inner classes, so createView must run before either
 * of them. A login action also starts a background picture update check.
 */
package cn.calbefen.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.thread.CheckUpdateThread;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.JsonUtil;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("NewApi")
public abstract class BaseSdkActivity extends Activity {
	
	private Context mContext;
	private ResourceDAO resDao;
	private String packagePath;
	private String action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Created along with the instance, so it binds to the looper of the thread that constructs the
	 * object; both the resource task and the view message run on that thread.
	 */
	private MyHandler handler = new MyHandler();
	
	/**
	 * Always returns null, because the real view is attached to ctx later, once message 1 is
	 * handled. ctx must be an Activity, since the handler casts it to one.
	 */
	public View createView(Context ctx,String action,String params){
		
		this.action = action;
		this.mContext = ctx;
		JoyOpParams configMap = 
				JsonUtil.Json2Object(params, new TypeReference<JoyOpParams>(){});
		ClientUtil.setConfigMap(configMap);
		packagePath = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
		resDao = new ResourceDAO(ctx);
		String loadingTxt = ctx.getString(CommonUtil.getResourceId(ctx, "string", "loading_txt"));
		
		CommonUtil.showLoadingDialog(ctx, loadingTxt);
		// This posts the task rather than starting a thread, so the map is filled on the handler's
		// looper. The message the task sends afterwards is queued behind it, so views are built
		// only after the map is ready.
		handler.post(new InitResMapThread());
		
		if("action_login_view".equals(action)){
			Thread checkUpdate = new Thread(new CheckUpdateThread(ctx, ResourceTO.ResourceType.Pictrue.getType()));
			checkUpdate.start();
		}
		return null;
	}
	public void setTicket(String ticket){
		System.out.println("invok:"+ticket);
		ClientUtil.setTicket(ticket);
	}
	/**
	 * 初始化资源文件名到本地路径的映射。
	 */
	class InitResMapThread implements Runnable{

		@Override
		public void run() {
			
			// Only rows whose type column is "1" are mapped.
			List<ResourceTO> list = resDao.rawQuery("select * from tbl_resource where type=?", new String[]{"1"});
			if(list!=null){
				for (ResourceTO res : list) {
					// A name already in the shared map keeps its existing path, so the first entry
					// for a name wins across calls.
					if(! CalbefenApplication.getResourceMap().containsKey(res.getName())){
						
						CalbefenApplication.getResourceMap().put(res.getName(), packagePath+"/"+CommonUtil.getFilename(res.getFilePath()));
					}
				}
			}
			handler.sendEmptyMessage(1);
		}
		
	}
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{

		public MyHandler(){
			
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){//启动界面
				ViewGroup currentView = null;
				// A null or empty action falls through to the login view.
				if(action==null||"".equals(action)||"action_login_view".equals(action)){
					currentView = getLoginView(mContext);
				}else if("action_pay_view".equals(action)){
					
					// When the user is not logged in, the toast is shown and the caller's activity
					// is finished; currentView stays null, so nothing is added.
					if(!ClientUtil.isLogin()){//未登录，则不让用户支付
						Toast.makeText(mContext, mContext.getString(CommonUtil.getResourceId(mContext, "string", "not_login_tip")), Toast.LENGTH_LONG).show();
						((Activity)mContext).finish();
					}else{//已登录
						currentView = getPayView(mContext);
					}
					
				}else if("action_user_center_view".equals(action)){
					
					currentView = getCenterView(mContext);
					
				}else if("action_show_pay_view".equals(action)){
					currentView = showPayView(mContext);
				}else if("action_asobimo_show_pay_view".equals(action)){
					currentView = showAsobimoPayView(mContext);
				}else if("action_tw_show_view".equals(action)){
					currentView = showTWPayView(mContext);
				}else if ("".equals(action)){
					currentView = showMXJLoginView(mContext);
				}else if ("action_newlogin_view".equals(action)){
					currentView = showNewLoginView(mContext);
				} else if ("action_asobiologin_view".equals(action)){
					currentView = showAsobioLoginView(mContext);
				}else if("action_third_show_view".equals(action)){
					currentView = showThirdPayView(mContext);
				}
				
				// Closed for every action, including ones that match no branch, which leave
				// currentView null.
				CommonUtil.closeLodingDialog();
				
				if(currentView!=null){
					((Activity)mContext).addContentView(currentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT	, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}else if(msg.what==0){
				
				((Activity)mContext).finish();
			}
				
		}

	}
	
	
	protected abstract ViewGroup getLoginView(Context ctx);
	
	protected abstract ViewGroup getPayView(Context ctx);
	
	protected abstract ViewGroup getCenterView(Context ctx);
	
	protected abstract  ViewGroup showNewLoginView(Context ctx);
	protected abstract  ViewGroup showMXJLoginView(Context ctx);
	protected abstract  ViewGroup showPayView(Context ctx);
	protected abstract  ViewGroup showAsobimoPayView(Context ctx);
	protected abstract  ViewGroup showTWPayView(Context ctx);
	protected abstract  ViewGroup showThirdPayView(Context ctx);
	protected abstract  ViewGroup showAsobioLoginView(Context ctx);
}
