/*
 * Feeds an ExpandableListView from the group list it is given, reusing recycled row views for both
 * groups and devices. Each bind stores the group and device indexes as tags on the row and its
 * buttons. Every button click comes back to onClick, which reads those tags, picks the listener
 * method by view id and redraws the list only when that method returns true. A listener must be
 * set before any button is tapped, since onClick calls it without a check.
 */
package com.calderio.colorful.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.beans.DeviceGroupBean;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.databinding.DeviceManagerRowBinding;

import java.util.List;

/**
 * The left drawer's group list: one group row per DeviceGroupBean (0 nearby, 1 recent, then user
 * groups) and one device_manager_row per DeviceBean. Every row and button carries its indexes as
 * the tags tag_group_index and tag_device_index.
 */
public class GroupManagerListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Answers the buttons of the rows. A true return means the rows changed and are drawn again.
     */
    public interface OnControlerClickListener {
        boolean onAddClick(int groupIndex);

        boolean onRenameClick(int groupIndex);

        boolean onRefreshClick(int groupIndex);

        boolean onGroupLightOnClick(int groupIndex);

        /**
         * deviceIndex is the position in that group's device list, as getDevice reads it.
         */
        boolean onDeviceLightOnClick(int groupIndex, int deviceIndex);
    }

    private final Context context;
    /**
     * Kept by reference, so changes to the groups or their device lists show on the next
     * notifyDataSetChanged.
     */
    private final List<DeviceGroupBean> groupList;
    private OnControlerClickListener listener;

    public GroupManagerListAdapter(Context context, List<DeviceGroupBean> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    /**
     * Stores the listener that onClick forwards to; a later call replaces it.
     */
    public void OnControlerClickListener(OnControlerClickListener listener) {
        this.listener = listener;
    }

    /**
     * List.get throws IndexOutOfBoundsException if either index is past the end of its list.
     */
    public DeviceBean getDevice(int groupIndex, int deviceIndex) {
        return groupList.get(groupIndex).getDeviceList().get(deviceIndex);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getDeviceList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDevice(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list does not rely on them
        // surviving a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Group 0 (nearby) has the refresh button, user groups (from 2) the add and rename buttons;
     * every group has the on/off button.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is filled again; inflating only happens when the list has none to give.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_manager_row, parent, false);
        }
        DeviceGroupBean group = groupList.get(groupPosition);
        ((TextView) view.findViewById(R.id.id_tv_group_name)).setText(group.getGroupName());
        view.findViewById(R.id.id_iv_group_select).setVisibility(group.isSelected() ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.id_fl_group_light_on).setBackgroundResource(group.isOn() ? R.drawable.ic_on : R.drawable.ic_off);
        // GONE frees the button's space. For example, group 0 shows refresh and on/off, group 1
        // (recent) only on/off, and group 2 on add, rename and on/off.
        view.findViewById(R.id.id_iv_group_refresh).setVisibility(groupPosition == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.id_iv_group_add_device).setVisibility(groupPosition > 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.id_iv_group_rename).setVisibility(groupPosition > 1 ? View.VISIBLE : View.GONE);
        // The row keeps its group index too, alongside the buttons.
        view.setTag(R.id.tag_group_index, groupPosition);
        // All four buttons are retagged and rewired on every bind, hidden ones included, because a
        // recycled view may last have shown another group.
        int[] buttons = {R.id.id_iv_group_refresh, R.id.id_iv_group_add_device, R.id.id_iv_group_rename,
                R.id.id_fl_group_light_on};
        for (int id : buttons) {
            View button = view.findViewById(id);
            button.setTag(R.id.tag_group_index, groupPosition);
            button.setOnClickListener(this);
        }
        return view;
    }

    /**
     * The spinner shows while the device is connecting, disconnecting or not yet confirmed; the
     * connected mark once its connection is confirmed.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // bind reattaches to the recycled row's existing views instead of inflating a new one.
        DeviceManagerRowBinding binding = convertView == null
                ? DeviceManagerRowBinding.inflate(LayoutInflater.from(context), parent, false)
                : DeviceManagerRowBinding.bind(convertView);
        DeviceBean device = getDevice(groupPosition, childPosition);
        int state = device.getState();
        // Traced: CONNECTED with confirmation shows the mark and hides the spinner; CONNECTED
        // without it hides the mark and shows the spinner; IDLE or DISCONNECTED shows neither.
        boolean confirmed = state == DeviceBean.DEVICE_STATE_CONNECTED && device.isConfirmConnected();
        // READ_PENDING also counts as pending, next to connecting, disconnecting and unconfirmed.
        boolean pending = state == DeviceBean.DEVICE_STATE_CONNECTING
                || state == DeviceBean.DEVICE_STATE_DISCONNECTING
                || state == DeviceBean.DEVICE_STATE_READ_PENDING
                || (state == DeviceBean.DEVICE_STATE_CONNECTED && !device.isConfirmConnected());
        binding.idTvDeviceName.setText(device.getDeviceName());
        binding.idTvDeviceAddress.setText(device.getAddress());
        binding.idIvDeviceConnected.setVisibility(confirmed ? View.VISIBLE : View.INVISIBLE);
        binding.idPbConnectionPending.setVisibility(pending ? View.VISIBLE : View.GONE);
        // equals is called on the device's address, so a null selected address simply leaves the
        // mark hidden.
        binding.idIvDeviceSelect.setVisibility(
                device.getAddress().equals(CommonControl.getInstance().getSelectAddress())
                        ? View.VISIBLE : View.INVISIBLE);
        binding.idFlDeviceLightOn.setBackgroundResource(device.isOn() ? R.drawable.ic_on : R.drawable.ic_off);
        // Both the row and its on/off button carry the indexes, so a tap on either can find the
        // device.
        for (View view : new View[]{binding.getRoot(), binding.idFlDeviceLightOn}) {
            view.setTag(R.id.tag_group_index, groupPosition);
            view.setTag(R.id.tag_device_index, childPosition);
        }
        // Only the on/off button is wired here; isChildSelectable returning true lets the list
        // report taps on the row itself.
        binding.idFlDeviceLightOn.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener was tagged with its group index in getGroupView or
        // getChildView.
        int groupIndex = (Integer) v.getTag(R.id.tag_group_index);
        boolean changed = false;
        int id = v.getId();
        if (id == R.id.id_iv_group_refresh) {
            changed = listener.onRefreshClick(groupIndex);
        } else if (id == R.id.id_iv_group_add_device) {
            changed = listener.onAddClick(groupIndex);
        } else if (id == R.id.id_iv_group_rename) {
            changed = listener.onRenameClick(groupIndex);
        } else if (id == R.id.id_fl_group_light_on) {
            changed = listener.onGroupLightOnClick(groupIndex);
        } else if (id == R.id.id_fl_device_light_on) {
            // Only the device on/off button carries a device index, set in getChildView.
            changed = listener.onDeviceLightOnClick(groupIndex, (Integer) v.getTag(R.id.tag_device_index));
        }
        // Nothing is redrawn when the listener reports no change.
        if (changed) {
            notifyDataSetChanged();
        }
    }
}
