/*
 * Looks up the feedback screen's views by id and keeps them as final fields. The back-action
 * include is bound through LayoutBackActionBinding, so its own children are checked too. inflate
 * creates the layout and passes its root to bind, which either returns a binding with every field
 * set or throws, naming the first missing id. The root must be a LinearLayout.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calderio.colorful.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.activity_feedback: the back-action include, the question and
 * contact fields, the picture and video pickers with their remove labels, and the submit button.
 */
public final class ActivityFeedbackBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText idEtContact;

  @NonNull
  public final EditText idEtQuestion;

  @NonNull
  public final ImageView idIvPictureAdd;

  @NonNull
  public final ImageView idIvVideoAdd;

  @NonNull
  public final TextView idTvPictureRemove;

  @NonNull
  public final TextView idTvSubmit;

  @NonNull
  public final TextView idTvVideoRemove;

  /**
   * A binding object, not a View: the include's views are reached through its own fields.
   */
  @NonNull
  public final LayoutBackActionBinding layoutBackAction;

  @NonNull
  public final LinearLayout llPicture;

  @NonNull
  public final LinearLayout llVideo;

  /**
   * Private; only bind calls it, after every lookup has succeeded.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull EditText idEtContact,
      @NonNull EditText idEtQuestion, @NonNull ImageView idIvPictureAdd,
      @NonNull ImageView idIvVideoAdd, @NonNull TextView idTvPictureRemove,
      @NonNull TextView idTvSubmit, @NonNull TextView idTvVideoRemove,
      @NonNull LayoutBackActionBinding layoutBackAction, @NonNull LinearLayout llPicture,
      @NonNull LinearLayout llVideo) {
    this.rootView = rootView;
    this.idEtContact = idEtContact;
    this.idEtQuestion = idEtQuestion;
    this.idIvPictureAdd = idIvPictureAdd;
    this.idIvVideoAdd = idIvVideoAdd;
    this.idTvPictureRemove = idTvPictureRemove;
    this.idTvSubmit = idTvSubmit;
    this.idTvVideoRemove = idTvVideoRemove;
    this.layoutBackAction = layoutBackAction;
    this.llPicture = llPicture;
    this.llVideo = llVideo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned root is the layout itself. The parent only supplies
    // LayoutParams and is added to below only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // A break skips the return and falls through to the throw after this block.
    missingId: {
      id = R.id.id_et_contact;
      // findChildViewById returns null when no child has the id, and that sends control to the
      // throw.
      EditText idEtContact = ViewBindings.findChildViewById(rootView, id);
      if (idEtContact == null) {
        break missingId;
      }

      id = R.id.id_et_question;
      EditText idEtQuestion = ViewBindings.findChildViewById(rootView, id);
      if (idEtQuestion == null) {
        break missingId;
      }

      id = R.id.id_iv_picture_add;
      ImageView idIvPictureAdd = ViewBindings.findChildViewById(rootView, id);
      if (idIvPictureAdd == null) {
        break missingId;
      }

      id = R.id.id_iv_video_add;
      ImageView idIvVideoAdd = ViewBindings.findChildViewById(rootView, id);
      if (idIvVideoAdd == null) {
        break missingId;
      }

      id = R.id.id_tv_picture_remove;
      TextView idTvPictureRemove = ViewBindings.findChildViewById(rootView, id);
      if (idTvPictureRemove == null) {
        break missingId;
      }

      id = R.id.id_tv_submit;
      TextView idTvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (idTvSubmit == null) {
        break missingId;
      }

      id = R.id.id_tv_video_remove;
      TextView idTvVideoRemove = ViewBindings.findChildViewById(rootView, id);
      if (idTvVideoRemove == null) {
        break missingId;
      }

      id = R.id.layout_back_action;
      // The include is looked up as a plain View first. Its own bind then checks the include's
      // children and throws from there if one is absent.
      View layoutBackAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutBackAction == null) {
        break missingId;
      }
      // Runs before ll_picture and ll_video are checked, so a broken include is reported even when
      // those two are also missing.
      LayoutBackActionBinding binding_layoutBackAction = LayoutBackActionBinding.bind(layoutBackAction);

      id = R.id.ll_picture;
      LinearLayout llPicture = ViewBindings.findChildViewById(rootView, id);
      if (llPicture == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root throws ClassCastException.
      return new ActivityFeedbackBinding((LinearLayout) rootView, idEtContact, idEtQuestion,
          idIvPictureAdd, idIvVideoAdd, idTvPictureRemove, idTvSubmit, idTvVideoRemove,
          binding_layoutBackAction, llPicture, llVideo);
    }
    // Example: if id_tv_submit is absent, id holds R.id.id_tv_submit here, and the message ends
    // with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
