/*
 * Small menu screen whose two entries both open MyMoneyActivity and differ only in the "flag"
 * extra: 0 for shishang and 1 for shijie. The back button closes the screen.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.common.BaseActivity;

public class MyWithdrawlsActivity extends BaseActivity {
    @id (R.id.back_iv)private ImageView back;
    @id (R.id.shishang) private TextView shishang;
    @id(R.id.shijie) private TextView shijie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_withdrawls);
        loadView();
        back.setOnClickListener(this);
        shishang.setOnClickListener(this);
        shijie.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag value is the only thing that tells MyMoneyActivity which of the two entries was
        // chosen.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.shijie:
                startActivity(new Intent(MyWithdrawlsActivity.this,MyMoneyActivity.class).putExtra("flag",1));
                break;
            case R.id.shishang:
                startActivity(new Intent(MyWithdrawlsActivity.this,MyMoneyActivity.class).putExtra("flag",0));
                break;
        }
    }
}
