/*
 * Lets the user pick a VIP plan from a grid and pay for it through WeChat. The plan list is cached
 * in the static Constants.vipBeanList: when it is empty, the list is downloaded, its first entry
 * is dropped and the rest is stored; otherwise the cached list is reused. Taps on the grid move
 * the adapter's selectItem. The buy button validates the name and mobile fields, sends the
 * selected plan's id to the server and hands the returned payment fields to
 * MainActivity.payWechat.
 */
package com.uh.zhibo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.uh.zhibo.R;
import com.uh.zhibo.activity.MainActivity;
import com.uh.zhibo.adapter.VipGridAdapter;
import com.uh.zhibo.bean.PayBean;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.common.BaseFragment;
import com.uh.zhibo.util.Constants;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.MobileUtil;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.view.CustomButton;
import com.uh.zhibo.view.CustomEditText;
import com.uh.zhibo.view.GridViewScroll;

public class VipFragment extends BaseFragment {

    @id(R.id.vip_grid) private GridViewScroll vipGrid;

    @id(R.id.name_et) private CustomEditText name;
    @id(R.id.mobile_et) private CustomEditText mobile;

    @id(R.id.buy_vip_btn) private CustomButton buyBtn;

    /**
     * Null until the plan list is available; both the grid tap handler and the purchase path read
     * it.
     */
    private VipGridAdapter vipGridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_vip, null);
        loadView(view);

        buyBtn.setOnClickListener(this);

        // Plans are requested only when the static cache is empty. A request that never succeeds
        // leaves it null, so the next view creation tries again.
        if(Constants.vipBeanList == null){
            Requester.getVip(new HttpCallBack<VipListBean>() {
                @Override
                public void onSucceed(VipListBean data) {
                    // The first server entry is dropped before caching, so grid positions and
                    // indices into vipBeanList both refer to the remaining plans.
                    data.getData().remove(0);
                    Constants.vipBeanList = data.getData();
                    // The grid's own context: the fragment may have left its activity meanwhile.
                    vipGridAdapter = new VipGridAdapter(vipGrid.getContext(), Constants.vipBeanList);
                    vipGrid.setAdapter(vipGridAdapter);
                }
            });
        }else{
            vipGridAdapter = new VipGridAdapter(getActivity(), Constants.vipBeanList);
            vipGrid.setAdapter(vipGridAdapter);
        }

        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(vipGridAdapter != null){
                    // The tapped position is later used directly as the index into vipBeanList.
                    // For example, tapping the third cell sets selectItem to 2 and buys the plan
                    // at index 2.
                    vipGridAdapter.selectItem = position;
                    vipGridAdapter.notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buy_vip_btn:
                // Checks stop at the first failure with a toast, in this order: empty name, empty
                // mobile, then a number rejected by MobileUtil.isMobileNO.
                if(name.getText().toString().isEmpty()){
                    ToastUtil.showLongToast("请输入您的名字");
                    break;
                }

                if(mobile.getText().toString().isEmpty()){
                    ToastUtil.showLongToast("请输入手机号码");
                    break;
                }

                if(!MobileUtil.isMobileNO(mobile.getText().toString())){
                    ToastUtil.showLongToast("手机号码不正确");
                    break;
                }

                if(Constants.vipBeanList != null){
                    // Disabled so that a second order cannot be sent while one is pending.
                    // onComplete re-enables it without checking its success flag.
                    buyBtn.setEnabled(false);
                    Requester.buyVip(name.getText().toString(), mobile.getText().toString(), "wx", "android", "" + Constants.vipBeanList.get(vipGridAdapter.selectItem).getId(),
                            new HttpCallBack<PayBean>() {
                                @Override
                                protected void onComplete(boolean success) {
                                    buyBtn.setEnabled(true);
                                }

                                @Override
                                public void onSucceed(PayBean data) {
                                    // The server's prepay fields are passed unchanged to
                                    // MainActivity.payWechat, which starts the WeChat payment.
                                    MainActivity.payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(), data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                                }
                            });
                }
                break;
        }
    }
}
