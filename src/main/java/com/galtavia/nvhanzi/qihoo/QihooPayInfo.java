/*
 * Holds one payment request as ten private string fields, each read through its own getter, which
 * returns the field as stored; the class itself declares no constructor or setter to fill them.
 */
package com.galtavia.nvhanzi.qihoo;

/**
 * The pay data that GameAndroid puts into the 360 pay intent.
 */
public class QihooPayInfo {
	private String qihooUserId;
	/**
	 * The amount is kept as text rather than a number, so no parsing or rounding happens in this
	 * class.
	 */
	private String moneyAmount;
	private String productName;
	private String productId;
	private String notifyUri;
	private String appName;
	private String appUserName;
	private String appUserId;
	private String appOrderId;
	private String appExt;

	public String getQihooUserId() {
		return qihooUserId;
	}

	public String getMoneyAmount() {
		return moneyAmount;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}

	public String getNotifyUri() {
		return notifyUri;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public String getAppOrderId() {
		return appOrderId;
	}

	public String getAppExt() {
		return appExt;
	}
}
