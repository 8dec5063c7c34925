/*
 * Robolectric tests on the CommonControl singleton and the device group list it hands out. setUp
 * clears the static instance by reflection, so each test starts from a new control whose list
 * opens with the fixed Nearby and Recent groups at indexes 0 and 1. The field groups keeps the
 * list returned once in setUp, and the assertions read it after later calls, so they rely on the
 * control changing that same list. The tests cover group ids against list indexes, the order of
 * devices added again by address, which addresses commands go to, and the device type read from a
 * name.
 */
package com.calderio.colorful.data;

import static com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_CONNECTED;
import static com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_CONNECTING;
import static com.calderio.colorful.beans.DeviceBean.DEVICE_STATE_IDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.beans.DeviceGroupBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonControlTest {
    private CommonControl control;
    private List<DeviceGroupBean> groups;

    @Before
    public void setUp() throws Exception {
        // a fresh singleton for each test
        Field instance = CommonControl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new control; without it a test would
        // see groups and devices left by the one before.
        instance.set(null, null);
        control = CommonControl.getInstance();
        groups = control.getDeviceGroupBeanList();
    }

    /**
     * With both flags false, as here, a device goes to the end of the group and an entry with the
     * same address stays, as the last assertion of
     * addNewControlBeanPutsFirstAndReplacesTheOlderEntry shows.
     */
    private DeviceBean put(int group, String address, String name, int state) {
        DeviceBean bean = new DeviceBean(address, name, state);
        control.addNewControlBean(bean, group, false, false);
        return bean;
    }

    @Test
    public void nearbyAndRecentAreFixedAndUserGroupsGoByIdAndIndex() {
        assertEquals(Arrays.asList("Nearby", "Recent"),
                Arrays.asList(groups.get(0).getGroupName(), groups.get(1).getGroupName()));
        control.addNewGroup("Kitchen");
        control.addNewGroup("Hall");
        control.addNewGroup("Desk");
        // The list is Nearby, Recent, Kitchen, Hall, Desk; deleting Kitchen by id moves Hall to
        // index 2, and renameGroup takes an index, so Stairs keeps Hall's id.
        int hallId = groups.get(3).getId();
        control.deleteDeviceGroup(groups.get(2).getId());
        control.renameGroup(2, "Stairs");
        assertEquals(hallId, groups.get(2).getId());
        assertEquals("Stairs", groups.get(2).getGroupName());
        // a new group never takes the id of one still there
        control.addNewGroup("Porch");
        // Five groups: Nearby, Recent, Stairs, Desk and Porch, each with its own id.
        assertEquals(5, groups.size());
        assertEquals(5, groups.stream().mapToInt(DeviceGroupBean::getId).distinct().count());

        put(2, "AA:00:00:00:00:01", "ELK-BLEDOM", DEVICE_STATE_IDLE);
        // deleteDevice takes a group index and the device's position in that group.
        control.deleteDevice(2, 0);
        assertTrue(groups.get(2).getDeviceList().isEmpty());
    }

    @Test
    public void addNewControlBeanPutsFirstAndReplacesTheOlderEntry() {
        DeviceBean old = put(1, "AA:00:00:00:00:01", "ELK-BLEDOM", DEVICE_STATE_IDLE);
        DeviceBean other = put(1, "AA:00:00:00:00:02", "ELK-BLEDOM", DEVICE_STATE_IDLE);
        DeviceBean fresh = new DeviceBean("AA:00:00:00:00:01", "ELK-BLEDOM", DEVICE_STATE_CONNECTED);
        // Group 1 holds [old, other]; with both flags true the entry with fresh's address is
        // removed and fresh goes first, giving [fresh, other].
        control.addNewControlBean(fresh, 1, true, true);
        assertEquals(Arrays.asList(fresh, other), groups.get(1).getDeviceList());

        control.addNewControlBean(old, 1, false, false);
        assertEquals(Arrays.asList(fresh, other, old), groups.get(1).getDeviceList());
    }

    @Test
    public void commandsGoToTheConnectedDevicesOfTheLastSelection() {
        put(0, "AA:00:00:00:00:01", "ELK-BLEDOM", DEVICE_STATE_CONNECTED);
        put(0, "AA:00:00:00:00:02", "ELK-BLEDOM", DEVICE_STATE_CONNECTING);
        control.addNewGroup("Desk");
        put(2, "AA:00:00:00:00:03", "ELK-BLE-CT", DEVICE_STATE_CONNECTED);

        // nearby until the user picks
        assertEquals(Collections.singletonList("AA:00:00:00:00:01"), control.getSelectConnectedAddressList());
        control.setSelectGroup(2);
        assertEquals(Collections.singletonList("AA:00:00:00:00:03"), control.getSelectConnectedAddressList());
        assertTrue(groups.get(2).isSelected());
        control.setSelectDevice("AA:00:00:00:00:01");
        assertFalse(groups.get(2).isSelected());
        assertEquals(Collections.singletonList("AA:00:00:00:00:01"), control.getSelectConnectedAddressList());
        // a selected device that is not connected gets nothing
        control.setSelectDevice("AA:00:00:00:00:02");
        // Device 2 is still CONNECTING, and only CONNECTED devices receive commands.
        assertTrue(control.getSelectConnectedAddressList().isEmpty());
        control.setSelectGroup(0);
        assertEquals(Collections.singletonList("AA:00:00:00:00:01"), control.getSelectConnectedAddressList());

        assertTrue(control.isConnected("AA:00:00:00:00:03"));
        assertFalse(control.isConnected("AA:00:00:00:00:02"));
        put(1, "AA:00:00:00:00:04", "ELK-BLE-CT", DEVICE_STATE_CONNECTED);
        // Three devices are connected (one in Nearby, one in Recent, one in Desk), but the name
        // list holds each name once, in the order of the groups.
        assertEquals(Arrays.asList("ELK-BLEDOM", "ELK-BLE-CT"), control.getConnectedDeviceNameList());
    }

    @Test
    public void broadcastTypeComesFromTheNameAndInUseDevicesCountOnce() {
        assertEquals(DeviceBean.DEVICE_TYPE_ADVERTISE, new DeviceBean("A", "ELK-ADV01", 0).getDeviceType());
        assertEquals(DeviceBean.DEVICE_TYPE_ADVERTISE, new DeviceBean("A", "XSL-adv", 0).getDeviceType());
        assertEquals(DeviceBean.DEVICE_TYPE_COMMON, new DeviceBean("A", "ELK-BLEDOM", 0).getDeviceType());
        // Lower-case adv counts as well as ADV after other text, while a bare ADV name stays a
        // common device.
        assertEquals(DeviceBean.DEVICE_TYPE_COMMON, new DeviceBean("A", "ADV", 0).getDeviceType());

        put(0, "AA:00:00:00:00:01", "ELK-ADV01", DEVICE_STATE_CONNECTING);
        put(0, "AA:00:00:00:00:02", "ELK-ADV02", DEVICE_STATE_CONNECTED);
        control.addNewControlBean(new DeviceBean("AA:00:00:00:00:02", "ELK-ADV02", DEVICE_STATE_CONNECTED), 1, true, true);
        put(0, "AA:00:00:00:00:03", "ELK-ADV03", DEVICE_STATE_IDLE);
        put(0, "AA:00:00:00:00:04", "ELK-BLEDOM", DEVICE_STATE_CONNECTED);
        // Device 1 (connecting) and device 2 (connected, in both Nearby and Recent yet counted
        // once) make 2; the idle device 3 and the common device 4 are left out.
        assertEquals(2, control.getBroadcastDeviceCount());
    }
}
