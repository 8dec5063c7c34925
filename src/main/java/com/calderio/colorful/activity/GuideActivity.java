/*
 * Shows a swipeable sequence of full-screen guide pages in a ViewPager, with a row of dots beneath
 * it, one per page. onCreate builds the pages first, because initPoint sizes the dot array from
 * viewList, and then wires the back button. Each page change recolors the dots so that only the
 * dot at the selected position is white.
 */
package com.calderio.colorful.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.calderio.colorful.BuildConfig;
import com.calderio.colorful.R;
import com.calderio.colorful.adapter.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager vp;
    private List<View> viewList;
    private ViewGroup vg;
    private ImageView iv_point, ivBack;
    private ImageView[] ivPointArray;

    /**
     * The winunite flavor has 8 guide pages, every other flavor 9.
     */
    private static final int GUIDE_IMAGE_COUNT = TextUtils.equals(BuildConfig.FLAVOR, "winunite") ? 8 : 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        initViewPager();
        initPoint();
        ivBack = findViewById(R.id.id_iv_back);
        ivBack.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager管理的页面
     */
    private void initViewPager() {
        // Each page is a bare ImageView scaled with FIT_XY, created by a count-based loop.
        // GuidePageAdapter receives the list and this activity.
        vp = findViewById(R.id.guide_vp);
        viewList = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < GUIDE_IMAGE_COUNT; i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewList.add(iv);
        }
        vp.setAdapter(new GuidePageAdapter(viewList, this));
        // Keeps one page on each side of the current page alive.
        vp.setOffscreenPageLimit(1);
        vp.setOnPageChangeListener(this);
    }

    private void initPoint() {
        vg = findViewById(R.id.guide_ll_point);
        // One dot per page. The array index matches the page position, so onPageSelected can
        // address dots directly.
        ivPointArray = new ImageView[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            iv_point = new ImageView(this);
            // Each dot is 20 by 20 pixels with 10-pixel margins at start and end, so it takes 40
            // pixels of row width. For example, 9 pages need a 360-pixel row.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMarginStart(10);
            params.setMarginEnd(10);
            iv_point.setLayoutParams(params);
            ivPointArray[i] = iv_point;
            // Page 0 is shown first, so its dot starts white.
            if (i == 0) {
                iv_point.setBackgroundResource(R.drawable.guide_dot_white);
            } else {
                iv_point.setBackgroundResource(R.drawable.guide_dot_black);
            }

            vg.addView(ivPointArray[i]);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.id_iv_back:
                // Back just finishes the activity; no other view uses this listener.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot is set white and every other index black, so selecting page 3 leaves
        // only ivPointArray[3] white. The bound equals viewList.size(), because initViewPager
        // created GUIDE_IMAGE_COUNT pages.
        for (int j = 0; j < GUIDE_IMAGE_COUNT; j++) {
            ivPointArray[position].setBackgroundResource(R.drawable.guide_dot_white);
            if (position != j)
                ivPointArray[j].setBackgroundResource(R.drawable.guide_dot_black);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
