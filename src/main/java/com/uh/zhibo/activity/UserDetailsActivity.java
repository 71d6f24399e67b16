/*
 * Shows an anchor's profile header above a list of their published videos. The UserBean comes from
 * the "anchor" intent extra. A header view is inflated, sized to screen width by 272dp, and filled
 * by initHeaderView before getUserVod fetches the videos. If videos come back, the header becomes
 * the adapter's list header. Otherwise the list is hidden, the empty-state view is shown, and the
 * header is placed at the top of linearLayout.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.adapter.UserPublishAdapter;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.VipBean;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.live.VideoActivity;
import com.uh.zhibo.util.DisplayUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.StringUtils;
import com.uh.zhibo.view.CustomTextView;
import com.uh.zhibo.view.recyclerview.PullRefreshLoadRecyclerView;

import java.util.List;

public class UserDetailsActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.user_listview)
    private PullRefreshLoadRecyclerView userListView;
    @id(R.id.container_history_ll)
    private LinearLayout linearLayout;
    @id(R.id.user_nickname_title)
    private CustomTextView nickTitle;
    @id(R.id.none_rl)
    private RelativeLayout noneVideoRl;




    private UserPublishAdapter publishAdapter;
    List<LiveBean> liveBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        loadView();

        // Inflated with no parent, so its layout params are set explicitly below.
        final View view = LayoutInflater.from(UserDetailsActivity.this).inflate(R.layout.layout_details, null);
        back.setOnClickListener(this);

        final UserBean userBean=(UserBean)getIntent().getSerializableExtra("anchor");

        nickTitle.setText(userBean.getNickname());

        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getMobileWidth(UserDetailsActivity.this),
                DisplayUtil.dip2px(272)));
        initHeaderView(userBean,view);
        Requester.getUserVod(userBean.getId(), "", 0, 20, new HttpCallBack<LiveListBean>() {
            @Override
            public void onSucceed(LiveListBean data) {
                liveBeanList = data.getData();
                // The header goes to exactly one parent: the adapter when there are videos,
                // otherwise linearLayout. Index 0 puts it above the empty-state view.
                if (liveBeanList.size() > 0) {
                    publishAdapter = new UserPublishAdapter(UserDetailsActivity.this, liveBeanList, userBean);
                    publishAdapter.addViewHeader(view);
                    userListView.setAdapter(publishAdapter);
                    publishAdapter.setOnItemClickListener(new UserPublishAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, LiveBean bean) {
                            // Attaches the anchor to the clicked bean before passing it to
                            // VideoActivity as "videoBean".
                            bean.setAnchor(userBean);
                            startActivity(new Intent(UserDetailsActivity.this,VideoActivity.class).putExtra("videoBean",bean));
                        }
                    });
                }else {
                    noneVideoRl.setVisibility(View.VISIBLE);
                    userListView.setVisibility(View.GONE);
                    linearLayout.addView(view,0);
                }
            }
        });
    }



    /**
     * Fills the header's avatar, level, inviter, income, nickname and id. The level title is found
     * by matching the user's vip_level_id to an id in the cached VIP list. When that cache has no
     * data, it is fetched, stored through updateVipInfo, and the matching title is set from the
     * callback.
     */
    private void initHeaderView(final UserBean userBean,View view){
        ImageView avatarIv=view.findViewById(R.id.user_avatar_iv);
        CustomTextView nicknameTv=view.findViewById(R.id.user_nickname_tv);
        final CustomTextView levelTv=view.findViewById(R.id.user_level_tv);
        CustomTextView idTv=view.findViewById(R.id.user_id_tv);
        CustomTextView inviteTv=view.findViewById(R.id.user_invite_tv);
        CustomTextView earnTv=view.findViewById(R.id.user_earn_tv);

        ImageLoader.getInstance().displayImage(StringUtils
                        .getAvatarUrl(userBean.getAvatar()),
                avatarIv);

        String vip="";
        if (UserConfig.getVipInfo().getData()!=null) {
            for (int i = 0; i < UserConfig.getVipInfo().getData().size(); i++) {
                if (userBean.getVip_level_id() == UserConfig.getVipInfo().getData().get(i).getId()) {
                    vip = UserConfig.getVipInfo().getData().get(i).getTitle();
                    // The first matching level wins.
                    break;
                }
            }
        }else {
            Requester.getVip(new HttpCallBack<VipListBean>() {
                @Override
                public void onSucceed(VipListBean data) {
                    UserConfig.updateVipInfo(data);
                    for (int i = 0; i < UserConfig.getVipInfo().getData().size(); i++) {
                        if (userBean.getVip_level_id() == UserConfig.getVipInfo().getData().get(i).getId()) {
                            String vip = UserConfig.getVipInfo().getData().get(i).getTitle();
                            levelTv.setText(vip);
                            break;
                        }
                    }
                }
            });
        }


        // Runs before any async fetch returns, so with an empty cache the level shows "" until the
        // callback overwrites it.
        levelTv.setText(vip);
        // With no referee the inviter line shows "无" instead of a nickname.
        if (userBean.getReferee()==null)
        inviteTv.setText("邀请人："+"无");
        else inviteTv.setText("邀请人："+userBean.getReferee().getNickname());
        earnTv.setText("总收入："+userBean.getTotal_recommend_bonus());
        nicknameTv.setText(userBean.getNickname());
        idTv.setText("视界号："+userBean.getO_id());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

}
