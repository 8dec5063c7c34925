/*
 * Pairs a fixed id with a renamable name, a selection flag, an on/off flag and a device list
 * created empty with the group. getDeviceList hands out the live list, so callers add and remove
 * devices on it directly.
 */
package com.calderio.colorful.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the left drawer: 0 nearby, 1 recent, then the user's groups.
 */
public class DeviceGroupBean {
    private final int id;
    private String groupName;
    private final List<DeviceBean> deviceList = new ArrayList<>();
    private boolean selected;
    /**
     * Starts true, so a new group shows as on.
     */
    private boolean on = true;

    public DeviceGroupBean(int id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }

    public int getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
