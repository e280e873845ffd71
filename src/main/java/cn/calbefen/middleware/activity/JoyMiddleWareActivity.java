/*
 * Routes SDK view actions and starts Google Play purchases. checkSdkPlatform either shows the
 * SDK's own view for two actions or sends the shared myIntent to CalviviaActivity with a request
 * code chosen per action. doPayMent first creates a server order through OpenApiService, then
 * starts GooglePlay with the SKU, the order id and the public key. doPayMentt starts GooglePlay at
 * once with an empty order id. The static context points at the live instance.
 */
package cn.calbefen.middleware.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.JsonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.view.CalbefenActivity;
import cn.calbefen.middleware.platform.google.GooglePlay;
import cn.calbefen.middleware.platform.calvivia.CalviviaActivity;

import org.codehaus.jackson.type.TypeReference;

@SuppressLint("NewApi")
public class JoyMiddleWareActivity extends CalbefenActivity {


	/**
	 * Holds the most recently created instance. onDestroy clears it only while it still points
	 * here, so destroying an older instance keeps a newer one's reference.
	 */
	public static Activity  context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onDestroy() {
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	
	@Override
	public void checkSdkPlatform(Context ctx, Intent myIntent,int platformId,String appdir,String dexpath,String action) {
		// action must be non-null, since equals is called on it.
		if(action.equals("action_tw_show_view") || action.equals("action_third_show_view")){
			this.showSdkActivity(ctx, appdir, dexpath,action);
		}else{
			// Login uses request 1010, pay 1011 and logout 1000. Any other action sets the target
			// class but starts nothing.
			myIntent.setClass(ctx, CalviviaActivity.class);
			if("action_login_view".equals(action)){
				this.startActivityForResult(myIntent, 1010);
			}else if("action_pay_view".equals(action)){
				this.startActivityForResult(myIntent, 1011);
			}else if("action_logout_view".equals(action)){
				this.startActivityForResult(myIntent, 1000);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setEncryption(String s) {
		
		this.ystr = s;
	}

	@Override
	public String getEncryption() {
		// Returns encrystr and clears both fields, so each value is handed out once.
		String s = encrystr ;
		this.ystr = "";
		this.encrystr = "";
		return s;
	}
	
	
	public  void doPayMent(final String productId) {
		final String currentSku;
		Logger.debug(""+productId);
		// A product id of "0" only shows a toast, and no order is created.
		if("0".equals(productId)){
			Toast.makeText(ctx, "", Toast.LENGTH_SHORT).show();
		}else{
			// The stored proid is Base64 text. When it decodes to an empty string, the order's
			// spId is 0.
			String spId = this.editor.get("proid", Base64.encode("".getBytes()));
			String spId1 = new String(Base64.decode(spId));
			String serverId = ClientUtil.getConfigMap().getValue("serverSeq");
			String extInfo = ClientUtil.getConfigMap().getValue("extinfo");
			currentSku = productId;
			CommonUtil.showLoadingDialog(ctx);  
			OtherOrderTO order = new OtherOrderTO();
			// parseLong throws NumberFormatException if serverSeq is absent or not numeric.
			order.setGameServerId(Long.parseLong(serverId));
			order.setExtInfo(extInfo);
			order.setSpId(spId1.length() == 0 ? 0 : Long.parseLong(spId1));
			// Both callbacks close the loading dialog. A null parsed response closes it without
			// any message, and a failed one shows the server's error text.
			OpenApiService.getInstance(ctx).createOtherOrder(order,new JoyCallbackHandler() {
				@Override
				public void onSuccess(String rspContent, int code) {
					Log.i("repContent", rspContent);
					ResponseTO<OtherOrderTO> response = JsonUtil.Json2Object(rspContent, new TypeReference<ResponseTO<OtherOrderTO>>() {});
					if(response != null){
						if(response.isSuccess()){
							OtherOrderTO result = response.getBusinessResult();
							// The order id from the server travels to GooglePlay alongside the
							// SKU.
							myIntent.setClass(ctx, GooglePlay.class);							
							Logger.debug("currentSku:"+currentSku);
							myIntent.putExtra("currentSku", currentSku);
						    myIntent.putExtra("orderId",result.getOrderId());
						    Log.i("orderId", result.getOrderId());
						    String base64EncodedPublicKey = getString(CommonUtil.getResourceId(ctx, "string", "base64EncodedPublicKey"));
						    myIntent.putExtra("base64EncodedPublicKey", base64EncodedPublicKey);
						    ctx.startActivity(myIntent);
						}else{
							CommonUtil.showAlertDialog(HttpUtil.getContext(), response.getErrorCode().getMsg());
						}
					}
					CommonUtil.closeLodingDialog();
				}

				@Override
				public void onFailure(JoyCallbackException exp) {
					CommonUtil.closeLodingDialog();
				}
				
			});	
		}
	}
	
	
	/**
	 * Skips server order creation and passes an empty orderId to GooglePlay.
	 */
	public  void doPayMentt(final String productId) {
		Logger.debug(""+productId);
		myIntent.setClass(ctx, GooglePlay.class);							
		Logger.debug("currentSku:"+productId);
		myIntent.putExtra("currentSku", productId);
		myIntent.putExtra("orderId","");
		String base64EncodedPublicKey = getString(CommonUtil.getResourceId(ctx, "string", "base64EncodedPublicKey"));
		myIntent.putExtra("base64EncodedPublicKey", base64EncodedPublicKey);
		ctx.startActivity(myIntent);
	}

}
