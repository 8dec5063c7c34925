/*
 * Provides linear searches over device, name and GATT lists, each matching with String.equals and
 * reporting the first hit. Name checks sort device names into W, CT or BLEDOMA types using regex
 * and substring tests. findInGroupBeanList scans the groups held by CommonControl's shared
 * instance.
 */
package com.calderio.colorful.utils;

import android.bluetooth.BluetoothGatt;

import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.beans.DeviceGroupBean;
import com.calderio.colorful.data.CommonControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 列表辅助工具
 */

public class ListUtil {

    /**
     * 查找列表中是否存在特定地址的对象
     * 并删除存在的对象
     */
    public static boolean removeDeviceBean(List<DeviceBean> beanList, String address) {
        // Only the first match is removed, and returning right away avoids the index shift that
        // removal causes; a null address never matches.
        for (int i = 0; i < beanList.size(); i++) {
            String adr = beanList.get(i).getAddress();
            if (adr != null && adr.equals(address)) {
                beanList.remove(i);
                return true;
            }
        }
        return false;
    }


    /**
     * 查找列表中是否存在特定地址的对象，返回其下标，不存在返回-1
     */
    public static int containsDeviceBean(List<DeviceBean> beanList, String address) {
        // Entries with a null address are skipped, and a null address argument finds nothing,
        // giving -1.
        for (int i = 0; i < beanList.size(); i++) {
            String adr = beanList.get(i).getAddress();
            if (adr != null && adr.equals(address)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找列表中是否存在特定名字的对象，返回其下标，不存在返回-1
     */
    public static int containsString(List<String> stringList, String name) {
        for (int i = 0; i < stringList.size(); i++) {
            String n = stringList.get(i);
            if (n != null && n.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找列表中是否存在特定设备地址的对象，返回其下标，不存在返回-1
     */
    public static int containsGatt(List<BluetoothGatt> gattList, String address) {
        for (int i = 0; i < gattList.size(); i++) {
            // Matches on the address of the BluetoothDevice behind each GATT connection.
            String n = gattList.get(i).getDevice().getAddress();
            if (n != null && n.equals(address)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 判断设备列表中是否有W设备
     */
    public static boolean isContainsWDevice(List<String> deviceList) {
        if (deviceList == null)
            return false;

        for (String d : deviceList) {
            // ".+" needs at least one character between the prefix and W: with prefix ABC,
            // "abc-rgbw" matches in any case, but "ABCW" does not.
            final String rgb = "^" + Utils.getDevicePrefix(d) + ".+W.*";
            boolean b = Pattern.compile(rgb, Pattern.CASE_INSENSITIVE).matcher(d).find();
            // The BULB4 and BULB5 substring tests are case-sensitive, unlike the regex.
            if (b || d.contains("BULB4") || d.contains("BULB5"))
                return true;
        }
        return false;
    }

    /**
     * 判断设备列表中是否有CT灯
     */
    public static boolean isContainsCCTDevice(List<String> deviceList) {
        if (deviceList == null)
            return false;

        for (String d : deviceList) {
            final String rgb = "^" + Utils.getDevicePrefix(d) + ".+CT.*";
            boolean b = Pattern.compile(rgb, Pattern.CASE_INSENSITIVE).matcher(d).find();
            // BULB5 counts as CT here and also as W in isContainsWDevice, so one name can satisfy
            // both checks.
            if (b || d.contains("BULB5"))
                return true;
        }
        return false;
    }


    /**
     * 判断设备列表中是否有Y58c_FOOT_LAMP设备
     */
    public static boolean isY58cFootLampDevice(List<String> deviceList) {
        if (deviceList == null)
            return false;
        for (String d : deviceList) {
            // This is a case-sensitive substring test, so "bledoma" does not match.
            if (d.contains("BLEDOMA")) {
                return true;
            }
        }
        return false;
    }


    /**
     * 在所有分组中查找指定地址的设备
     *
     * @param address 设备地址
     * @return 找到的设备列表，没有找到返回null
     */
    public static List<DeviceBean> findInGroupBeanList(String address) {
        List<DeviceBean> deGroupList = new ArrayList<>();

        for (DeviceGroupBean group : CommonControl.getInstance().getDeviceGroupBeanList()) {

            // Each group adds at most one device, so an address that appears in three groups
            // yields three entries.
            DeviceBean b = (DeviceBean)Utils.getObjectByAddress(group.getDeviceList(), address);
            if (b != null)
                deGroupList.add(b);
        }
        // The method returns null instead of an empty list, so callers must check for null before
        // iterating.
        return deGroupList.size() <= 0 ? null : deGroupList;
    }
}
