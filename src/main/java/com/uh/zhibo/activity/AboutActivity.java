/*
 * Shows the about screen: it sets the layout, sends the back button's clicks to the click handling
 * inherited from BaseActivity, and writes the build's version name into its text view.
 */
package com.uh.zhibo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.uh.zhibo.BuildConfig;
import com.uh.zhibo.R;
import com.uh.zhibo.common.BaseActivity;

/**
 * "关于我们": the app's logo, name and version.
 */
public class AboutActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.about_version_tv)
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        loadView();
        back.setOnClickListener(this);
        // VERSION_NAME is compiled into BuildConfig, so the text always matches the installed
        // build.
        version.setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
