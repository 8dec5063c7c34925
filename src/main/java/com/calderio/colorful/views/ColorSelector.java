package com.calderio.colorful.views;

import android.view.View;

/**
 * The swatch rows (adapter.ColorSelectorAdapter) report a tapped or programmatically selected
 * swatch through this listener.
 */
public interface ColorSelector {

    interface OnSelectListener {
        /**
         * @param view     the row whose swatch was selected
         * @param position the swatch index in that row
         * @return true when the selection was consumed
         */
        boolean onSelect(View view, int position);
    }
}
