package cn.calbefen.common.model;

/**
 * 推广渠道状态：关闭时向用户显示公告
 */
public class PromptChannelTO {

	private boolean open;
	private String notice;

	public boolean isOpen() {
		return open;
	}

	public String getNotice() {
		return notice;
	}
}
