/*
 * Checks the online music tab's consent dialog and its navigation on Robolectric's WebView shadow.
 * openTab hosts a new tab in a new activity, and on first creation a dialog asks for agreement.
 * Agreeing loads the site URL from resources with JavaScript on, and the floating buttons then
 * move through history the test pushes into the shadow. The agreement is remembered for a freshly
 * made tab, while disagreeing closes the dialog with nothing loaded.
 */
package com.calderio.colorful.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.calderio.colorful.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OnlineMusicFragmentTest {
    private FragmentActivity host;

    /**
     * Each call builds a new themed activity and replaces its content with a new tab, so the
     * second call really creates the tab again.
     */
    private WebView openTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new OnlineMusicFragment()).commitNow();
        return host.findViewById(R.id.id_wb_music_website);
    }

    @Test
    public void agreeingLoadsTheSiteAndTheMenuNavigates() {
        WebView web = openTab();
        ShadowWebView shadow = shadowOf(web);
        // The agreement dialog is already showing once the tab is attached, and no URL is loaded
        // until it is answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadow.getLastLoadedUrl());

        dialog.findViewById(R.id.tv_agree).performClick();
        String site = host.getString(R.string.string_music_website);
        assertFalse(dialog.isShowing());
        assertEquals(site, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // the site, then a link followed inside it; then back, next and home
        shadow.pushEntryToHistory(site);
        // ShadowWebView keeps its own history list; back, next and home move through it and getUrl
        // follows the current entry.
        shadow.pushEntryToHistory("https://page.example/song");
        host.findViewById(R.id.id_fab_navigation_back).performClick();
        assertEquals(site, web.getUrl());
        host.findViewById(R.id.id_fab_navigation_next).performClick();
        assertEquals("https://page.example/song", web.getUrl());
        host.findViewById(R.id.id_fab_navigation_home).performClick();
        assertEquals(site, web.getUrl());

        // the menu button opens the menu, close folds it
        ViewGroup menu = host.findViewById(R.id.id_fam_navigation_menu);
        View back = host.findViewById(R.id.id_fab_navigation_back);
        assertEquals(View.GONE, back.getVisibility());
        // The last child of the menu group is clicked as the menu button; it unfolds the hidden
        // action buttons such as back.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, back.getVisibility());
        host.findViewById(R.id.id_fab_navigation_close).performClick();
        assertEquals(View.GONE, back.getVisibility());

        // agreeing is remembered: the tab made again loads the site without asking
        ShadowDialog.reset();
        WebView again = openTab();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(site, shadowOf(again).getLastLoadedUrl());
    }

    @Test
    public void disagreeingLeavesThePageBlank() {
        WebView web = openTab();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertFalse(dialog.isShowing());
        // Disagreeing leaves no URL loaded at all.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }
}
