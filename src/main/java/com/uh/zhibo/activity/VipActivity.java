/*
 * Lets the user pick a VIP level and pay for it through ShareActivity's WeChat payment flow.
 * Levels come from Constants.vipBeanList, which is filled on the first visit and reused
 * afterwards. The grid adapter's selectItem holds the chosen position. Buying checks name and
 * phone, then sends buyVip with "wx", "android" and the chosen level's id, and passes the returned
 * pay fields to payWechat. When ShareActivity reports payment success, the user profile is fetched
 * again and stored.
 */
package com.uh.zhibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.uh.zhibo.R;
import com.uh.zhibo.adapter.VipGridAdapter;
import com.uh.zhibo.bean.PayBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.MobileUtil;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.view.CustomButton;
import com.uh.zhibo.view.CustomEditText;
import com.uh.zhibo.view.GridViewScroll;

public class VipActivity extends ShareActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.vip_grid)
    private GridViewScroll vipGrid;
    @id(R.id.buy_vip_btn)
    private CustomButton buyBtn;
    @id(R.id.name_et)
    private CustomEditText name;
    @id(R.id.mobile_et)
    private CustomEditText mobile;

    private VipGridAdapter vipGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        loadView();

        back.setOnClickListener(this);
        buyBtn.setOnClickListener(this);

        // The level list is requested only while the shared cache is empty.
        if (Constants.vipBeanList == null) {
            Requester.getVip(new HttpCallBack<VipListBean>() {
                @Override
                public void onSucceed(VipListBean data) {
                    // The first entry is dropped before caching, so grid positions index the
                    // trimmed list. Example: with four levels returned, the grid shows three, and
                    // position 0 is the server's second.
                    data.getData().remove(0);
                    Constants.vipBeanList = data.getData();
                    vipGridAdapter = new VipGridAdapter(VipActivity.this, Constants.vipBeanList);

                    vipGrid.setAdapter(vipGridAdapter);
                }
            });
        } else {
            vipGridAdapter = new VipGridAdapter(VipActivity.this, Constants.vipBeanList);
            vipGrid.setAdapter(vipGridAdapter);
        }
        // The click listener is set before the async load can finish, so it checks the adapter for
        // null.
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记录选中项并刷新
                if (vipGridAdapter != null) {
                    vipGridAdapter.selectItem = position;
                    vipGridAdapter.notifyDataSetChanged();
                }
            }
        });


    }



    @Override
    protected void onWechatPaySuccess() {
        super.onWechatPaySuccess();

        // Refetches the user by getui id, puts the result into the stored user info and saves it.
        Requester.getUserInfo(UserConfig.getGetuiId(), new HttpCallBack<UserBean>() {
            @Override
            public void onSucceed(UserBean data) {

                //更新我的信息
                UserConfig.getUserInfo().setUser(data);
                UserConfig.updateUserInfo(UserConfig.getUserInfo());

                ToastUtil.showLongToast("购买成功");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.buy_vip_btn:

                if (name.getText().toString().isEmpty()) {
                    ToastUtil.showLongToast("请输入您的名字");
                    return;
                }
                if (mobile.getText().toString().isEmpty()) {
                    ToastUtil.showLongToast("请输入手机号码");
                    return;
                }
                if (!MobileUtil.isMobileNO(mobile.getText().toString())) {
                    ToastUtil.showLongToast("手机号码不正确");
                    return;
                }

                // Purchase only runs once the level list is loaded. selectItem indexes the same
                // list the grid shows.
                if (Constants.vipBeanList != null) {
                    // Disabled to block a second order while one is pending; onComplete re-enables
                    // it on either outcome.
                    buyBtn.setEnabled(false);
                    Requester.buyVip(name.getText().toString(), mobile.getText().toString(),
                            "wx", "android",
                            Constants.vipBeanList.get(vipGridAdapter.selectItem).getId() + "", new HttpCallBack<PayBean>() {
                                @Override
                                protected void onComplete(boolean success) {
                                    buyBtn.setEnabled(true);
                                }

                                @Override
                                public void onSucceed(PayBean data) {
                                   // Hands the server's signed payment fields to ShareActivity's
                                   // payWechat in the order it expects.
                                   payWechat(data.getAppid(),data.getPartnerid(),data.getPrepayid(),data.getNoncestr(),
                                           data.getTimestamp(),data.getPackage(),data.getSign());
                                }
                            });
                }

                break;
        }
    }
}
