/*
 * Collects a written question, an optional contact line, and at most one picture and one video,
 * then hands them to an email app through a chooser. Tapping an add button first asks for the
 * matching media-read permission through XXPermissions. When the permission is granted, a
 * GetContent launcher opens the system picker, and its callback stores the chosen Uri in photoUri
 * or videoUri and updates the preview. The remove buttons clear those fields again. Submit checks
 * that the question is non-empty, then builds an ACTION_SEND_MULTIPLE intent whose stream list
 * holds whichever Uris are still set.
 */
package com.calderio.colorful.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calderio.colorful.R;
import com.calderio.colorful.databinding.ActivityFeedbackBinding;
import com.calderio.colorful.permission.PermissionInterceptor;
import com.calderio.colorful.utils.ToastUtil;
import com.calderio.colorful.utils.Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public final class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    @Nullable
    private ActivityFeedbackBinding binding;
    @Nullable
    private Uri photoUri;
    @Nullable
    private Uri videoUri;

    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. A null Uri means the user backed out of the picker, so the earlier
     * selection and preview stay as they were.
     */
    @NonNull
    private final ActivityResultLauncher<String> takePhoto = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            uri -> {
                if (uri != null) {
                    photoUri = uri;
                    // Glide loads the picked image into the add button itself, so the button
                    // doubles as the preview until remove resets it to the add icon.
                    Glide.with(this).load(uri).into(binding.idIvPictureAdd);
                    binding.idTvPictureRemove.setVisibility(View.VISIBLE);
                }
            });

    @NonNull
    private final ActivityResultLauncher<String> takeVideo = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            uri -> {
                if (uri != null) {
                    videoUri = uri;
                    // Videos get no thumbnail; the add button just switches to a generic video
                    // icon to show that something is attached.
                    binding.idIvVideoAdd.setImageResource(R.drawable.ic_video);
                    binding.idTvVideoRemove.setVisibility(View.VISIBLE);
                }
            });

    void showLocalPicture() {
        takePhoto.launch("image/*");
    }

    void showLocalVideo() {
        takeVideo.launch("video/*");
    }

    /**
     * Type 1 means picture, and any other value takes the video branch. onGranted acts only on 1
     * or 2, so any other value requests the video permission and then does nothing.
     */
    private void checkPermission(int type) {
        String message;
        String permission;
        if (type == 1) {
            message = getString(R.string.no_images_permission);
            permission = Permission.READ_MEDIA_IMAGES;
        } else {
            message = getString(R.string.no_video_permission);
            permission = Permission.READ_MEDIA_VIDEO;
        }
        // The request goes through PermissionInterceptor. The picker opens only from onGranted, so
        // a denied request never reaches the launchers.
        XXPermissions.with(this).permission(permission)
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        switch (type) {
                            case 1:
                                showLocalPicture();
                                break;
                            case 2:
                                showLocalVideo();
                                break;
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // Runs the interface's default onDenied first, then shows the toast chosen
                        // above for images or video.
                        OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                        ToastUtil.showToast(FeedbackActivity.this, message);
                    }
                });
    }

    /**
     * The two size checks are independent. If both are true, the second block runs last, and its
     * 200/250 values overwrite the small-phone 20/40 values.
     */
    private void initView() {
        View llPicture = binding.llPicture;
        View llVideo = binding.llVideo;
        if (Utils.isSmallPhone()) {
            //控制图片和视频的大小
            ViewGroup.LayoutParams params = binding.idIvPictureAdd.getLayoutParams();
            // These sizes are raw pixels, not dp.
            params.width = 20;
            params.height = 20;
            binding.idIvPictureAdd.setLayoutParams(params);
            // The same params object is set on both add buttons, so the picture and video slots
            // get one size.
            binding.idIvVideoAdd.setLayoutParams(params);

            ViewGroup.LayoutParams params_layout = llPicture.getLayoutParams();
            params_layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params_layout.height = 40;

            llPicture.setLayoutParams(params_layout);
            llVideo.setLayoutParams(params_layout);
        }
        int height = Utils.getPhoneHeight();
        if (height <= 1776) {
            //控制图片和视频的大小
            ViewGroup.LayoutParams params = binding.idIvPictureAdd.getLayoutParams();
            params.width = 200;
            params.height = 200;
            binding.idIvPictureAdd.setLayoutParams(params);
            binding.idIvVideoAdd.setLayoutParams(params);

            ViewGroup.LayoutParams params_layout = llPicture.getLayoutParams();
            params_layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params_layout.height = 250;

            llPicture.setLayoutParams(params_layout);
            llVideo.setLayoutParams(params_layout);
        }
    }

    private void initListener() {
        binding.layoutBackAction.idIvBack.setOnClickListener(this);
        binding.idTvPictureRemove.setOnClickListener(this);
        binding.idTvVideoRemove.setOnClickListener(this);
        binding.idIvPictureAdd.setOnClickListener(this);
        binding.idIvVideoAdd.setOnClickListener(this);
        binding.idTvSubmit.setOnClickListener(this);
    }

    private void send() {
        // Only the question is required. A question made only of spaces still passes, because
        // TextUtils.isEmpty checks length alone.
        String question = binding.idEtQuestion.getText().toString();
        if (TextUtils.isEmpty(question)) {
            ToastUtil.showToast(this,
                    getString(R.string.string_feedback_please_enter_feedback));
            return;
        }
        sendEmail();
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String[] email = {"support@feedback.example"};
        String title = getString(R.string.string_feedback_title);
        String content;
        // Without contact info, the body is just the question. With it, the question, the label
        // and the contact are joined by newlines and indentation, and trimIndent strips the shared
        // five-space indent and the first and last blank lines. For example, question "Crash" and
        // contact "123" become "Crash", then a blank line, then the label followed by "123".
        if (TextUtils.isEmpty(binding.idEtContact.getText().toString())) {
            content = binding.idEtQuestion.getText().toString();
        } else {
            content = "\n     " + binding.idEtQuestion.getText()
                    + "\n     \n     " + getString(R.string.string_feedback_contact_information) + binding.idEtContact.getText() + "\n     ";
            content = StringsKt.trimIndent(content);
        }
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The list may be empty when nothing is attached, and it is still put as EXTRA_STREAM.
        ArrayList<Uri> uris = new ArrayList<>();
        if (photoUri != null)
            uris.add(photoUri);
        if (videoUri != null)
            uris.add(videoUri);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // A generic octet-stream type, rather than image or video, lets one type cover a mixed
        // photo and video attachment list.
        intent.setType("application/octet-stream");
        // Wrapping the intent in a chooser makes the user pick the mail app on every send.
        startActivity(Intent.createChooser(intent,
                getString(R.string.string_feedback_please_select_email_to_send_feedback)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before initView and initListener, because both dereference it.
        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        initListener();
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; the back id belongs to the included back-action
        // layout.
        switch (view.getId()) {
            case R.id.id_iv_back:
                getOnBackPressedDispatcher().onBackPressed();
                break;
            case R.id.id_tv_picture_remove:
                photoUri = null;
                binding.idIvPictureAdd.setImageResource(R.drawable.ic_add);
                binding.idTvPictureRemove.setVisibility(View.GONE);
                break;
            case R.id.id_tv_video_remove:
                videoUri = null;
                binding.idIvVideoAdd.setImageResource(R.drawable.ic_add);
                binding.idTvVideoRemove.setVisibility(View.GONE);
                break;
            case R.id.id_iv_picture_add:
                checkPermission(1);
                break;
            case R.id.id_iv_video_add:
                checkPermission(2);
                break;
            case R.id.id_tv_submit:
                send();
                break;
        }
    }
}
