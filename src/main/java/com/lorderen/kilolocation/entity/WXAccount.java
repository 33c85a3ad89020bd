/*
 * Adds one weixin_account string to the BaseEntity fields, with a plain getter and setter.
 */
package com.lorderen.kilolocation.entity;

public class WXAccount extends BaseEntity {

	private String weixin_account;

	public String getWeixin_account() {
		return weixin_account;
	}

	public void setWeixin_account(String weixin_account) {
		this.weixin_account = weixin_account;
	}
}
