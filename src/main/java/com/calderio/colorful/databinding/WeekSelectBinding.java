/*
 * Binds the week_select layout, whose root is a WeekSelectView, to seven FrameLayout children
 * named by weekday abbreviation. inflate creates the view tree and may attach it to a parent, then
 * passes it to bind. bind looks up every child in turn. The constructor runs only once all seven
 * lookups have succeeded; otherwise bind throws, naming the first missing id.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calderio.colorful.R;
import com.calderio.colorful.views.WeekSelectView;

import androidx.viewbinding.ViewBindings;

public final class WeekSelectBinding {
  private final WeekSelectView rootView;

  
  public final FrameLayout idFlWeekFr;

  
  public final FrameLayout idFlWeekMo;

  
  public final FrameLayout idFlWeekSa;

  
  public final FrameLayout idFlWeekSu;

  
  public final FrameLayout idFlWeekTh;

  
  public final FrameLayout idFlWeekTu;

  
  public final FrameLayout idFlWeekWe;

  private WeekSelectBinding(WeekSelectView rootView, FrameLayout idFlWeekFr,
      FrameLayout idFlWeekMo, FrameLayout idFlWeekSa, FrameLayout idFlWeekSu,
      FrameLayout idFlWeekTh, FrameLayout idFlWeekTu, FrameLayout idFlWeekWe) {
    this.rootView = rootView;
    this.idFlWeekFr = idFlWeekFr;
    this.idFlWeekMo = idFlWeekMo;
    this.idFlWeekSa = idFlWeekSa;
    this.idFlWeekSu = idFlWeekSu;
    this.idFlWeekTh = idFlWeekTh;
    this.idFlWeekTu = idFlWeekTu;
    this.idFlWeekWe = idFlWeekWe;
  }

  /**
   * Returns the custom WeekSelectView type rather than a plain ViewGroup, so callers can use its
   * own methods without casting.
   */
  public WeekSelectView getRoot() {
    return rootView;
  }

  public static WeekSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false, as the one-argument overload uses;
   * otherwise addView is called on null.
   */
  public static WeekSelectBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.week_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WeekSelectBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The lookups follow this order: fr, mo, sa, su, th, tu, we. Each failure leaves id at the
    // current lookup and breaks to the throw. For example, if id_fl_week_fr and id_fl_week_mo
    // exist but id_fl_week_sa does not, the exception names id_fl_week_sa.
    missingId: {
      id = R.id.id_fl_week_fr;
      FrameLayout idFlWeekFr = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekFr == null) {
        break missingId;
      }

      id = R.id.id_fl_week_mo;
      FrameLayout idFlWeekMo = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekMo == null) {
        break missingId;
      }

      id = R.id.id_fl_week_sa;
      FrameLayout idFlWeekSa = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekSa == null) {
        break missingId;
      }

      id = R.id.id_fl_week_su;
      FrameLayout idFlWeekSu = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekSu == null) {
        break missingId;
      }

      id = R.id.id_fl_week_th;
      FrameLayout idFlWeekTh = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekTh == null) {
        break missingId;
      }

      id = R.id.id_fl_week_tu;
      FrameLayout idFlWeekTu = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekTu == null) {
        break missingId;
      }

      id = R.id.id_fl_week_we;
      FrameLayout idFlWeekWe = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (idFlWeekWe == null) {
        break missingId;
      }

      // The root must itself be a WeekSelectView; a view of another type passed to bind fails this
      // cast with ClassCastException after all child lookups have succeeded.
      return new WeekSelectBinding((WeekSelectView) rootView, idFlWeekFr, idFlWeekMo, idFlWeekSa,
          idFlWeekSu, idFlWeekTh, idFlWeekTu, idFlWeekWe);
    }
    // Only a break reaches this point, so id is always the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
