package com.android.vending.billing;

/**
 * Stand-in for Google Play billing (a billing service, not rebuilt here). Every purchase answers
 * unpaid, as when the user cancels, unless a test's own call to setPaid named its SKU first.
 */
public class PlayBilling {

	public static class Purchase {
		private final String originalJson;
		private final String signature;

		Purchase(String originalJson, String signature) {
			this.originalJson = originalJson;
			this.signature = signature;
		}

		public String getOriginalJson() {
			return originalJson;
		}

		public String getSignature() {
			return signature;
		}
	}

	private static String paidSku;
	private static int count;

	/** For a test: the next purchase of this SKU is paid. */
	public static synchronized void setPaid(String sku) {
		paidSku = sku;
	}

	/** @return the purchase, or null when it is not paid */
	public static synchronized Purchase purchase(String sku, String developerPayload) {
		if (sku == null || !sku.equals(paidSku)) {
			return null;
		}
		paidSku = null;
		count++;
		return new Purchase("{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + developerPayload
				+ "\",\"purchaseToken\":\"token-" + count + "\"}", "");
	}
}
