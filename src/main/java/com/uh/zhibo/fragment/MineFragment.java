/*
 * Shows the signed-in user's profile screen and routes taps to other activities. onCreateView
 * inflates the layout, binds the annotated views through loadView, registers this fragment as the
 * click listener for each tappable view and fetches a contact number into tel. onResume refetches
 * the user on every resume, stores it through UserConfig and repaints the avatar, name, ID, level,
 * referee and balance from that stored copy. onClick switches on the tapped view's id and mostly
 * starts an activity, but it gates the authentication screen on level and rank and dials tel only
 * once a number has arrived.
 */
package com.uh.zhibo.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.activity.AboutActivity;
import com.uh.zhibo.activity.AuthenticationActivity;
import com.uh.zhibo.activity.HierarchyActivity;
import com.uh.zhibo.activity.MyInvitationActivity;
import com.uh.zhibo.activity.MyPublishActivity;
import com.uh.zhibo.activity.MyWithdrawlsActivity;
import com.uh.zhibo.activity.PosterActivity;
import com.uh.zhibo.activity.SettingActivity;
import com.uh.zhibo.activity.VipActivity;
import com.uh.zhibo.bean.DefaultStringBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.common.BaseFragment;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.util.ToastUtil;
import com.uh.zhibo.view.CustomTextView;
import com.uh.zhibo.view.RoundImageView;

public class MineFragment extends BaseFragment {

    @id(R.id.my_setting) private ImageView setting;//设置
    @id(R.id.my_avatar_iv) private RoundImageView avatar;//头像
    @id(R.id.my_nickname_tv) private CustomTextView nicknameTv;//昵称
    @id(R.id.my_id_tv) private CustomTextView idTv;//视界号

    @id(R.id.my_level_tv) private CustomTextView levelTv;//会员等级

    @id(R.id.my_invite_tv) private CustomTextView inviteTv;//邀请人

    @id(R.id.my_earn_tv) private CustomTextView earnTv;//总收入

    @id(R.id.my_earn) private CustomTextView myEarn;//提现记录

    @id(R.id.my_level_ll_tv) private CustomTextView myLevelLlTv;//会员等级

    @id(R.id.my_level) private CustomTextView level;//会员层级查看

    @id(R.id.my_publish_ll) private LinearLayout publishLl;//我的发布

    @id(R.id.my_invitation_ll) private LinearLayout invitationLl;//我的邀请

    @id(R.id.my_level_ll) private LinearLayout levelLl;

    @id(R.id.my_authentication) private CustomTextView authentication;//认证主播

    @id(R.id.my_vip) private CustomTextView vip;//开通会员

    @id(R.id.my_poster) private CustomTextView poster;//海报

    @id(R.id.my_contact) private CustomTextView contact;//联系助教

    @id(R.id.my_about) private CustomTextView about;//关于我们

