/*
 * Binds the device_manager_row layout: a root linear layout plus a frame layout, two image views,
 * a progress bar and two text views, all kept as final fields. inflate builds the tree from the
 * layout and passes it to bind. bind resolves the six children in order and constructs the binding
 * only when none is missing; otherwise it throws a NullPointerException naming the first absent
 * id. Because the fields never change, each binding stays tied to the one view tree it was built
 * from.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class DeviceManagerRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout idFlDeviceLightOn;

  @NonNull
  public final ImageView idIvDeviceConnected;

  @NonNull
  public final ImageView idIvDeviceSelect;

  @NonNull
  public final ProgressBar idPbConnectionPending;

  @NonNull
  public final TextView idTvDeviceAddress;

  @NonNull
  public final TextView idTvDeviceName;

  private DeviceManagerRowBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout idFlDeviceLightOn, @NonNull ImageView idIvDeviceConnected,
      @NonNull ImageView idIvDeviceSelect, @NonNull ProgressBar idPbConnectionPending,
      @NonNull TextView idTvDeviceAddress, @NonNull TextView idTvDeviceName) {
    this.rootView = rootView;
    this.idFlDeviceLightOn = idFlDeviceLightOn;
    this.idIvDeviceConnected = idIvDeviceConnected;
    this.idIvDeviceSelect = idIvDeviceSelect;
    this.idPbConnectionPending = idPbConnectionPending;
    this.idTvDeviceAddress = idTvDeviceAddress;
    this.idTvDeviceName = idTvDeviceName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceManagerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated row has no parent-specific layout params, and the caller must
    // attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceManagerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build suitable layout params. The root is attached by the addView
    // below when attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.device_manager_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceManagerRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Lookups run in field order. A row lacking both id_pb_connection_pending and
    // id_tv_device_name stops at the fourth lookup, so only the progress bar's id is reported.
    missingId: {
      id = R.id.id_fl_device_light_on;
      FrameLayout idFlDeviceLightOn = ViewBindings.findChildViewById(rootView, id);
      if (idFlDeviceLightOn == null) {
        break missingId;
      }

      id = R.id.id_iv_device_connected;
      ImageView idIvDeviceConnected = ViewBindings.findChildViewById(rootView, id);
      if (idIvDeviceConnected == null) {
        break missingId;
      }

      id = R.id.id_iv_device_select;
      ImageView idIvDeviceSelect = ViewBindings.findChildViewById(rootView, id);
      if (idIvDeviceSelect == null) {
        break missingId;
      }

      id = R.id.id_pb_connection_pending;
      ProgressBar idPbConnectionPending = ViewBindings.findChildViewById(rootView, id);
      if (idPbConnectionPending == null) {
        break missingId;
      }

      id = R.id.id_tv_device_address;
      TextView idTvDeviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (idTvDeviceAddress == null) {
        break missingId;
      }

      id = R.id.id_tv_device_name;
      TextView idTvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (idTvDeviceName == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. Otherwise a ClassCastException
      // is thrown instead of the missing-view error.
      return new DeviceManagerRowBinding((LinearLayout) rootView, idFlDeviceLightOn,
          idIvDeviceConnected, idIvDeviceSelect, idPbConnectionPending, idTvDeviceAddress,
          idTvDeviceName);
    }
    // The id left in id at the break is resolved to its package:type/entry name, for example
    // com.calderio.colorful:id/id_tv_device_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
