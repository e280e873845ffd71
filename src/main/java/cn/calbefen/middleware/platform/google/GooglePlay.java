package cn.calbefen.middleware.platform.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.JsonUtil;

import com.android.vending.billing.PlayBilling;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 通过 Google Play 购买 currentSku，付款后向平台确认订单 orderId
 */
public class GooglePlay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		PlayBilling.Purchase purchase = PlayBilling.purchase(intent.getStringExtra("currentSku"), orderId);
		if (purchase == null) {
			showOutcome("购买未完成");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("purchaseData", purchase.getOriginalJson());
		params.put("signature", purchase.getSignature());
		OpenApiService.getInstance(this).googleConfirmOrder(params, new JoyCallbackHandler() {
			@Override
			public void onSuccess(String rspContent, int statusCode) {
				ResponseTO<String> res = JsonUtil.Json2Object(rspContent,
						new TypeReference<ResponseTO<String>>() {
						});
				showOutcome(res.isSuccess() ? "购买成功" : res.getErrorCode().getMsg());
			}

			@Override
			public void onFailure(JoyCallbackException exception) {
				showOutcome(exception.getErrorMessage());
			}
		});
	}

	private void showOutcome(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		finish();
	}
}
