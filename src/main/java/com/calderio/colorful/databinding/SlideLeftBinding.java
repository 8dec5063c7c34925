/*
 * Wraps the inflated slide_left layout in fixed references to its required child views, so callers
 * don't need repeated lookups. Both inflate overloads end in bind. bind checks each child in a
 * fixed order and either builds the binding or throws, naming the first id it could not find.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class SlideLeftBinding {
  private final LinearLayout rootView;

  
  public final ExpandableListView idElvGroupList;

  
  public final ImageView idIvGroupAdd;

  
  public final ImageView idIvLightManageN;

  
  public final LinearLayout idLlLeftMenu;

  private SlideLeftBinding(LinearLayout rootView, ExpandableListView idElvGroupList,
      ImageView idIvGroupAdd, ImageView idIvLightManageN, LinearLayout idLlLeftMenu) {
    this.rootView = rootView;
    this.idElvGroupList = idElvGroupList;
    this.idIvGroupAdd = idIvGroupAdd;
    this.idIvLightManageN = idIvLightManageN;
    this.idLlLeftMenu = idLlLeftMenu;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SlideLeftBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false still lets the parent supply layout params; the optional
   * addView does the attaching. parent must be non-null when attachToParent is true, or addView
   * throws.
   */
  public static SlideLeftBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.slide_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SlideLeftBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the throw below and skips the return, with id still holding that
    // lookup's id. For example, if id_elv_group_list is found but id_iv_group_add is not, the
    // message names id_iv_group_add.
    missingId: {
      id = R.id.id_elv_group_list;
      ExpandableListView idElvGroupList = (ExpandableListView) ViewBindings.findChildViewById(rootView, id);
      if (idElvGroupList == null) {
        break missingId;
      }

      id = R.id.id_iv_group_add;
      ImageView idIvGroupAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (idIvGroupAdd == null) {
        break missingId;
      }

      id = R.id.id_iv_light_manage_n;
      ImageView idIvLightManageN = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (idIvLightManageN == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field, so it and getRoot return the same view.
      LinearLayout idLlLeftMenu = (LinearLayout) rootView;

      return new SlideLeftBinding((LinearLayout) rootView, idElvGroupList, idIvGroupAdd,
          idIvLightManageN, idLlLeftMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
