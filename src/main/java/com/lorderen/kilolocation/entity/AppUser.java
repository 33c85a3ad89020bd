package com.lorderen.kilolocation.entity;

/**
 * The logged-in user or a friend as the server sends it; isPay is -1 while unpaid.
 */
public class AppUser extends BaseEntity {

	private String phone;
	private String location;
	/**
	 * A reply without isPay leaves 0 here, not the unpaid -1.
	 */
	private int isPay;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}
}
