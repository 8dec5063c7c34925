/*
 * Binds the activity_top layout, exposing the root linear layout and three image views as final
 * fields. inflate creates the tree and hands it to bind. bind looks up the three image views in a
 * fixed order and either builds the binding from all of them or throws, naming the first id it
 * could not find.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityTopBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView idIvCurrentMode;

  @NonNull
  public final ImageView idIvLightManage;

  @NonNull
  public final ImageView idIvSetting;

  private ActivityTopBinding(@NonNull LinearLayout rootView, @NonNull ImageView idIvCurrentMode,
      @NonNull ImageView idIvLightManage, @NonNull ImageView idIvSetting) {
    this.rootView = rootView;
    this.idIvCurrentMode = idIvCurrentMode;
    this.idIvLightManage = idIvLightManage;
    this.idIvSetting = idIvSetting;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. The root is added to the parent
    // below, and only when attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Lookups run current mode, light manage, then setting. A tree missing only id_iv_setting
    // passes the first two checks and breaks to the throw on the third.
    missingId: {
      id = R.id.id_iv_current_mode;
      ImageView idIvCurrentMode = ViewBindings.findChildViewById(rootView, id);
      if (idIvCurrentMode == null) {
        break missingId;
      }

      id = R.id.id_iv_light_manage;
      ImageView idIvLightManage = ViewBindings.findChildViewById(rootView, id);
      if (idIvLightManage == null) {
        break missingId;
      }

      id = R.id.id_iv_setting;
      ImageView idIvSetting = ViewBindings.findChildViewById(rootView, id);
      if (idIvSetting == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, or a ClassCastException is
      // thrown here.
      return new ActivityTopBinding((LinearLayout) rootView, idIvCurrentMode, idIvLightManage,
          idIvSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
