/*
 * Shows a row of icons, each opening either an email composer or a web page. onCreate fills
 * btnActions, which maps each icon's view id to a pair of mail address and URL. onCreateView
 * routes all seven icons to the single onClick, which looks up the tapped id and launches the
 * matching intent. Each entry sets exactly one of the two values.
 */
package com.calderio.colorful.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;

import java.util.HashMap;
import java.util.Map;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Keyed by view id. first is an address for a mailto intent, second is a URL for ACTION_VIEW,
     * and null means that kind of action is unused. The map is filled in onCreate, before the view
     * and its click listeners exist.
     */
    private final Map<Integer, Pair<String, String>> btnActions = new HashMap<>();

    @Override
    public void onClick(View v) {
        Pair<String, String> action = btnActions.get(v.getId());
        // Ids with no entry are ignored.
        if (action != null) {
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps. With no app to
            // handle it, the tap does nothing.
            try {
                if (action.first != null) {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + action.first)));
                }

                // Checked independently of first, so an entry with both values set would launch
                // two activities in turn.
                if (action.second != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.second)));
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each icon id gets one pair; adding an icon needs an entry here and a listener in
        // onCreateView.
        btnActions.put(R.id.id_iv_amazon, new Pair<>("service@examplebrand.example", null));
        btnActions.put(R.id.id_iv_facebook, new Pair<>(null, "https://www.facebook.com/examplebrand/"));
        btnActions.put(R.id.id_iv_pinterest, new Pair<>(null, "https://www.pinterest.com/examplebrand/"));
        btnActions.put(R.id.id_iv_shopping_cart, new Pair<>(null, "https://www.examplebrand.example"));
        btnActions.put(R.id.id_iv_twitter, new Pair<>(null, "https://twitter.com/examplebrand"));
        btnActions.put(R.id.id_iv_winunite, new Pair<>("support@examplebrand.example", null));
        btnActions.put(R.id.id_iv_youtube, new Pair<>(null, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/featured"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_more, container, false);
        ImageView shoppingCart = view.findViewById(R.id.id_iv_shopping_cart);
        ImageView amazon = view.findViewById(R.id.id_iv_amazon);
        ImageView facebook = view.findViewById(R.id.id_iv_facebook);
        ImageView pinterest = view.findViewById(R.id.id_iv_pinterest);
        // The icon with id id_iv_winunite is kept as supportMail; its entry opens a mail composer.
        ImageView supportMail = view.findViewById(R.id.id_iv_winunite);
        ImageView twitter = view.findViewById(R.id.id_iv_twitter);
        ImageView youtube = view.findViewById(R.id.id_iv_youtube);
        // All seven icons share onClick, which tells them apart only through the id lookup in
        // btnActions.
        shoppingCart.setOnClickListener(this);
        amazon.setOnClickListener(this);
        facebook.setOnClickListener(this);
        pinterest.setOnClickListener(this);
        supportMail.setOnClickListener(this);
        twitter.setOnClickListener(this);
        youtube.setOnClickListener(this);
        return view;
    }
}
