/*
 * Serves a fixed list of views to a ViewPager, attaching each one when the pager asks for its page
 * and detaching it when the pager drops it. The page's guide picture is set each time it is
 * attached.
 */
package com.calderio.colorful.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calderio.colorful.R;

import java.util.List;

/**
 * Pages of the guide: each of GuideActivity's image views shows its guide picture.
 */
public class GuidePageAdapter extends PagerAdapter {
    /**
     * Indexed by page position, so the view list may hold at most nine views.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.ic_guide_1, R.drawable.ic_guide_2,
            R.drawable.ic_guide_3, R.drawable.ic_guide_4, R.drawable.ic_guide_5, R.drawable.ic_guide_6,
            R.drawable.ic_guide_7, R.drawable.ic_guide_8, R.drawable.ic_guide_9};

    private final List<View> viewList;
    private final Context context;

    public GuidePageAdapter(List<View> viewList, Context context) {
        this.viewList = viewList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are the views themselves, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        ((ImageView) view).setImageDrawable(context.getDrawable(GUIDE_IMAGES[position]));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
