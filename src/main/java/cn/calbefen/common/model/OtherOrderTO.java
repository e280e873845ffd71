package cn.calbefen.common.model;

/**
 * 第三方支付订单
 */
public class OtherOrderTO {

	private String orderId;
	private String extInfo;
	private long spId;
	private long gameServerId;
	private int amount;

	public String getOrderId() {
		return orderId;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public long getSpId() {
		return spId;
	}

	public void setSpId(long spId) {
		this.spId = spId;
	}

	public long getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(long gameServerId) {
		this.gameServerId = gameServerId;
	}

	public int getAmount() {
		return amount;
	}
}
