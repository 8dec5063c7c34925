/*
 * Screen with a back button and one email button. The email button opens an app chooser for an
 * ACTION_SEND_MULTIPLE intent preset with the support recipient and the feedback subject, carrying
 * no body and an empty attachment list.
 */
package com.calderio.colorful.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.calderio.colorful.R;
import com.calderio.colorful.databinding.ActivityFeedbackEmailBinding;

import java.util.ArrayList;

public final class FeedbackEmailActivity extends BaseActivity {
    @Nullable
    private ActivityFeedbackEmailBinding binding;

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String[] email = {"support@feedback.example"};
        String title = getString(R.string.string_feedback_title);
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // An empty stream list is attached, so the multiple-send intent carries no files.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>());
        intent.setType("application/octet-stream");
        startActivity(Intent.createChooser(intent,
                getString(R.string.string_feedback_please_select_email_to_send_feedback)));
    }

    private void sendTo(){
        // For ACTION_SENDTO, the mailto scheme alone targets email apps, and the recipient travels
        // in the Uri instead of EXTRA_EMAIL.
        Uri uri = Uri.parse("mailto:support@feedback.example");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String title = getString(R.string.string_feedback_title);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(intent,
                getString(R.string.string_feedback_please_select_email_to_send_feedback)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.layoutBackAction.idIvBack.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        binding.emailButton.setOnClickListener(v -> sendEmail());
    }
}
