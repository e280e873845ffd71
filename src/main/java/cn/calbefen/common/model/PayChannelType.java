package cn.calbefen.common.model;

/**
 * 支付渠道
 */
public enum PayChannelType {
	ALIPAY_WAP(1), TENPAY_MOBILE(2);

	private final int id;

	PayChannelType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
