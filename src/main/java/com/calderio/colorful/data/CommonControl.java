/*
 * Keeps the app's device groups as one shared list in memory and works out which connected device
 * addresses a command should reach. Positions 0 and 1 are filled by the constructor, and user
 * groups get ids from a counter starting at 2, so ids stay distinct even after deletes shift
 * positions. Every method that touches the lists synchronizes on the list object. Selection is
 * either one group's flag or one device address: setSelectGroup clears the address and
 * setSelectDevice clears every flag, and getSelectConnectedAddressList reads whichever is set.
 */
package com.calderio.colorful.data;

import android.content.Context;

import com.calderio.colorful.R;
import com.calderio.colorful.SmartLedApplication;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.beans.DeviceGroupBean;
import com.calderio.colorful.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device groups, in memory: 0 nearby (the scan list), 1 recent (connected devices), then the
 * user's groups. Callers lock on getDeviceGroupBeanList() while they change the lists, and so do
 * the readers here, which the tabs call from other threads.
 */
public class CommonControl {
    private static CommonControl instance;

    /**
     * This list is also the lock object for the methods here and for callers; its positions are
     * the groupIndex values the other methods take.
     */
    private final List<DeviceGroupBean> deviceGroupBeanList = new ArrayList<>();
    /**
     * Ids 0 and 1 go to the constructor's groups. The counter only grows, so a deleted group's id
     * is never handed out again.
     */
    private int nextGroupId = 2;
    /** The selected device's address, or null while a group is selected. */
    private String selectAddress;

    private CommonControl() {
        // The group names come from string resources, so the first getInstance call needs the
        // context that SmartLedApplication.getContextObject() returns.
        Context context = SmartLedApplication.getContextObject();
        deviceGroupBeanList.add(new DeviceGroupBean(0, context.getString(R.string.string_group_nearby)));
        deviceGroupBeanList.add(new DeviceGroupBean(1, context.getString(R.string.string_group_recent)));
        // until the user picks, commands go to the connected nearby devices
        deviceGroupBeanList.get(0).setSelected(true);
    }

