/*
 * Looks up the bottom tab bar's eighteen child views by id and keeps them as final fields, so
 * callers reach each tab's cell, icon and label without searching again. inflate builds the layout
 * and hands its root to bind. bind checks each view in a fixed order and either returns a complete
 * binding or throws, naming the first id it could not find. The root must be a LinearLayout, as
 * the cast in bind requires.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.activity_bottom, the bottom tab bar: for each of the six tabs its
 * LinearLayout cell, icon and label.
 */
public final class ActivityBottomBinding {
  /**
   * Private; getRoot is the only way to reach it, typed as LinearLayout to match the layout's
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView idIvColorChange;

  @NonNull
  public final ImageView idIvLMusic;

  @NonNull
  public final ImageView idIvMode;

  @NonNull
  public final ImageView idIvMusic;

  @NonNull
  public final ImageView idIvStreaming;

  @NonNull
  public final ImageView idIvTiming;

  @NonNull
  public final LinearLayout idLlColorChange;

  @NonNull
  public final LinearLayout idLlLMusic;

  @NonNull
  public final LinearLayout idLlMode;

  @NonNull
  public final LinearLayout idLlMusic;

  @NonNull
  public final LinearLayout idLlStreaming;

  @NonNull
  public final LinearLayout idLlTiming;

  @NonNull
  public final TextView idTvColorChange;

  @NonNull
  public final TextView idTvLMusic;

  @NonNull
  public final TextView idTvMode;

  @NonNull
  public final TextView idTvMusic;

  @NonNull
  public final TextView idTvStreaming;

  @NonNull
  public final TextView idTvTiming;

  /**
   * Private, so a binding exists only through bind, which has already found every view.
   */
  private ActivityBottomBinding(@NonNull LinearLayout rootView, @NonNull ImageView idIvColorChange,
      @NonNull ImageView idIvLMusic, @NonNull ImageView idIvMode, @NonNull ImageView idIvMusic,
      @NonNull ImageView idIvStreaming, @NonNull ImageView idIvTiming,
      @NonNull LinearLayout idLlColorChange, @NonNull LinearLayout idLlLMusic,
      @NonNull LinearLayout idLlMode, @NonNull LinearLayout idLlMusic,
      @NonNull LinearLayout idLlStreaming, @NonNull LinearLayout idLlTiming,
      @NonNull TextView idTvColorChange, @NonNull TextView idTvLMusic, @NonNull TextView idTvMode,
      @NonNull TextView idTvMusic, @NonNull TextView idTvStreaming, @NonNull TextView idTvTiming) {
    this.rootView = rootView;
    this.idIvColorChange = idIvColorChange;
    this.idIvLMusic = idIvLMusic;
    this.idIvMode = idIvMode;
    this.idIvMusic = idIvMusic;
    this.idIvStreaming = idIvStreaming;
    this.idIvTiming = idIvTiming;
    this.idLlColorChange = idLlColorChange;
    this.idLlLMusic = idLlLMusic;
    this.idLlMode = idLlMode;
    this.idLlMusic = idLlMusic;
    this.idLlStreaming = idLlStreaming;
    this.idLlTiming = idLlTiming;
    this.idTvColorChange = idTvColorChange;
    this.idTvLMusic = idTvLMusic;
    this.idTvMode = idTvMode;
    this.idTvMusic = idTvMusic;
    this.idTvStreaming = idTvStreaming;
    this.idTvTiming = idTvTiming;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent. With a null parent, the inflater does not turn
   * the root's layout_ attributes into LayoutParams.
   */
  @NonNull
  public static ActivityBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root itself,
    // while a non-null parent still supplies matching LayoutParams. Attaching is done by hand
    // below only when asked, and parent must then not be null.
    View root = inflater.inflate(R.layout.activity_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws NullPointerException if any of the eighteen ids is absent from the inflated
    // tree.
    return bind(root);
  }

  @NonNull
  public static ActivityBottomBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Any break skips the return at the end of this block and falls through to the throw.
    missingId: {
      id = R.id.id_iv_color_change;
      // ViewBindings.findChildViewById searches rootView's children for the id and returns null
      // when none matches. Example: if id_iv_l_music is missing, the second check breaks with id =
      // R.id.id_iv_l_music, and the icon already found is dropped.
      ImageView idIvColorChange = ViewBindings.findChildViewById(rootView, id);
      if (idIvColorChange == null) {
        break missingId;
      }

      id = R.id.id_iv_l_music;
      ImageView idIvLMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvLMusic == null) {
        break missingId;
      }

      id = R.id.id_iv_mode;
      ImageView idIvMode = ViewBindings.findChildViewById(rootView, id);
      if (idIvMode == null) {
        break missingId;
      }

      id = R.id.id_iv_music;
      ImageView idIvMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvMusic == null) {
        break missingId;
      }

