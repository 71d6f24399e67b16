/*
 * Sign-in screen that sends the user straight to MainActivity when UserConfig already reports a
 * login, and otherwise offers a WeChat sign-in button and a clause link. Sign-in outcomes come
 * back through the ShareActivity callbacks; each of the three overridden here re-enables the
 * WeChat button, and success also stores the user info and request token before opening
 * MainActivity. On each resume on API 23 or later, PermissionsActivity is launched if phone-state
 * permission is missing, and a denied result closes this screen. A server version check shows a
 * dialog whose button finishes the activity.
 */
package com.uh.zhibo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.DefaultIntBean;
import com.uh.zhibo.bean.UserInfoBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.PermissionsUtil;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.view.CustomTextView;

public class LoginActivity extends ShareActivity {
    @id(R.id.login_iv_wechat)
    private CustomTextView wechat;
    @id(R.id.login_tv_clause)
    private CustomTextView clause;

    static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };
    private PermissionsUtil mPermissionsUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored token means the user is still signed in.
        if (UserConfig.isLogined()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here keeps the layout and listener setup from running on an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        loadView();
        wechat.setOnClickListener(this);
        clause.setOnClickListener(this);

        // mPermissionsUtil stays null below API 23, so onResume must test the same bound before
        // using it.
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionsUtil = new PermissionsUtil(this);
        }

        clause.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
        clause.getPaint().setAntiAlias(true);


        Requester.getVersionCode(new HttpCallBack<DefaultIntBean>() {
            @Override
            public void onSucceed(DefaultIntBean data) {
                // For example, a server code of 12 against an installed 11 shows the dialog; if
                // getVersionCode fell back to 0, any positive server code shows it.
                if(data.getData() > getVersionCode()){
                    DialogUtil.getDialog(LoginActivity.this, "温馨提示", "已有新版本, 请前往更新", "好的", new DialogUtil.CallBack(){
                        @Override
                        public void onCallBack() {
                            finish();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_iv_wechat:
                bindWechat();
                break;
            case R.id.login_tv_clause:
                startActivity(new Intent(this, HierarchyActivity.class));
                break;
        }
    }

    @Override
    public void onLoginSucceed(UserInfoBean userInfo) {
        super.onLoginSucceed(userInfo);
        // The button is turned back on so another sign-in attempt can be made.
        wechat.setEnabled(true);
        UserConfig.updateUserInfo(userInfo);
        // Storing the token is what lets a later onCreate skip this screen.
        UserConfig.setRequestToken(userInfo.getToken());
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginFail() {
        super.onLoginFail();
        wechat.setEnabled(true);
    }

    @Override
    protected void onShareSucess() {
        super.onShareSucess();
        wechat.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            if (mPermissionsUtil.lacksPermissions(PERMISSIONS)) {
                // Request code 0; the outcome arrives in onActivityResult below.
                PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
            }
        }
    }

    public int getVersionCode(){
        // Stays 0 when the package lookup throws, which makes any positive server version count as
        // newer.
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the denied result closes the screen; any other result leaves it open, and the next
        // onResume checks again.
        if(resultCode==PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }
}
