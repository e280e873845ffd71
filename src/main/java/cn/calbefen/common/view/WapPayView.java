/*
 * Builds a full-screen WebView payment page for an Activity, meant to be taken out through getView
 * rather than drawn as this View. The constructor reads the Activity's intent extras, builds the
 * layout and spinner dialog, then starts loading the URL. The background load thread and the web
 * callbacks reach the UI only through handler. Message 0 shows the spinner, 1 hides it, and 2
 * writes code 1000 into the extras and finishes the Activity with RESULT_OK.
 */
package cn.calbefen.common.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.util.CommonUtil;

public class WapPayView extends View{
	
	private Context ctx;
	private WebView webView;
	private ProgressDialog pd;
	private PayChannelType payChannel;
	private Intent intent;
	private Bundle bundle;
	private View view ;
	
	public WapPayView(Context ctx,String url,PayChannelType payChannel){
		super(ctx);
		this.ctx = ctx;
		this.payChannel = payChannel;
		// ctx must be an Activity, or this cast throws ClassCastException.
		this.intent = ((Activity)this.ctx).getIntent();
		this.bundle = intent.getExtras();
		// getExtras returns null when the intent carries no extras, so an empty Bundle stands in
		// for message 2 to write into.
		if(bundle == null){
			this.bundle = new Bundle();
		}
		// createView must run before loadurl, because it assigns webView and pd, which loadurl and
		// handler use.
		view =  this.createView();
		
		loadurl(webView,url);
	}
	
	public View getView(){
		return this.view;
	}
	
	/**
	 * Sends message 0 to show the spinner, then calls loadUrl on the given WebView, both from a
	 * new thread.
	 */
	public void loadurl(final WebView view, final String url){  
		new Thread(){  
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				view.loadUrl(url);
			};  
		}.start(); 
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread constructing this view, because
	 * the field initializer runs during construction.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message is handled only while the current thread is not interrupted.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					pd.show();// 显示进度对话框
					break;
				case 1:
					pd.hide();
					break;
				case 2:
					bundle.putInt("code", 1000);
					intent.putExtras(bundle);
					((Activity)ctx).setResult(Activity.RESULT_OK, intent);
					((Activity)ctx).finish();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	private View createView(){
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		this.webView = new WebView(ctx);
		this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
		LinearLayout viewLayout = new LinearLayout(ctx);
		viewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.requestFocus();
		WebSettings settings = webView.getSettings();
		webView.setInitialScale(100);
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner is hidden 4000 ms after progress first reaches 100, not at once.
				if(newProgress == 100){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessageDelayed(msg, 4000);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		// The loading text is looked up by resource type and name at runtime.
		String loadingTip = ctx.getString(CommonUtil.getResourceId(ctx, "string", "requesting_load_txt"));
		
		pd = new ProgressDialog(ctx);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(loadingTip);
		
		viewLayout.addView(webView);
		layout.addView(viewLayout);
		
		return layout;
	}
	
	public WebView getWebView(){
		return this.webView;
	}
}
