/*
 * Plays local music through PlayService and shows the track list, current track, progress and play
 * mode. It also turns the audio's FFT data into amplitude commands for the selected connected
 * lights. onCreateView starts the service, builds the adapter, wires the controls and binds; once
 * bound, the fragment registers as the service's event listener. Callbacks such as onPublish,
 * onChange and onListMusic then refresh the views through selectMusic and showMusicLoadingDialog.
 * Hiding the fragment pauses playback and unbinds, showing it binds again, and destroying the view
 * also stops the service.
 */
package com.calderio.colorful.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;
import com.calderio.colorful.adapter.MusicListAdapter;
import com.calderio.colorful.beans.Music;
import com.calderio.colorful.constants.PlayModeEnum;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.data.MusicControl;
import com.calderio.colorful.databinding.FragmentMusicBinding;
import com.calderio.colorful.service.PlayService;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.TimeUtil;
import com.calderio.colorful.utils.Utils;

import java.util.List;
import java.util.Objects;

public final class MusicFragment extends Fragment implements PlayService.OnPlayerEventListener,
        AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    /**
     * Set in onServiceConnected and set to null when the fragment is hidden or its view destroyed;
     * most callers check it for null before use.
     */
    private PlayService playService;
    private MusicListAdapter musicListAdapter;

    private FragmentMusicBinding binding;

    /**
     * Holds the result of bindService, so unbindService is only called after a bind that
     * succeeded. It is reset after unbinding.
     */
    private boolean isServiceBind;
    /**
     * True while the finger is on the progress bar, so that onPublish does not move the bar under
     * the user's drag.
     */
    private boolean progressPressed;

    private void bindService() {
        // An action-based intent, limited to this app's package by setPackage; BIND_AUTO_CREATE
        // creates the service if it is not already running.
        Intent intent = new Intent("wl.action.service.PlayService");
        intent.setPackage(requireActivity().getPackageName());

        isServiceBind = requireActivity().bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private FragmentMusicBinding getBinding() {
        // Throws NullPointerException when called before onCreateView or after onDestroyView,
        // since binding is null then.
        return Objects.requireNonNull(binding);
    }

    /**
     * Requires a bound playService. Modes without a case of their own share the LOOP icon.
     */
    private int getPlayModeResId() {
        int resId;
        switch (playService.getMode()) {
            case SHUFFLE:
                resId = R.drawable.ic_random;
                break;
            case LOOP:
                resId = R.drawable.ic_playsequence;
                break;
            case SINGLE:
                resId = R.drawable.ic_playone;
                break;
            default:
                resId = R.drawable.ic_playsequence;
                break;
        }
        return resId;
    }

    private void initData() {
        // The selected item starts at -1, which differs from any real position, so the first
        // selectMusic fills in the track texts.
        musicListAdapter = new MusicListAdapter(MusicControl.getInstance().getMusicList(), getContext(), -1);
        getBinding().idLvMusicList.setAdapter(musicListAdapter);
    }

    private void initListener() {
        getBinding().idIvPlayNextMusic.setOnClickListener(this);
        getBinding().idIvPlayPrevMusic.setOnClickListener(this);
        getBinding().idIvPlayPauseMusic.setOnClickListener(this);
        getBinding().idLvMusicList.setOnItemClickListener(this);
        getBinding().idSbPlayProgress.setOnSeekBarChangeListener(this);
        getBinding().idIvPlayMode.setOnClickListener(this);
    }

    private void initView() {
        // The marquee only scrolls on a single line in the selected state, and a repeat limit of
        // -1 makes it scroll forever.
        getBinding().idTvMusicName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        getBinding().idTvMusicName.setSingleLine(true);
        getBinding().idTvMusicName.setSelected(true);
        getBinding().idTvMusicName.setFocusable(true);
        getBinding().idTvMusicName.setFocusableInTouchMode(true);
        getBinding().idTvMusicName.setMarqueeRepeatLimit(-1);
    }

    private void listMusic(List<? extends Music> musicList) {
        // A null or empty list skips the refresh.
        if (!(musicList == null || musicList.isEmpty())) {
            selectMusic();
        }
    }

    private void selectMusic() {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        requireActivity().runOnUiThread(() -> {
            if (playService != null) {
                Music playingMusic = playService.getPlayingMusic();
                int playingPosition = playService.getPlayingPosition();
                // Texts are rewritten only when the playing position differs from the adapter's
                // selection, so frequent onPublish calls don't redo them. The play/pause icon is
                // refreshed every time.
                if (playingPosition != musicListAdapter.getSelectedItem()) {
                    getBinding().idTvMusicName.setText(playingMusic != null ? playingMusic.getFileName() : null);
                    getBinding().idTvMusicInfo.setText(playingMusic != null ? playingMusic.getArtist() : null);
                    getBinding().idTvMusicTotalTime.setText(TimeUtil.ms2TimeFormat(playingMusic != null ? playingMusic.getDuration() : 0L));
                    // Elapsed time is duration × bar progress / 100: a 200000 ms track at progress
                    // 50 shows 100000 ms formatted.
                    getBinding().idTvMusicPlayTime.setText(TimeUtil.ms2TimeFormat(((playingMusic != null ? playingMusic.getDuration() : 0L) * getBinding().idSbPlayProgress.getProgress()) / 100));
                    musicListAdapter.setSelect(playService.getPlayingPosition());
                }
                // ic_play is shown while playing and ic_muisc_stop otherwise.
                getBinding().idIvPlayPauseMusic.setImageResource(playService.isPlaying() ? R.drawable.ic_play : R.drawable.ic_muisc_stop);
            }
        });
    }

    private void setPlayMode() {
        if (playService != null) {
            PlayModeEnum mode;
            // Cycles LOOP → SHUFFLE → SINGLE → LOOP; any mode not listed moves to LOOP.
            switch (playService.getMode()) {
                case SHUFFLE:
                    mode = PlayModeEnum.SINGLE;
                    break;
                case LOOP:
                    mode = PlayModeEnum.SHUFFLE;
                    break;
                default:
                    mode = PlayModeEnum.LOOP;
                    break;
            }

            playService.setMode(mode);
            getBinding().idIvPlayMode.setImageResource(getPlayModeResId());
        }
    }

    private void showMusicLoadingDialog(boolean loading) {
        requireActivity().runOnUiThread(() -> {
            // A true value shows the loading layout only if the service is bound and still
            // loading. A false value always brings the list back.
            if (loading) {
                if (playService == null) {
                    return;
                }
                if (!playService.isMusicListLoading()) {
                    return;
                }
                getBinding().idLvMusicList.setVisibility(View.GONE);
                getBinding().idLlMusicListLoading.setVisibility(View.VISIBLE);
                return;
            }

            getBinding().idLlMusicListLoading.setVisibility(View.GONE);
            getBinding().idLvMusicList.setVisibility(View.VISIBLE);
        });
    }

    private final ServiceConnection playServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the binder is PlayService's own PlayBinder, which is what gives
            // direct access to the service object.
            playService = ((PlayService.PlayBinder) iBinder).getService();
            playService.setOnPlayEventListener(MusicFragment.this);
            // The list may already be loaded by now, so the view is filled at once. The loading
            // layout appears only if the service is still loading.
            listMusic(playService.getMusicList());

            showMusicLoadingDialog(true);

        }

        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Called on track change; selectMusic compares positions itself.
     */
    public void onChange(Music music) {
        selectMusic();
    }

    public void onClick(View view) {
        // Taps are ignored until the service is bound.
        if (playService != null) {
            switch (view.getId()) {
                case R.id.id_iv_play_mode:
                    setPlayMode();
                    break;
                case R.id.id_iv_play_next_music:
                    playService.next();
                    break;
                case R.id.id_iv_play_pause_music:
                    playService.playPause();
                    break;
                case R.id.id_iv_play_prev_music:
                    playService.prev();
                    break;
                default:
                    break;
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMusicBinding.inflate(inflater, container, false);
        initView();
        // The service is started as well as bound, so it keeps running after an unbind on hide
        // until stopService in onDestroyView. API 26 and later use startForegroundService.
        Intent intent = new Intent(getActivity(), PlayService.class);
        intent.setPackage(requireActivity().getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().startForegroundService(intent);
        } else {
            requireActivity().startService(intent);
        }
        initData();
        initListener();
        bindService();
        return getBinding().getRoot();
    }

    public void onDestroyView() {
        // Playback is paused and the listener detached before the service is stopped. This keeps
        // callbacks from reaching this fragment once its binding is cleared.
        if (playService != null) {
            if (playService.isPlaying()) {
                playService.playPause();
            }
            playService.setOnPlayEventListener(null);
        }

        Intent intent = new Intent(getActivity(), PlayService.class);
        intent.setPackage(requireActivity().getPackageName());
        requireActivity().stopService(intent);

        if (isServiceBind) {
            requireActivity().unbindService(playServiceConnection);
            isServiceBind = false;
        }

        playService = null;
        musicListAdapter = null;
        // This must come before binding is cleared. It runs on the main thread, so the post
        // executes immediately while the binding is still set.
        showMusicLoadingDialog(false);
        super.onDestroyView();
        binding = null;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding repeats the onDestroyView teardown but leaves the service running and the binding
        // set. Showing rebinds, and onServiceConnected restores the listener and the list.
        if (hidden) {
            if (playService != null) {
                if (playService.isPlaying()) {
                    playService.playPause();
                }
                playService.setOnPlayEventListener(null);
            }

            if (isServiceBind) {
                requireActivity().unbindService(playServiceConnection);
                isServiceBind = false;
            }

            playService = null;
            showMusicLoadingDialog(false);
        } else {
            bindService();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playService == null) {
            return;
        }
        // A different row starts that track. Tapping the playing row while it plays does nothing,
        // and tapping it while paused calls play again.
        if (position != playService.getPlayingPosition()) {
            playService.play(position);
            return;
        }

        if (playService.isPlaying()) {
            return;
        }

        playService.play(position);
    }

    public void onListMusic(List<? extends Music> musicList) {
        // The loading layout is hidden before the list refresh.
        showMusicLoadingDialog(false);
        listMusic(musicList);
    }

    public void onMusicFftCapture(byte[] model) {
        if (playService != null) {
            if (playService.isPlaying()) {
                int level = 0;
                // Sums the signed FFT bytes, so positive and negative values cancel.
                for (byte aModel : model) {
                    level += aModel;
                }
                // Scale the FFT sum to a level between 5 and 100; the lowest level turns the light black
                level = (int) (Math.abs(level) * 100.0f / 450);

                // Clamped to 5..100. A sum of ±90 gives 20, any |sum| up to 26 ends at 5, and 450
                // or more gives 100.
                level = Math.min(level, 100);
                level = Math.max(level, 5);
                // Level 5 sends black, so near-silence turns the lights off; other levels use the
                // single music color.
                int color = level == 5 ? Color.BLACK : Utils.getMusicSingleColor();
                BluetoothUtil.getInstance().sendMusicAmplitude(getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(),
                        color,
                        level,
                        true);
            }
        }
    }

    public void onPlayerPause() {
        selectMusic();
    }

    public void onPlayerResume() {
        selectMusic();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the time text here. Programmatic moves come from
        // onPublish, which sets the text itself.
        if (fromUser && playService != null) {
            if (playService.getPlayingMusic() != null) {
                getBinding().idTvMusicPlayTime.setText(TimeUtil.ms2TimeFormat(TimeUtil.progress2Ms(progress, playService.getPlayingMusic())));
            }
        }
    }

    public void onPublish(int progress) {
        // progress is in milliseconds; calcProgress converts it to a bar position for the current
        // track. The bar is left alone while progressPressed is set.
        if (!progressPressed) {
            getBinding().idSbPlayProgress.setProgress(TimeUtil.calcProgress(progress, playService.getPlayingMusic()));
            getBinding().idTvMusicPlayTime.setText(TimeUtil.ms2TimeFormat(progress));
        }
        selectMusic();
    }

    public void onStartLoadingMusic() {
        showMusicLoadingDialog(true);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // From here until release, onPublish stops moving the bar.
        progressPressed = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playService != null) {
            if (playService.getPlayingMusic() != null) {
                int progress = seekBar.getProgress();
                // The seek happens only on release, converting bar position back to milliseconds
                // for the playing track.
                playService.seekTo((int) TimeUtil.progress2Ms(progress, playService.getPlayingMusic()));
            }
        }
        progressPressed = false;
    }

    /**
     * Timer events are ignored.
     */
    public void onTimer(long time) {
    }
}