    /**
     * Filled asynchronously by the contact request in onCreateView and empty until that succeeds;
     * onClick treats an empty value as having no number yet.
     */
    private String tel = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_mine,null);
        // The annotated fields are read only after this call on the inflated view, so the listener
        // registration below must stay after it.
        loadView(view);

        // Every listener is this fragment, so a single onClick handles them all by view id; a new
        // tappable view needs both a line here and a case in onClick.
        setting.setOnClickListener(this);

        avatar.setOnClickListener(this);

        publishLl.setOnClickListener(this);

        invitationLl.setOnClickListener(this);

        levelLl.setOnClickListener(this);

        vip.setOnClickListener(this);

        authentication.setOnClickListener(this);

        myEarn.setOnClickListener(this);

        about.setOnClickListener(this);

        contact.setOnClickListener(this);

        level.setOnClickListener(this);

        poster.setOnClickListener(this);

        // Runs once per view creation. A server error is ignored and leaves tel empty, so tapping
        // contact then shows a toast instead of dialing.
        Requester.myContact(new HttpCallBack<DefaultStringBean>() {
            @Override
            protected void onServerError(DefaultStringBean data) {
            }

            @Override
            public void onSucceed(DefaultStringBean data) {
                tel = data.getMboile();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than only the first, so the profile is fetched again each
        // time the fragment returns to the foreground.
        Requester.getUserInfo(UserConfig.getGetuiId(), new HttpCallBack<UserBean>() {
            @Override
            public void onSucceed(UserBean data) {
                // The fetched user is written into the shared UserConfig copy and persisted first,
                // and every field below is read back from that copy rather than from data.
                UserConfig.getUserInfo().setUser(data);
                UserConfig.updateUserInfo(UserConfig.getUserInfo());

                //头像
                ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(UserConfig.getUserInfo().getUser().getAvatar()), avatar);
                //昵称
                nicknameTv.setText(UserConfig.getUserInfo().getUser().getNickname());
                //ID
                idTv.setText("视界号：" + UserConfig.getUserInfo().getUser().getO_id());
                //会员层级
                if(UserConfig.getVipInfo() == null){
                    levelTv.setText("普通用户");
                    myLevelLlTv.setText("普通用户");
                }else{
                    // Finds the user's vip_level_id in the cached VIP list by linear search. For
                    // example, level id 3 against entries with ids 1, 2 and 3 takes the third
                    // title. If no id matches or the list itself is null, the label is left blank.
                    String vip = "";
                    if(UserConfig.getVipInfo().getData() != null ){
                        for (int i = 0; i < UserConfig.getVipInfo().getData().size(); i++){
                            if(UserConfig.getUserInfo().getUser().getVip_level_id() == UserConfig.getVipInfo().getData().get(i).getId()){
                                vip = UserConfig.getVipInfo().getData().get(i).getTitle();
                                break;
                            }
                        }
                    }

                    levelTv.setText(vip);
                    myLevelLlTv.setText(vip);
                }

                //邀请人
                if(UserConfig.getUserInfo().getUser().getReferee() == null) {
                    // Only a missing referee object selects the no-referee text; a referee with an
                    // empty nickname still takes the other branch.
                    inviteTv.setText("邀请人：无");
                } else {
                    inviteTv.setText("邀请人：" + UserConfig.getUserInfo().getUser().getReferee().getNickname());
                }
                //总收入
                earnTv.setText("总收入：" + UserConfig.getUserInfo().getUser().getBalance());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.my_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.my_publish_ll:
                startActivity(new Intent(getActivity(), MyPublishActivity.class));
                break;
            case R.id.my_invitation_ll:
                startActivity(new Intent(getActivity(), MyInvitationActivity.class));
                break;
            case R.id.my_poster:
                startActivity(new Intent(getActivity(), PosterActivity.class));
                break;
            case R.id.my_vip:
                startActivity(new Intent(getActivity(), VipActivity.class));
                break;
            case R.id.my_authentication:
                // Both conditions must hold to block the user. Level 2 with agent rank 4 goes
                // straight to AuthenticationActivity, while level 2 with rank 3 gets the recharge
                // dialog, whose button opens VipActivity.
                if(UserConfig.getUserInfo().getUser().getVip_level_id() < 3 && UserConfig.getUserInfo().getUser().getO_agent_rank() < 4) {
                    DialogUtil.getPublishDialog(getActivity(), "会员充值", "成为金牌导师之后即可开启您的专属直播间，与粉丝们互动。", "去充值", new DialogUtil.CallBack() {
                        @Override
                        public void onCallBack() {
                            startActivity(new Intent(getActivity(), VipActivity.class));
                        }
                    }).show();
                } else {
                    startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                }
                break;
            case R.id.my_earn:
                startActivity(new Intent(getActivity(), MyWithdrawlsActivity.class));
                break;
            case R.id.my_contact:
                // tel stays empty until the contact request succeeds, so a tap before then, or
                // after a server error, shows a toast. Otherwise ACTION_DIAL opens the dialer with
                // the number filled in, without placing the call.
                if(!tel.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + tel)));
                } else {
                    ToastUtil.showLongToast("助教暂未登记手机号");
                }
                break;
            case R.id.my_level:
                startActivity(new Intent(getActivity(), HierarchyActivity.class));
                break;
        }
    }
}
