/*
 * Shows one of two balances of the signed-in user, chosen by the "flag" extra: 0, the default,
 * shows getMoney_ss, and any other value shows getMoney. The withdraw button opens
 * WithdrawalsActivity with the flag reduced to 0 or 1. The balance text is rewritten from cached
 * UserConfig data on each resume, and again after the refetch that onActivityResult starts.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;

public class MyMoneyActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.my_money_num)
    private TextView money;
    @id(R.id.my_money_get_btn)
    private Button getMoney;

    /**
     * Read once from the intent in onCreate; 0 when the extra is absent.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        loadView();

        flag = getIntent().getIntExtra("flag", 0);
        back.setOnClickListener(this);
        getMoney.setOnClickListener(this);
    }

    /**
     * WithdrawalsActivity answers result 13 after a request was submitted: the user is fetched
     * again, so the lowered balance shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 13){
            Requester.getUserInfo(UserConfig.getGetuiId(), new HttpCallBack<UserBean>() {
                @Override
                public void onSucceed(UserBean data) {
                    UserConfig.getUserInfo().setUser(data);
                    UserConfig.updateUserInfo(UserConfig.getUserInfo());

                    // Same branch as onResume, so the refreshed text keeps the label already
                    // shown.
                    if(flag == 0){
                        money.setText("视商余额：" + UserConfig.getUserInfo().getUser().getMoney_ss());
                    }else{
                        money.setText("视界余额：" + UserConfig.getUserInfo().getUser().getMoney());
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the same extra as flag; on resume the cached value shows until any refetch from
        // onActivityResult writes the text again.
        if(getIntent().getIntExtra("flag", 0) == 0){
            money.setText("视商余额：" + UserConfig.getUserInfo().getUser().getMoney_ss());
        }else{
            money.setText("视界余额：" + UserConfig.getUserInfo().getUser().getMoney());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.my_money_get_btn:
                Intent intent = new Intent(MyMoneyActivity.this, WithdrawalsActivity.class);
                // Any non-zero flag, for example 5, is sent on as 1.
                if(flag == 0){
                    intent.putExtra("flag", 0);
                }else{
                    intent.putExtra("flag", 1);
                }
                // Request code 0; onActivityResult checks only the result code, not this request
                // code.
                startActivityForResult(intent, 0);
                break;
        }
    }
}
