package cn.calbefen.common.thread;

import android.content.Context;

import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.service.update.DownLoadManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 下载服务器上新增或有更新的SDK资源到应用目录，并记入 tbl_resource
 */
public class CheckUpdateThread implements Runnable {

	private final Context ctx;
	private final int type;

	public CheckUpdateThread(Context ctx, int type) {
		this.ctx = ctx;
		this.type = type;
	}

	@Override
	public void run() {
		List<ResourceTO> list = OpenApiService.getInstance(ctx).getSDKResources(type);
		if (list == null) {
			return;
		}
		ResourceDAO dao = new ResourceDAO(ctx);
		for (ResourceTO res : list) {
			File file = new File(ctx.getFilesDir(), CommonUtil.getFilename(res.getFilePath()));
			List<ResourceTO> saved = dao.rawQuery("select * from tbl_resource where name=?",
					new String[] { res.getName() });
			if (file.exists() && !saved.isEmpty() && saved.get(0).getVersion() == res.getVersion()) {
				continue;
			}
			try {
				DownLoadManager.download(res.getFilePath(), file, null);
				dao.save(res);
			} catch (IOException e) {
				Logger.error("download " + res.getFilePath() + ": " + e);
			}
		}
		dao.close();
	}
}
