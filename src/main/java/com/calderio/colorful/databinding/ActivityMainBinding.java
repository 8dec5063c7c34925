/*
 * Binds the main screen, whose root is a DrawerLayout holding two side panels plus a top and a
 * bottom bar, each bound as a nested binding. bind checks views in a fixed order and builds each
 * include's binding as soon as its view is found. It throws, naming the first id it cannot find,
 * and the nested binds throw for their own missing children.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.activity_main. idDlMain and getRoot() are the same DrawerLayout, the
 * layout root; the four includes are bound through their own binding classes.
 */
public final class ActivityMainBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ActivityBottomBinding activityBottom;

  @NonNull
  public final ActivityTopBinding activityTop;

  /**
   * The same object as rootView; no lookup is done for it.
   */
  @NonNull
  public final DrawerLayout idDlMain;

  @NonNull
  public final LinearLayout idLlCon;

  @NonNull
  public final LinearLayout idLlToast;

  @NonNull
  public final TextView idTvOpen;

  @NonNull
  public final TextView idTvPermission;

  @NonNull
  public final SlideLeftBinding slideLeft;

  @NonNull
  public final SlideRightBinding slideRight;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull ActivityBottomBinding activityBottom, @NonNull ActivityTopBinding activityTop,
      @NonNull DrawerLayout idDlMain, @NonNull LinearLayout idLlCon,
      @NonNull LinearLayout idLlToast, @NonNull TextView idTvOpen,
      @NonNull TextView idTvPermission, @NonNull SlideLeftBinding slideLeft,
      @NonNull SlideRightBinding slideRight) {
    this.rootView = rootView;
    this.activityBottom = activityBottom;
    this.activityTop = activityTop;
    this.idDlMain = idDlMain;
    this.idLlCon = idLlCon;
    this.idLlToast = idLlToast;
    this.idTvOpen = idTvOpen;
    this.idTvPermission = idTvPermission;
    this.slideLeft = slideLeft;
    this.slideRight = slideRight;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so this returns the DrawerLayout itself; it is attached to
    // parent below only on request.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // Every break lands on the throw after this block.
    missingId: {
      id = R.id.activity_bottom;
      View activityBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityBottom == null) {
        break missingId;
      }
      // ActivityBottomBinding.bind runs at once, so a missing tab view throws from there before
      // activity_top is even looked up.
      ActivityBottomBinding binding_activityBottom = ActivityBottomBinding.bind(activityBottom);

      id = R.id.activity_top;
      View activityTop = ViewBindings.findChildViewById(rootView, id);
      if (activityTop == null) {
        break missingId;
      }
      ActivityTopBinding binding_activityTop = ActivityTopBinding.bind(activityTop);

      // The root is taken as the drawer without a lookup, so id is not changed here. A root of
      // another type throws ClassCastException rather than the NullPointerException below.
      DrawerLayout idDlMain = (DrawerLayout) rootView;

      id = R.id.id_ll_con;
      LinearLayout idLlCon = ViewBindings.findChildViewById(rootView, id);
      if (idLlCon == null) {
        break missingId;
      }

      id = R.id.id_ll_toast;
      LinearLayout idLlToast = ViewBindings.findChildViewById(rootView, id);
      if (idLlToast == null) {
        break missingId;
      }

      id = R.id.id_tv_open;
      TextView idTvOpen = ViewBindings.findChildViewById(rootView, id);
      if (idTvOpen == null) {
        break missingId;
      }

      id = R.id.id_tv_permission;
      TextView idTvPermission = ViewBindings.findChildViewById(rootView, id);
      if (idTvPermission == null) {
        break missingId;
      }

      id = R.id.slide_left;
      View slideLeft = ViewBindings.findChildViewById(rootView, id);
      if (slideLeft == null) {
        break missingId;
      }
      // The side panels are bound only after the top bar, the two rows and the two texts have all
      // been found.
      SlideLeftBinding binding_slideLeft = SlideLeftBinding.bind(slideLeft);

      id = R.id.slide_right;
      View slideRight = ViewBindings.findChildViewById(rootView, id);
      if (slideRight == null) {
        break missingId;
      }
      SlideRightBinding binding_slideRight = SlideRightBinding.bind(slideRight);

      // rootView is passed twice: once as the private root and once as idDlMain.
      return new ActivityMainBinding((DrawerLayout) rootView, binding_activityBottom,
          binding_activityTop, idDlMain, idLlCon, idLlToast, idTvOpen, idTvPermission,
          binding_slideLeft, binding_slideRight);
    }
    // Example: if slide_right is absent, id is R.id.slide_right here, and every nested binding
    // built above is discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
