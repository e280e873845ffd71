package cn.calbefen.middleware.platform.calvivia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.model.UserTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.JsonUtil;
import cn.calbefen.common.view.WapPayView;

import org.codehaus.jackson.type.TypeReference;

/**
 * 平台自有的登录、注销、支付界面，按参数中的 action 打开
 */
public class CalviviaActivity extends Activity {

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		String action = ClientUtil.getConfigMap().getValue("action");
		if ("action_logout_view".equals(action)) {
			logout();
		} else if ("action_pay_view".equals(action)) {
			setContentView(getPayView());
		} else {
			setContentView(getLoginView());
		}
	}

	private OpenApiService service() {
		return OpenApiService.getInstance(this);
	}

	private LinearLayout getLoginView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText account = addField(layout, "账号", InputType.TYPE_CLASS_TEXT);
		final EditText password = addField(layout, "密码",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText repassword = addField(layout, "确认密码",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addButton(layout, "登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service().login(text(account), text(password), loginHandler);
			}
		});
		addButton(layout, "注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service().register(text(account), text(password), text(repassword), loginHandler);
			}
		});
		addButton(layout, "游客登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service().guessregister(loginHandler);
			}
		});
		return layout;
	}

	private LinearLayout getPayView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText amount = addField(layout, "金额", InputType.TYPE_CLASS_NUMBER);
		addButton(layout, "支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JoyOpParams config = ClientUtil.getConfigMap();
				String serverSeq = config.getValue("serverSeq");
				String url = service().getWapPayUrl(PayChannelType.ALIPAY_WAP,
						TextUtils.isEmpty(text(amount)) ? null : Integer.valueOf(text(amount)),
						TextUtils.isEmpty(serverSeq) ? null : Long.valueOf(serverSeq),
						config.getValue("extinfo"));
				if (url != null) {
					setContentView(new WapPayView(CalviviaActivity.this, url,
							PayChannelType.ALIPAY_WAP).getView());
				}
			}
		});
		return layout;
	}

	private void logout() {
		service().logout(new JoyCallbackHandler() {
			@Override
			public void onSuccess(String rspContent, int statusCode) {
				ClientUtil.setTicket("");
				Bundle bundle = new Bundle();
				bundle.putInt("code", 1);
				finishWith(bundle);
			}

			@Override
			public void onFailure(JoyCallbackException exception) {
				Bundle bundle = new Bundle();
				bundle.putInt("code", 0);
				finishWith(bundle);
			}
		});
	}

	private final JoyCallbackHandler loginHandler = new JoyCallbackHandler() {
		@Override
		public void onSuccess(String rspContent, int statusCode) {
			ResponseTO<UserTO> res = JsonUtil.Json2Object(rspContent,
					new TypeReference<ResponseTO<UserTO>>() {
					});
			if (res.isSuccess()) {
				UserTO user = res.getBusinessResult();
				ClientUtil.setTicket(res.getTicket());
				service().updateCollectionApp(user);
				Bundle bundle = new Bundle();
				bundle.putInt("code", 1);
				bundle.putString("userid", String.valueOf(user.getId()));
				bundle.putString("ticket", res.getTicket());
				finishWith(bundle);
			} else {
				CommonUtil.showAlertDialog(CalviviaActivity.this, res.getErrorCode().getMsg());
			}
		}

		@Override
		public void onFailure(JoyCallbackException exception) {
			CommonUtil.showAlertDialog(CalviviaActivity.this, exception.getErrorMessage());
		}
	};

	private void finishWith(Bundle bundle) {
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private EditText addField(LinearLayout layout, String hint, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		layout.addView(field);
		return field;
	}

	private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	private static String text(EditText field) {
		return field.getText().toString();
	}
}
