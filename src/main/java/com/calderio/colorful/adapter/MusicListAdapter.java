/*
 * Shows a list of Music in a ListView, reusing recycled row views. It keeps one selected position
 * that setSelect moves, redrawing all rows. Each row's text colour is chosen from two colour
 * resources by comparing its position with that selection.
 */
package com.calderio.colorful.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.Music;

import java.util.List;

/**
 * Rows of the music list: name and artist, the selected (playing) row in the highlight colour.
 */
public class MusicListAdapter extends BaseAdapter {
    private final List<Music> musicList;
    private final Context context;
    /**
     * A position in musicList; a value outside its range, such as -1, highlights no row.
     */
    private int selectedItem;

    public MusicListAdapter(List<Music> musicList, Context context, int selectedItem) {
        this.musicList = musicList;
        this.context = context;
        this.selectedItem = selectedItem;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelect(int position) {
        selectedItem = position;
        // Redraws so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Music getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        }
        Music music = musicList.get(position);
        TextView name = view.findViewById(R.id.id_tv_music_row_name);
        TextView artist = view.findViewById(R.id.id_tv_music_row_artist);
        name.setText(music.getFileName());
        artist.setText(music.getArtist());
        // Both colours are set on every bind, since a recycled row may still carry the highlight
        // from an earlier position.
        int color = ContextCompat.getColor(context, position == selectedItem
                ? R.color.music_row_selected : R.color.music_row_text);
        name.setTextColor(color);
        artist.setTextColor(color);
        return view;
    }
}
