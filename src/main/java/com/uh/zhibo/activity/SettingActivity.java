/*
 * Settings screen that shows the app's cache size, clears the cache, opens the About screen and
 * logs the user out. Logging out asks for confirmation and then calls the server. When the request
 * completes, the stored request token is cleared and the login screen starts in a fresh task, so
 * the back button cannot return to logged-in screens.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.DefaultIntBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.DataCleanUtil;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.view.CustomButton;
import com.uh.zhibo.view.CustomTextView;

public class SettingActivity extends BaseActivity {
    @BaseActivity.id(R.id.back_iv)
    private ImageView back;
    @BaseActivity.id(R.id.cache_tv)
    private CustomTextView cache;
    @BaseActivity.id(R.id.clear_cache_tv)
    private CustomTextView clearCache;
    @BaseActivity.id(R.id.logout_btn)
    private CustomButton logout;
    @BaseActivity.id(R.id.my_about)
    private CustomTextView about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        loadView();
        back.setOnClickListener(this);
        about.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        logout.setOnClickListener(this);
        // If reading the size throws, the exception is only printed and the label keeps its layout
        // text.
        try {
            cache.setText(DataCleanUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.clear_cache_tv:
                // The size is read again after clearing, so the label shows what is left rather
                // than the old value.
                DataCleanUtil.clearAllCache(this);
                try {
                    cache.setText(DataCleanUtil.getTotalCacheSize(this));
                    // The confirmation toast is inside the try, so it only appears when the new
                    // size could be read.
                    ToastUtil.showShortToast("已清除所有的缓存数据");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.my_about:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.logout_btn:
                DialogUtil.getConfirmDialog(this, "温馨提示", "亲，确认退出当前账号吗？", new DialogUtil.CallBack() {
                    @Override
                    public void onCallBack() {
                        Requester.logout(new HttpCallBack<DefaultIntBean>() {
                            // This empty override replaces the inherited server-error handling for
                            // this request; onComplete below still runs.
                            @Override
                            protected void onServerError(DefaultIntBean data) {
                            }

                            @Override
                            protected void onComplete(boolean success) {
                                // The token is cleared whatever success reports, so the user is logged
                                // out locally even if the request failed.
                                UserConfig.setRequestToken("");
                                finish();
                                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                // CLEAR_TASK with NEW_TASK removes every activity in the task, so
                                // the login screen becomes the only screen left.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                    }
                }).show();
                break;
        }

    }
}
