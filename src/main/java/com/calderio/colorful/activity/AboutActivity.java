package com.calderio.colorful.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calderio.colorful.BuildConfig;
import com.calderio.colorful.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version = findViewById(R.id.id_tv_about_version);
        version.setText(getString(R.string.string_about_version, BuildConfig.VERSION_NAME));
    }
}
