/*
 * Wraps the inflated activity_newgroup layout and keeps direct references to its two list views,
 * so callers do not have to look them up again. Either inflate overload builds the view tree and
 * passes it to bind, or bind is called on a tree that already exists. bind checks each required
 * child in order and builds the instance only when every one is found; otherwise it throws.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityNewgroupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView idLvNearbyDevices;

  @NonNull
  public final ListView idLvRecentDevices;

  private ActivityNewgroupBinding(@NonNull LinearLayout rootView,
      @NonNull ListView idLvNearbyDevices, @NonNull ListView idLvRecentDevices) {
    this.rootView = rootView;
    this.idLvNearbyDevices = idLvNearbyDevices;
    this.idLvRecentDevices = idLvRecentDevices;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewgroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it, and attaching happens
    // on the next lines instead. With attachToParent true, parent must be non-null or addView
    // fails.
    View root = inflater.inflate(R.layout.activity_newgroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewgroupBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Any break skips the constructor and falls through to the throw below. The order of checks
    // decides which id is reported: a tree with neither list names id_lv_nearby_devices.
    missingId: {
      id = R.id.id_lv_nearby_devices;
      ListView idLvNearbyDevices = ViewBindings.findChildViewById(rootView, id);
      if (idLvNearbyDevices == null) {
        break missingId;
      }

      id = R.id.id_lv_recent_devices;
      ListView idLvRecentDevices = ViewBindings.findChildViewById(rootView, id);
      if (idLvRecentDevices == null) {
        break missingId;
      }

      return new ActivityNewgroupBinding((LinearLayout) rootView, idLvNearbyDevices,
          idLvRecentDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
