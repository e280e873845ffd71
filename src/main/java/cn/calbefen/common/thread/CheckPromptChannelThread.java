package cn.calbefen.common.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.CommonUtil;

/**
 * 检查推广渠道，渠道关闭时显示其公告
 */
public class CheckPromptChannelThread implements Runnable {

	private final Context ctx;

	public CheckPromptChannelThread(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void run() {
		checkPromptChannelStatus();
	}

	public void checkPromptChannelStatus() {
		ResponseTO<PromptChannelTO> res = OpenApiService.getInstance(ctx).checkPromptChannelStatus();
		if (res != null && res.isSuccess() && !res.getBusinessResult().isOpen()) {
			final String notice = res.getBusinessResult().getNotice();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					CommonUtil.showAlertDialog(ctx, notice);
				}
			});
		}
	}
}
