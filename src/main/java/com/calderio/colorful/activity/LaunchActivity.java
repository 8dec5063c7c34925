/*
 * Splash screen that either shows a privacy-policy consent dialog or, after a one-second delay,
 * opens MainActivity and finishes itself. The dialog appears only while the first-enter flag is
 * unset and the language mode is Chinese. Agreeing saves the flag so later launches skip the
 * dialog, while exiting closes the activity. A clickable, colored span in the dialog text opens
 * the flavor's privacy-policy URL.
 */
package com.calderio.colorful.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.calderio.colorful.BuildConfig;
import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.utils.LanguageUtil;
import com.calderio.colorful.utils.Utils;

public class LaunchActivity extends AppCompatActivity {
    /**
     * Tied to the main looper so the delayed start runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because window features must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_launch);
        if (needShowPrivacyPolicy()) {
            showPrivacyPolicy();
        } else {
            enterMain();
        }
    }

    private void enterMain() {
        // Calling finish() after starting MainActivity removes the splash screen from the back
        // stack.
        handler.postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 1000L);
    }

    private boolean needShowPrivacyPolicy() {
        // True only when first enter has not been recorded and the mode is Chinese; every other
        // case goes straight to the main screen.
        return !CurrentModeBean.getFirstEnter(this) && LanguageUtil.isChnMode();
    }

    private void showPrivacyPolicy() {
        @SuppressLint("InflateParams") final View view =
                View.inflate(this, R.layout.privacy_policy_dialog, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.common_dialog);
        dialog.setView(view);
        // The dialog is non-cancelable, so back presses and outside taps cannot dismiss it; the
        // user must choose agree or exit.
        dialog.setCancelable(false);
        AlertDialog mDialog = dialog.create();
        mDialog.show();

        final TextView tvCof = view.findViewById(R.id.tv_cof);
        TextView tvExit = view.findViewById(R.id.tv_exit);
        TextView tvCon = view.findViewById(R.id.tv_con);
        int mode = LanguageUtil.getMode();
        String textInfo = getString(R.string.string_dialog_privacy_policy_msg);
        // The span bounds index into the localized message: by default from character 14 to the
        // end. English and Japanese start at 27, and English also ends at 43. So in English mode
        // the link covers characters 27 to 42, since the end index is exclusive.
        int start = 14, end = textInfo.length();
        if (mode == LanguageUtil.EN_MODE || mode == LanguageUtil.JP_MODE)
            start = 27;
        if (mode == LanguageUtil.EN_MODE)
            end = 43;
        SpannableStringBuilder builder = new SpannableStringBuilder(textInfo);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                jumpWeb();
            }
        };
        // The clickable span and the color span cover the same range, so the colored text is
        // exactly the tappable link.
        builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorBlue));
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCon.setText(builder);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps in a TextView.
        tvCon.setMovementMethod(LinkMovementMethod.getInstance());
        tvCof.setOnClickListener(v -> {
            // The flag is saved before entering the main screen, so the dialog is not shown on
            // later launches.
            CurrentModeBean.saveFirstEnter(this, true);
            mDialog.dismiss();
            enterMain();
        });
        tvExit.setOnClickListener(v -> {
            mDialog.dismiss();
            finish();
        });
    }

    private void jumpWeb() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The URL depends on the build flavor. ACTION_VIEW hands it to whatever app handles that
        // link.
        String url = Utils.getPrivacyPolicyUrl(BuildConfig.FLAVOR);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including enterMain's delayed
        // start, so a destroyed splash never opens MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
