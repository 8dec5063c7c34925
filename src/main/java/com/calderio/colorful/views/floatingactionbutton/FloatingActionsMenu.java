package com.calderio.colorful.views.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of FloatingActionButtons under a menu button that shows and hides them. It starts
 * collapsed.
 */
public class FloatingActionsMenu extends LinearLayout {
    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        FloatingActionButton menuButton = new FloatingActionButton(getContext());
        menuButton.setImageResource(android.R.drawable.ic_menu_more);
        menuButton.setOnClickListener(v -> setExpanded(!expanded));
        addView(menuButton);
        setExpanded(false);
    }

    public void collapse() {
        setExpanded(false);
    }

    /**
     * Every child but the menu button, the last one, follows the state.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
