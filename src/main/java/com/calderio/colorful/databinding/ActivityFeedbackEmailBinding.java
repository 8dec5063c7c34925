/*
 * Binds the feedback-email layout. It finds the email button and the back-action include, binds
 * the include through LayoutBackActionBinding, and throws, naming the first id that is missing.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.activity_feedback_email: the back-action include and the email
 * button.
 */
public final class ActivityFeedbackEmailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button emailButton;

  @NonNull
  public final LayoutBackActionBinding layoutBackAction;

  private ActivityFeedbackEmailBinding(@NonNull LinearLayout rootView,
      @NonNull Button emailButton, @NonNull LayoutBackActionBinding layoutBackAction) {
    this.rootView = rootView;
    this.emailButton = emailButton;
    this.layoutBackAction = layoutBackAction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; a given parent only supplies LayoutParams until the root is
    // added to it below.
    View root = inflater.inflate(R.layout.activity_feedback_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackEmailBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // A break skips the return and lands on the throw after this block.
    missingId: {
      id = R.id.email_button;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.layout_back_action;
      // Looked up as a plain View; LayoutBackActionBinding.bind then checks the include's children
      // and can throw on its own.
      View layoutBackAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackAction == null) {
        break missingId;
      }
      LayoutBackActionBinding binding_layoutBackAction = LayoutBackActionBinding.bind(layoutBackAction);

      // The cast requires a LinearLayout root; any other root throws ClassCastException.
      return new ActivityFeedbackEmailBinding((LinearLayout) rootView, emailButton,
          binding_layoutBackAction);
    }
    // getResourceName turns the numeric id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
