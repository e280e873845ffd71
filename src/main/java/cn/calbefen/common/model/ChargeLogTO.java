package cn.calbefen.common.model;

/**
 * 充值记录
 */
public class ChargeLogTO {

	private String extInfo;
	private long gameServerId;
	private int amount;
	private int payChannelId;

	public String getExtInfo() {
		return extInfo;
	}

	public long getGameServerId() {
		return gameServerId;
	}

	public int getAmount() {
		return amount;
	}

	public int getPayChannelId() {
		return payChannelId;
	}
}
