package com.lorderen.kilolocation.entity;

/**
 * A left message, listed by LeaveMessageBean.
 */
public class LeaveMessage extends BaseEntity {
}
