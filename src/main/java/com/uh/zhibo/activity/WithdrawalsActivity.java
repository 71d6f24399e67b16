/*
 * Lets the user request a withdrawal. onCreate binds the views through loadView and reads a "flag"
 * extra, which chooses the balance to check and the type code sent to the server. On submit, the
 * amount must be non-empty, no larger than the chosen balance, and strictly between 0 and 20000
 * before Requester.applyMoney is called. On success, it returns result code 13 to the caller and
 * closes. A history link opens WithdrawalsHistoryActivity.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;

public class WithdrawalsActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.get_money_num)
    private EditText num;
    @id(R.id.get_money_extra)
    private EditText extra;
    @id(R.id.get_money_btn)
    private Button getMoneyBtn;
    @id(R.id.get_money_history)
    private TextView history;

    /**
     * Set from the intent extra "flag", with 0 if absent. 0 checks the getMoney_ss balance and
     * sends type "1", and any other value checks getMoney and sends "0".
     */
    private int flag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        loadView();
        back.setOnClickListener(this);
        getMoneyBtn.setOnClickListener(this);
        history.setOnClickListener(this);

        flag = getIntent().getIntExtra("flag", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.get_money_btn:

                // The empty check comes first because every later step parses this text as an
                // integer.
                if (num.getText().toString().isEmpty()){
                    ToastUtil.showLongToast("请输入提现数额");
                    return;
                }else {
                    if (flag == 0) {
                        if (UserConfig.getUserInfo().getUser().getMoney_ss() < Integer.valueOf(num.getText().toString())){
                            ToastUtil.showLongToast("余额不足");
                            return;
                        }
                    }else {
                        if (UserConfig.getUserInfo().getUser().getMoney() < Integer.valueOf(num.getText().toString())){
                            ToastUtil.showLongToast("余额不足");
                            return;
                        }
                    }
                }

                // Both bounds are exclusive, so 1 to 19999 passes, while 0 and 20000 show the
                // range prompt. This runs after the balance check, so an amount over the balance
                // is reported as a shortfall even if it is out of range.
                if (Integer.valueOf(num.getText().toString())>0 && Integer.valueOf(num.getText().toString()) < 20000) {
                    Requester.applyMoney(flag==0?"1":"0", num.getText().toString(), extra.getText().toString(), new HttpCallBack<LiveBean>() {
                        @Override
                        public void onSucceed(LiveBean data) {
                            ToastUtil.showLongToast("申请成功，请耐心等待审核");
                            // Lets the caller know a request was submitted, for example so it can
                            // refresh the balance.
                            setResult(13);
                            finish();
                        }
                    });
                }else {
                    ToastUtil.showShortToast("体现金额介于0—20000之间");
                }
                break;
            case R.id.get_money_history:
                Intent intent = new Intent(this, WithdrawalsHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }
}
