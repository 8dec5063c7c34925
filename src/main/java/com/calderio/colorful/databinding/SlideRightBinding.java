/*
 * Binds the slide_right layout by looking up its ten required child views below a LinearLayout
 * root and keeping them in final fields. Both inflate overloads inflate the layout, may attach it,
 * and hand the result to bind. bind either returns a complete binding or throws. A partly filled
 * binding is never built, because the constructor runs only after every lookup has succeeded.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calderio.colorful.R;
import com.calderio.colorful.views.SwitchButton;

import androidx.viewbinding.ViewBindings;

public final class SlideRightBinding {
  private final LinearLayout rootView;

  
  public final ImageView idIvSettingN;

  
  public final LinearLayout idLlAbout;

  
  public final LinearLayout idLlAutoConnect;

  
  public final LinearLayout idLlFeedback;

  
  public final LinearLayout idLlGuide;

  
  public final LinearLayout idLlPeeling;

  
  public final LinearLayout idLlPinSequence;

  
  public final LinearLayout idLlRightMenu;

  
  public final LinearLayout idLlYyy;

  
  public final SwitchButton idSbAutoConnect;

  
  public final SwitchButton idSbYyy;

  private SlideRightBinding(LinearLayout rootView, ImageView idIvSettingN, LinearLayout idLlAbout,
      LinearLayout idLlAutoConnect, LinearLayout idLlFeedback, LinearLayout idLlGuide,
      LinearLayout idLlPeeling, LinearLayout idLlPinSequence, LinearLayout idLlRightMenu,
      LinearLayout idLlYyy, SwitchButton idSbAutoConnect, SwitchButton idSbYyy) {
    this.rootView = rootView;
    this.idIvSettingN = idIvSettingN;
    this.idLlAbout = idLlAbout;
    this.idLlAutoConnect = idLlAutoConnect;
    this.idLlFeedback = idLlFeedback;
    this.idLlGuide = idLlGuide;
    this.idLlPeeling = idLlPeeling;
    this.idLlPinSequence = idLlPinSequence;
    this.idLlRightMenu = idLlRightMenu;
    this.idLlYyy = idLlYyy;
    this.idSbAutoConnect = idSbAutoConnect;
    this.idSbYyy = idSbYyy;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SlideRightBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to inflate only so it can supply layout params; attachment happens through
   * addView, which needs a non-null parent when attachToParent is true.
   */
  public static SlideRightBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.slide_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SlideRightBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed sequence and stop at the first null. If several views are missing,
    // only the earliest one in this order is reported. For example, with both id_ll_guide and
    // id_sb_yyy absent, the message names id_ll_guide.
    missingId: {
      id = R.id.id_iv_setting_n;
      ImageView idIvSettingN = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (idIvSettingN == null) {
        break missingId;
      }

      id = R.id.id_ll_about;
      LinearLayout idLlAbout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlAbout == null) {
        break missingId;
      }

      id = R.id.id_ll_auto_connect;
      LinearLayout idLlAutoConnect = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlAutoConnect == null) {
        break missingId;
      }

      id = R.id.id_ll_feedback;
      LinearLayout idLlFeedback = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlFeedback == null) {
        break missingId;
      }

      id = R.id.id_ll_guide;
      LinearLayout idLlGuide = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlGuide == null) {
        break missingId;
      }

      id = R.id.id_ll_peeling;
      LinearLayout idLlPeeling = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlPeeling == null) {
        break missingId;
      }

      id = R.id.id_ll_pin_sequence;
      LinearLayout idLlPinSequence = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlPinSequence == null) {
        break missingId;
      }

      // The root stands in for this field without a lookup, so id is left at id_ll_pin_sequence
      // and no break can happen here. The cast fails with ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout idLlRightMenu = (LinearLayout) rootView;

      id = R.id.id_ll_yyy;
      LinearLayout idLlYyy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (idLlYyy == null) {
        break missingId;
      }

      id = R.id.id_sb_auto_connect;
      SwitchButton idSbAutoConnect = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
      if (idSbAutoConnect == null) {
        break missingId;
      }

      id = R.id.id_sb_yyy;
      SwitchButton idSbYyy = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
      if (idSbYyy == null) {
        break missingId;
      }

      // The root is cast again for the private rootView field, so idLlRightMenu and getRoot refer
      // to the same object.
      return new SlideRightBinding((LinearLayout) rootView, idIvSettingN, idLlAbout,
          idLlAutoConnect, idLlFeedback, idLlGuide, idLlPeeling, idLlPinSequence, idLlRightMenu,
          idLlYyy, idSbAutoConnect, idSbYyy);
    }
    // Reached only through a break, so id is the one whose lookup returned null; getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
