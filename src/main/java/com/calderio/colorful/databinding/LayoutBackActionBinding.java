/*
 * Wraps the inflated back-action layout: inflate builds the view tree and hands it to bind, which
 * looks up the back ImageView by id and throws a NullPointerException naming that id when the view
 * is absent.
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

/**
 * Holds the LinearLayout root of layout_back_action and its back button.
 */
public final class LayoutBackActionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView idIvBack;

  private LayoutBackActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView idIvBack) {
    this.rootView = rootView;
    this.idIvBack = idIvBack;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBackActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBackActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the layout's own root, which bind needs; when
    // attachToParent is true the root is added to parent afterwards, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.layout_back_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBackActionBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // A lookup that finds nothing breaks out of this labelled block, skipping the return and
    // falling through to the throw below.
    missingId: {
      id = R.id.id_iv_back;
      ImageView idIvBack = ViewBindings.findChildViewById(rootView, id);
      if (idIvBack == null) {
        break missingId;
      }

      // The root passed to bind must be the layout's LinearLayout; any other view type fails this
      // cast.
      return new LayoutBackActionBinding((LinearLayout) rootView, idIvBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
