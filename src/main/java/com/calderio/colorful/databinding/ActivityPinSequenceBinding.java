/*
 * Binds the activity_pin_sequence layout: a grid of nine image views, three display image views, a
 * send image view and the root linear layout. inflate builds the tree and passes it to bind. bind
 * resolves the thirteen image views one by one and returns a binding only if every one is found,
 * throwing on the first absent id. The root is held twice, as rootView behind getRoot and as
 * idLlCon, and both refer to the same object.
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

public final class ActivityPinSequenceBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The nine grid fields, idIvPinR00 through idIvPinR22, are each filled from the id with the
   * matching name, and none of them may be absent for bind to succeed.
   */
  @NonNull
  public final ImageView idIvPinR00;

  @NonNull
  public final ImageView idIvPinR01;

  @NonNull
  public final ImageView idIvPinR02;

  @NonNull
  public final ImageView idIvPinR10;

  @NonNull
  public final ImageView idIvPinR11;

  @NonNull
  public final ImageView idIvPinR12;

  @NonNull
  public final ImageView idIvPinR20;

  @NonNull
  public final ImageView idIvPinR21;

  @NonNull
  public final ImageView idIvPinR22;

  @NonNull
  public final ImageView idIvPinSequenceDisplayB;

  @NonNull
  public final ImageView idIvPinSequenceDisplayG;

  @NonNull
  public final ImageView idIvPinSequenceDisplayR;

  @NonNull
  public final ImageView idIvPinSequenceSend;

  /**
   * Refers to the same object as rootView. bind sets it by casting the root, not by a child
   * lookup.
   */
  @NonNull
  public final LinearLayout idLlCon;

  private ActivityPinSequenceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView idIvPinR00, @NonNull ImageView idIvPinR01, @NonNull ImageView idIvPinR02,
      @NonNull ImageView idIvPinR10, @NonNull ImageView idIvPinR11, @NonNull ImageView idIvPinR12,
      @NonNull ImageView idIvPinR20, @NonNull ImageView idIvPinR21, @NonNull ImageView idIvPinR22,
      @NonNull ImageView idIvPinSequenceDisplayB, @NonNull ImageView idIvPinSequenceDisplayG,
      @NonNull ImageView idIvPinSequenceDisplayR, @NonNull ImageView idIvPinSequenceSend,
      @NonNull LinearLayout idLlCon) {
    this.rootView = rootView;
    this.idIvPinR00 = idIvPinR00;
    this.idIvPinR01 = idIvPinR01;
    this.idIvPinR02 = idIvPinR02;
    this.idIvPinR10 = idIvPinR10;
    this.idIvPinR11 = idIvPinR11;
    this.idIvPinR12 = idIvPinR12;
    this.idIvPinR20 = idIvPinR20;
    this.idIvPinR21 = idIvPinR21;
    this.idIvPinR22 = idIvPinR22;
    this.idIvPinSequenceDisplayB = idIvPinSequenceDisplayB;
    this.idIvPinSequenceDisplayG = idIvPinSequenceDisplayG;
    this.idIvPinSequenceDisplayR = idIvPinSequenceDisplayR;
    this.idIvPinSequenceSend = idIvPinSequenceSend;
    this.idLlCon = idLlCon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPinSequenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinSequenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching happens separately below, and it
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pin_sequence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinSequenceBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Lookups run in field order. If id_iv_pin_r11 is the first absent view, the block breaks
    // after the fifth lookup and names that id in the exception, even when later views are missing
    // too.
    missingId: {
      id = R.id.id_iv_pin_r00;
      ImageView idIvPinR00 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR00 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r01;
      ImageView idIvPinR01 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR01 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r02;
      ImageView idIvPinR02 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR02 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r10;
      ImageView idIvPinR10 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR10 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r11;
      ImageView idIvPinR11 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR11 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r12;
      ImageView idIvPinR12 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR12 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r20;
      ImageView idIvPinR20 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR20 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r21;
      ImageView idIvPinR21 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR21 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_r22;
      ImageView idIvPinR22 = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinR22 == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_sequence_display_b;
      ImageView idIvPinSequenceDisplayB = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinSequenceDisplayB == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_sequence_display_g;
      ImageView idIvPinSequenceDisplayG = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinSequenceDisplayG == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_sequence_display_r;
      ImageView idIvPinSequenceDisplayR = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinSequenceDisplayR == null) {
        break missingId;
      }

      id = R.id.id_iv_pin_sequence_send;
      ImageView idIvPinSequenceSend = ViewBindings.findChildViewById(rootView, id);
      if (idIvPinSequenceSend == null) {
        break missingId;
      }

      // No lookup is done here because the wanted view is the root itself, so it can never be
      // null. A root that is not a LinearLayout fails with a ClassCastException instead of the
      // missing-view error.
      LinearLayout idLlCon = (LinearLayout) rootView;

      // The root is passed twice, as rootView and as idLlCon, so getRoot() and idLlCon return one
      // object.
      return new ActivityPinSequenceBinding((LinearLayout) rootView, idIvPinR00, idIvPinR01,
          idIvPinR02, idIvPinR10, idIvPinR11, idIvPinR12, idIvPinR20, idIvPinR21, idIvPinR22,
          idIvPinSequenceDisplayB, idIvPinSequenceDisplayG, idIvPinSequenceDisplayR,
          idIvPinSequenceSend, idLlCon);
    }
    // The numeric id is turned into its full resource name, for example
    // com.calderio.colorful:id/id_iv_pin_sequence_send, so the message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
