/*
 * Finds the music screen's views by id and keeps them as final fields. inflate creates the layout
 * and passes its root to bind. bind looks up the views in alphabetical order of their ids and
 * returns a binding only when all eleven are present; otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package com.calderio.colorful.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.calderio.colorful.R;

/**
 * Holds the LinearLayout root of fragment_music: the track texts, the progress bar, the four
 * player buttons, the loading row and the music list. None are null after bind.
 */
public final class FragmentMusicBinding {
  /**
   * Returned by getRoot; it is the same LinearLayout that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView idIvPlayMode;

  @NonNull
  public final ImageView idIvPlayNextMusic;

  @NonNull
  public final ImageView idIvPlayPauseMusic;

  @NonNull
  public final ImageView idIvPlayPrevMusic;

  /**
   * Part of the bound set, so a layout without the loading row fails in bind, not later when the
   * row is shown or hidden.
   */
  @NonNull
  public final LinearLayout idLlMusicListLoading;

  @NonNull
  public final ListView idLvMusicList;

  @NonNull
  public final SeekBar idSbPlayProgress;

  @NonNull
  public final TextView idTvMusicInfo;

  @NonNull
  public final TextView idTvMusicName;

  @NonNull
  public final TextView idTvMusicPlayTime;

  @NonNull
  public final TextView idTvMusicTotalTime;

  /**
   * Private; bind is the only caller, and it passes only views it has already found.
   */
  private FragmentMusicBinding(@NonNull LinearLayout rootView, @NonNull ImageView idIvPlayMode,
      @NonNull ImageView idIvPlayNextMusic, @NonNull ImageView idIvPlayPauseMusic,
      @NonNull ImageView idIvPlayPrevMusic, @NonNull LinearLayout idLlMusicListLoading,
      @NonNull ListView idLvMusicList, @NonNull SeekBar idSbPlayProgress,
      @NonNull TextView idTvMusicInfo, @NonNull TextView idTvMusicName,
      @NonNull TextView idTvMusicPlayTime, @NonNull TextView idTvMusicTotalTime) {
    this.rootView = rootView;
    this.idIvPlayMode = idIvPlayMode;
    this.idIvPlayNextMusic = idIvPlayNextMusic;
    this.idIvPlayPauseMusic = idIvPlayPauseMusic;
    this.idIvPlayPrevMusic = idIvPlayPrevMusic;
    this.idLlMusicListLoading = idLlMusicListLoading;
    this.idLvMusicList = idLvMusicList;
    this.idSbPlayProgress = idSbPlayProgress;
    this.idTvMusicInfo = idTvMusicInfo;
    this.idTvMusicName = idTvMusicName;
    this.idTvMusicPlayTime = idTvMusicPlayTime;
    this.idTvMusicTotalTime = idTvMusicTotalTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no LayoutParams from a parent.
   */
  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself, which is
    // what bind needs. The parent is used only for LayoutParams and is added to below when asked.
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so a missing one can be named in the exception.
    int id;
    // A break skips the return and lands on the throw after this block.
    missingId: {
      id = R.id.id_iv_play_mode;
      // findChildViewById searches the root's children and returns null when the id is absent, so
      // each null check ends the block early.
      ImageView idIvPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayMode == null) {
        break missingId;
      }

      id = R.id.id_iv_play_next_music;
      ImageView idIvPlayNextMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayNextMusic == null) {
        break missingId;
      }

      id = R.id.id_iv_play_pause_music;
      ImageView idIvPlayPauseMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayPauseMusic == null) {
        break missingId;
      }

      id = R.id.id_iv_play_prev_music;
      ImageView idIvPlayPrevMusic = ViewBindings.findChildViewById(rootView, id);
      if (idIvPlayPrevMusic == null) {
        break missingId;
      }

      id = R.id.id_ll_music_list_loading;
      LinearLayout idLlMusicListLoading = ViewBindings.findChildViewById(rootView, id);
      if (idLlMusicListLoading == null) {
        break missingId;
      }

      id = R.id.id_lv_music_list;
      // Example: if this lookup fails, the four buttons and the loading row were already found but
      // are discarded, and the message names id_lv_music_list.
      ListView idLvMusicList = ViewBindings.findChildViewById(rootView, id);
      if (idLvMusicList == null) {
        break missingId;
      }

      id = R.id.id_sb_play_progress;
      SeekBar idSbPlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (idSbPlayProgress == null) {
        break missingId;
      }

      id = R.id.id_tv_music_info;
      TextView idTvMusicInfo = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusicInfo == null) {
        break missingId;
      }

      id = R.id.id_tv_music_name;
      TextView idTvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusicName == null) {
        break missingId;
      }

      id = R.id.id_tv_music_play_time;
      TextView idTvMusicPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusicPlayTime == null) {
        break missingId;
      }

      // The last lookup; a binding is built only once it succeeds.
      id = R.id.id_tv_music_total_time;
      TextView idTvMusicTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (idTvMusicTotalTime == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentMusicBinding((LinearLayout) rootView, idIvPlayMode, idIvPlayNextMusic,
          idIvPlayPauseMusic, idIvPlayPrevMusic, idLlMusicListLoading, idLvMusicList,
          idSbPlayProgress, idTvMusicInfo, idTvMusicName, idTvMusicPlayTime, idTvMusicTotalTime);
    }
    // getResourceName gives the package:id/entry form, so the message names the view instead of a
    // raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