    /**
     * The method is synchronized, so threads racing on the first call cannot build two instances.
     */
    public static synchronized CommonControl getInstance() {
        if (instance == null) {
            instance = new CommonControl();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers that iterate over it or change it must hold
     * its lock themselves.
     */
    public List<DeviceGroupBean> getDeviceGroupBeanList() {
        return deviceGroupBeanList;
    }

    public void addNewGroup(String groupName) {
        synchronized (deviceGroupBeanList) {
            // The post-increment hands out the current counter and then advances it: the first new
            // group gets id 2, the next gets 3.
            deviceGroupBeanList.add(new DeviceGroupBean(nextGroupId++, groupName));
        }
    }

    /**
     * Takes a list position, not a group id. After a delete, later groups move down one position,
     * and List.get throws IndexOutOfBoundsException for a position outside the list.
     */
    public void renameGroup(int groupIndex, String groupName) {
        synchronized (deviceGroupBeanList) {
            deviceGroupBeanList.get(groupIndex).setGroupName(groupName);
        }
    }

    /**
     * Matches by id and removes only the first group with that id; an id that no group has leaves
     * the list unchanged.
     */
    public void deleteDeviceGroup(int groupId) {
        synchronized (deviceGroupBeanList) {
            for (int i = 0; i < deviceGroupBeanList.size(); i++) {
                if (deviceGroupBeanList.get(i).getId() == groupId) {
                    deviceGroupBeanList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Both arguments are positions. List.remove(int) moves later devices up by one and throws for
     * an out-of-range index.
     */
    public void deleteDevice(int groupIndex, int deviceIndex) {
        synchronized (deviceGroupBeanList) {
            deviceGroupBeanList.get(groupIndex).getDeviceList().remove(deviceIndex);
        }
    }

    /**
     * Adds bean to the group; first puts it at the top, replace drops an older entry of the same
     * address.
     */
    public void addNewControlBean(DeviceBean bean, int groupIndex, boolean first, boolean replace) {
        synchronized (deviceGroupBeanList) {
            List<DeviceBean> list = deviceGroupBeanList.get(groupIndex).getDeviceList();
            // Removing first keeps one entry per address: with replace and first both true, a
            // device already in the list moves to the top instead of appearing twice.
            if (replace) {
                ListUtil.removeDeviceBean(list, bean.getAddress());
            }
            if (first) {
                list.add(0, bean);
            } else {
                list.add(bean);
            }
        }
    }

    /** Whether any group holds the address as CONNECTED. */
    public boolean isConnected(String address) {
        // One CONNECTED entry in any group is enough, whatever state other entries with the same
        // address have.
        synchronized (deviceGroupBeanList) {
            for (DeviceGroupBean group : deviceGroupBeanList) {
                for (DeviceBean bean : group.getDeviceList()) {
                    if (bean.getAddress().equals(address) && bean.getState() == DeviceBean.DEVICE_STATE_CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Broadcast devices in use (connecting nearby or connected recent), each address once. */
    public int getBroadcastDeviceCount() {
        synchronized (deviceGroupBeanList) {
            List<String> addresses = new ArrayList<>();
            // Only positions 0 and 1 are counted; user groups are skipped. The address list
            // removes duplicates, so an advertise device listed in both groups counts once.
            for (int i = 0; i <= 1; i++) {
                for (DeviceBean bean : deviceGroupBeanList.get(i).getDeviceList()) {
                    if (bean.getDeviceType() == DeviceBean.DEVICE_TYPE_ADVERTISE
                            && (bean.getState() == DeviceBean.DEVICE_STATE_CONNECTING
                            || bean.getState() == DeviceBean.DEVICE_STATE_CONNECTED)
                            && !addresses.contains(bean.getAddress())) {
                        addresses.add(bean.getAddress());
                    }
                }
            }
            return addresses.size();
        }
    }

    /**
     * Sets exactly one flag true when groupIndex is a valid position; an out-of-range index leaves
     * every group unselected.
     */
    public void setSelectGroup(int groupIndex) {
        synchronized (deviceGroupBeanList) {
            for (int i = 0; i < deviceGroupBeanList.size(); i++) {
                deviceGroupBeanList.get(i).setSelected(i == groupIndex);
            }
            selectAddress = null;
        }
    }

    public void setSelectDevice(String address) {
        synchronized (deviceGroupBeanList) {
            for (DeviceGroupBean group : deviceGroupBeanList) {
                group.setSelected(false);
            }
            // With every flag false, getSelectConnectedAddressList uses only this address.
            selectAddress = address;
        }
    }

    public String getSelectAddress() {
        return selectAddress;
    }

    /**
     * Builds a new list on each call, so callers can keep it after the lock is released.
     */
    public List<String> getConnectedAddressList(int groupIndex) {
        synchronized (deviceGroupBeanList) {
            List<String> addresses = new ArrayList<>();
            for (DeviceBean bean : deviceGroupBeanList.get(groupIndex).getDeviceList()) {
                if (bean.getState() == DeviceBean.DEVICE_STATE_CONNECTED) {
                    addresses.add(bean.getAddress());
                }
            }
            return addresses;
        }
    }

    /** The connected devices of the selected group, or the selected device if it is connected. */
    public List<String> getSelectConnectedAddressList() {
        synchronized (deviceGroupBeanList) {
            if (selectAddress != null) {
                List<String> addresses = new ArrayList<>();
                // isConnected takes the same lock again; Java monitors are reentrant, so the
                // nested call does not block. If the selected device is not connected, the result
                // is empty and no group is used instead.
                if (isConnected(selectAddress)) {
                    addresses.add(selectAddress);
                }
                return addresses;
            }
            for (int i = 0; i < deviceGroupBeanList.size(); i++) {
                if (deviceGroupBeanList.get(i).isSelected()) {
                    // The first selected group wins. With none selected, the empty list below is
                    // returned.
                    return getConnectedAddressList(i);
                }
            }
            return new ArrayList<>();
        }
    }

    /** The names of all connected devices, each name once. */
    public List<String> getConnectedDeviceNameList() {
        synchronized (deviceGroupBeanList) {
            List<String> names = new ArrayList<>();
            for (DeviceGroupBean group : deviceGroupBeanList) {
                for (DeviceBean bean : group.getDeviceList()) {
                    if (bean.getState() == DeviceBean.DEVICE_STATE_CONNECTED
                            && ListUtil.containsString(names, bean.getDeviceName()) == -1) {
                        names.add(bean.getDeviceName());
                    }
                }
            }
            return names;
        }
    }
}
