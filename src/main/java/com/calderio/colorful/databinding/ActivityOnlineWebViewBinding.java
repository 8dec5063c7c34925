/*
 * Binds the activity_online_web_view layout, keeping the root frame, a web view, a floating
 * actions menu and four floating action buttons as public fields. These fields stay fixed for the
 * life of the binding. Callers get an instance from inflate, which builds the tree from the layout
 * resource and passes it on, or from bind on a tree that already exists. bind looks up each of the
 * six children in turn and throws on the first one it cannot find, so a returned binding never
 * holds a null field.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;
import com.calderio.colorful.views.floatingactionbutton.FloatingActionButton;
import com.calderio.colorful.views.floatingactionbutton.FloatingActionsMenu;

import androidx.viewbinding.ViewBindings;

public final class ActivityOnlineWebViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton idFabNavigationBack;

  @NonNull
  public final FloatingActionButton idFabNavigationClose;

  @NonNull
  public final FloatingActionButton idFabNavigationHome;

  @NonNull
  public final FloatingActionButton idFabNavigationNext;

  @NonNull
  public final FloatingActionsMenu idFamNavigationMenu;

  @NonNull
  public final WebView idWbMusicWebsite;

  private ActivityOnlineWebViewBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton idFabNavigationBack,
      @NonNull FloatingActionButton idFabNavigationClose,
      @NonNull FloatingActionButton idFabNavigationHome,
      @NonNull FloatingActionButton idFabNavigationNext,
      @NonNull FloatingActionsMenu idFamNavigationMenu, @NonNull WebView idWbMusicWebsite) {
    this.rootView = rootView;
    this.idFabNavigationBack = idFabNavigationBack;
    this.idFabNavigationClose = idFabNavigationClose;
    this.idFabNavigationHome = idFabNavigationHome;
    this.idFabNavigationNext = idFabNavigationNext;
    this.idFamNavigationMenu = idFamNavigationMenu;
    this.idWbMusicWebsite = idWbMusicWebsite;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent to take layout params from, so the caller must place
    // getRoot() wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a real parent but attachToParent false lets the root take its layout params
    // from that parent. The addView below then attaches it only when asked, and needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.activity_online_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineWebViewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // A lookup that returns null breaks out of this block to the throw. The lookups run in
    // declaration order, so if both the back and close buttons are missing, only
    // id_fab_navigation_back is named.
    missingId: {
      id = R.id.id_fab_navigation_back;
      FloatingActionButton idFabNavigationBack = ViewBindings.findChildViewById(rootView, id);
      if (idFabNavigationBack == null) {
        break missingId;
      }

      id = R.id.id_fab_navigation_close;
      FloatingActionButton idFabNavigationClose = ViewBindings.findChildViewById(rootView, id);
      if (idFabNavigationClose == null) {
        break missingId;
      }

      id = R.id.id_fab_navigation_home;
      FloatingActionButton idFabNavigationHome = ViewBindings.findChildViewById(rootView, id);
      if (idFabNavigationHome == null) {
        break missingId;
      }

      id = R.id.id_fab_navigation_next;
      FloatingActionButton idFabNavigationNext = ViewBindings.findChildViewById(rootView, id);
      if (idFabNavigationNext == null) {
        break missingId;
      }

      id = R.id.id_fam_navigation_menu;
      FloatingActionsMenu idFamNavigationMenu = ViewBindings.findChildViewById(rootView, id);
      if (idFamNavigationMenu == null) {
        break missingId;
      }

      id = R.id.id_wb_music_website;
      WebView idWbMusicWebsite = ViewBindings.findChildViewById(rootView, id);
      if (idWbMusicWebsite == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other root type gives a
      // ClassCastException here rather than the missing-view error.
      return new ActivityOnlineWebViewBinding((FrameLayout) rootView, idFabNavigationBack,
          idFabNavigationClose, idFabNavigationHome, idFabNavigationNext, idFamNavigationMenu,
          idWbMusicWebsite);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.calderio.colorful:id/id_wb_music_website when the web view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