      id = R.id.id_iv_streaming;
      ImageView idIvStreaming = ViewBindings.findChildViewById(rootView, id);
      if (idIvStreaming == null) {
        break missingId;
      }

      id = R.id.id_iv_timing;
      ImageView idIvTiming = ViewBindings.findChildViewById(rootView, id);
      if (idIvTiming == null) {
        break missingId;
      }

      // The six tab cells come next, in the same tab order as the icons above.
      id = R.id.id_ll_color_change;
      LinearLayout idLlColorChange = ViewBindings.findChildViewById(rootView, id);
      if (idLlColorChange == null) {
        break missingId;
      }

      id = R.id.id_ll_l_music;
      LinearLayout idLlLMusic = ViewBindings.findChildViewById(rootView, id);
      if (idLlLMusic == null) {
        break missingId;
      }

      id = R.id.id_ll_mode;
      LinearLayout idLlMode = ViewBindings.findChildViewById(rootView, id);
      if (idLlMode == null) {
        break missingId;
      }

      id = R.id.id_ll_music;
      LinearLayout idLlMusic = ViewBindings.findChildViewById(rootView, id);
      if (idLlMusic == null) {
        break missingId;
      }

      id = R.id.id_ll_streaming;
      LinearLayout idLlStreaming = ViewBindings.findChildViewById(rootView, id);
      if (idLlStreaming == null) {
        break missingId;
      }

      id = R.id.id_ll_timing;
      LinearLayout idLlTiming = ViewBindings.findChildViewById(rootView, id);
      if (idLlTiming == null) {
        break missingId;
      }

      // The six labels come last, so a missing label is reported only after all icons and cells
      // were found.
      id = R.id.id_tv_color_change;
      TextView idTvColorChange = ViewBindings.findChildViewById(rootView, id);
      if (idTvColorChange == null) {
        break missingId;
      }

      id = R.id.id_tv_l_music;
      TextView idTvLMusic = ViewBindings.findChildViewById(rootView, id);
      if (idTvLMusic == null) {
        break missingId;
      }

      id = R.id.id_tv_mode;
      TextView idTvMode = ViewBindings.findChildViewById(rootView, id);
      if (idTvMode == null) {
        break missingId;
      }

      id = R.id.id_tv_music;
      TextView idTvMusic = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusic == null) {
        break missingId;
      }

      id = R.id.id_tv_streaming;
      TextView idTvStreaming = ViewBindings.findChildViewById(rootView, id);
      if (idTvStreaming == null) {
        break missingId;
      }

      id = R.id.id_tv_timing;
      TextView idTvTiming = ViewBindings.findChildViewById(rootView, id);
      if (idTvTiming == null) {
        break missingId;
      }

      // The cast assumes rootView is a LinearLayout. Any other root type throws ClassCastException
      // here, not the NullPointerException below.
      return new ActivityBottomBinding((LinearLayout) rootView, idIvColorChange, idIvLMusic,
          idIvMode, idIvMusic, idIvStreaming, idIvTiming, idLlColorChange, idLlLMusic, idLlMode,
          idLlMusic, idLlStreaming, idLlTiming, idTvColorChange, idTvLMusic, idTvMode, idTvMusic,
          idTvStreaming, idTvTiming);
    }
    // getResourceName gives the full package:id/entry name, so the message names the missing view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
