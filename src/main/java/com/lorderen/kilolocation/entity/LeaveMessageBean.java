/*
 * Wraps a list of LeaveMessage objects together with a flag saying whether there is data, and is
 * Serializable so it can be passed as one object.
 */
package com.lorderen.kilolocation.entity;

import java.io.Serializable;
import java.util.List;

public class LeaveMessageBean implements Serializable {

    /**
     * Kept apart from the list, so callers set both; the list stays null until setLeaveMessages is
     * called.
     */
    private boolean isHaveData;
    private List<LeaveMessage> leaveMessages;

    public boolean isHaveData() {
        return isHaveData;
    }

    public void setHaveData(boolean isHaveData) {
        this.isHaveData = isHaveData;
    }

    public List<LeaveMessage> getLeaveMessages() {
        return leaveMessages;
    }

    public void setLeaveMessages(List<LeaveMessage> leaveMessages) {
        this.leaveMessages = leaveMessages;
    }

    @Override
    public String toString() {
        return "LeaveMessageBean [isHaveData=" + isHaveData + ", leaveMessage=" + leaveMessages + "]";
    }

}
