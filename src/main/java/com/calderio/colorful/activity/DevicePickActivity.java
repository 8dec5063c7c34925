package com.calderio.colorful.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.databinding.ActivityNewgroupBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the nearby (group 0) and recent (group 1) devices; a tapped one is added to the group
 * given by the extra wl.extra.group.index, and the activity finishes with RESULT_OK.
 */
public class DevicePickActivity extends BaseActivity {
    private int groupIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNewgroupBinding binding = ActivityNewgroupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        groupIndex = getIntent().getIntExtra("wl.extra.group.index", 0);
        initList(binding.idLvNearbyDevices, 0);
        initList(binding.idLvRecentDevices, 1);
    }

    /**
     * Shows a copy of the group's devices, so scan results arriving meanwhile leave the rows as
     * they are.
     */
    private void initList(ListView listView, int group) {
        List<DeviceBean> devices =
                new ArrayList<>(CommonControl.getInstance().getDeviceGroupBeanList().get(group).getDeviceList());
        List<String> rows = new ArrayList<>();
        for (DeviceBean device : devices) {
            rows.add(device.getDeviceName() + "\n" + device.getAddress());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> pick(devices.get(position)));
    }

    /**
     * The group gets its own bean, in the picked device's state, as the recent group does.
     */
    private void pick(DeviceBean device) {
        DeviceBean bean = new DeviceBean(device.getAddress(), device.getDeviceName(), device.getState());
        bean.setConfirmConnected(device.isConfirmConnected());
        CommonControl.getInstance().addNewControlBean(bean, groupIndex, true, true);
        setResult(RESULT_OK);
        finish();
    }
}
