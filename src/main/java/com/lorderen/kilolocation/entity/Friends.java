/*
 * Holds one link between a user's phone and a friend's phone, plus an int state that starts at 1;
 * toString prints all three fields.
 */
package com.lorderen.kilolocation.entity;

public class Friends extends BaseEntity {

	private String phone;
	private String friends_phone;
	/**
	 * Starts at 1, so a link built without calling setFriends_state carries state 1;
	 * Url.getFriendsList and updateFriendsState send an int of this kind.
	 */
	private int friends_state = 1;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFriends_phone() {
		return friends_phone;
	}

	public void setFriends_phone(String friends_phone) {
		this.friends_phone = friends_phone;
	}

	public int getFriends_state() {
		return friends_state;
	}

	public void setFriends_state(int friends_state) {
		this.friends_state = friends_state;
	}

	@Override
	public String toString() {
		return "Friends ["
				+ "phone=" + phone
				+ ", friends_phone=" + friends_phone
				+ ", friends_state=" + friends_state
				+ "]";
	}
}
