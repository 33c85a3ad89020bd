package com.lorderen.kilolocation.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Fields every server row carries: its id and when it was last changed.
 */
public class BaseEntity implements Serializable {

	private String id;
	/**
	 * Null when the reply carries no time; TimeUtils.dateChangeToString then gives "" for it.
	 */
	private Date modifiedTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
}
