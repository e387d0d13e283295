/*
 * Mutable bean carried from the game to the pay plug-in. It does no validation, so unset ints stay
 * 0 and unset strings stay null.
 */
package com.melredor.sdk;

/**
 * A payment from the game. price is in fen (600 = 6 yuan); orderID is set from the server's order.
 */
public class MLPayParams {

	/**
	 * Sent to the order server as a decimal string under the key price.
	 */
	private int price;
	/**
	 * Passed through to the order request under ratio; nothing here uses it.
	 */
	private int ratio;
	/**
	 * Kept as an int here but sent to the server as its decimal string.
	 */
	private int roleLevel;
	/**
	 * coinNum is not part of the order request that MelreDorPay builds.
	 */
	private int coinNum;
	private String vip;
	private String roleName;
	private String roleId;
	private String productName;
	private String productId;
	private String serverId;
	private String serverName;
	/**
	 * Null until MelreDorPay stores the server's order id in it, just before calling pay.
	 */
	private String orderID;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
