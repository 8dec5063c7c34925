/*
 * Binds the color_row layout, whose root is a RelativeLayout holding two text views and an image
 * view. Either inflate overload builds the tree and calls bind. bind checks the three children in
 * order and either returns a binding with every field non-null or throws with the name of the
 * first missing id.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

public final class ColorRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView idHintStarLightText;

  @NonNull
  public final TextView idHintText;

  @NonNull
  public final ImageView idSelectColor;

  private ColorRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView idHintStarLightText, @NonNull TextView idHintText,
      @NonNull ImageView idSelectColor) {
    this.rootView = rootView;
    this.idHintStarLightText = idHintStarLightText;
    this.idHintText = idHintText;
    this.idSelectColor = idSelectColor;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToParent false gives the row layout params from that parent
    // without attaching it. The addView below attaches it only on request and fails if parent is
    // null.
    View root = inflater.inflate(R.layout.color_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Checks run star-light text, hint text, then select color. A row missing only the image view
    // passes the first two and breaks here with id_select_color as the reported id.
    missingId: {
      id = R.id.id_hint_star_light_text;
      TextView idHintStarLightText = ViewBindings.findChildViewById(rootView, id);
      if (idHintStarLightText == null) {
        break missingId;
      }

      id = R.id.id_hint_text;
      TextView idHintText = ViewBindings.findChildViewById(rootView, id);
      if (idHintText == null) {
        break missingId;
      }

      id = R.id.id_select_color;
      ImageView idSelectColor = ViewBindings.findChildViewById(rootView, id);
      if (idSelectColor == null) {
        break missingId;
      }

      // Unlike most bindings in this package, the root here is a RelativeLayout. A layout whose
      // root is of another type fails this cast with a ClassCastException.
      return new ColorRowBinding((RelativeLayout) rootView, idHintStarLightText, idHintText,
          idSelectColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
