package com.calderio.colorful.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.databinding.ActivityOnlineWebViewBinding;
import com.calderio.colorful.databinding.DialogAgreeToBrowserBinding;

/**
 * Shows the music website in a web view, once the user has agreed to browse it. The floating menu
 * goes back, forward, home (the site again) and closes itself.
 */
public class OnlineMusicFragment extends Fragment {
    private ActivityOnlineWebViewBinding binding;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ActivityOnlineWebViewBinding.inflate(inflater, container, false);
        WebView webView = binding.idWbMusicWebsite;
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        binding.idFabNavigationBack.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
        binding.idFabNavigationNext.setOnClickListener(v -> {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        });
        binding.idFabNavigationHome.setOnClickListener(v -> loadWebsite());
        binding.idFabNavigationClose.setOnClickListener(v -> binding.idFamNavigationMenu.collapse());
        if (CurrentModeBean.getAgreeBrowser(requireContext())) {
            loadWebsite();
        } else {
            showAgreeDialog(inflater);
        }
        return binding.getRoot();
    }

    private void loadWebsite() {
        binding.idWbMusicWebsite.loadUrl(getString(R.string.string_music_website));
    }

    /**
     * Only agreeing is saved. Disagreeing leaves the page blank, and the dialog comes again the
     * next time the tab is created.
     */
    private void showAgreeDialog(LayoutInflater inflater) {
        DialogAgreeToBrowserBinding dialogBinding = DialogAgreeToBrowserBinding.inflate(inflater);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.common_dialog)
                .setView(dialogBinding.getRoot())
                .setCancelable(false)
                .create();
        dialogBinding.tvAgree.setOnClickListener(v -> {
            CurrentModeBean.saveAgreeBrowser(requireContext(), true);
            dialog.dismiss();
            loadWebsite();
        });
        dialogBinding.tvDisagree.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
