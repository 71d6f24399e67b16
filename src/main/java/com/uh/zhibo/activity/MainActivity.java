/*
 * Home screen that hosts four tab fragments in R.id.main_fl and switches between them with a
 * RadioGroup, hiding all existing fragments and then adding or showing the chosen one in a single
 * transaction. Start-up fires several independent requests: a version check, a chained pair of
 * live-sort requests that ends by showing the home tab and hiding the progress bar, a VIP list
 * fetch when none is cached, and a Wantu token fetch. The tab listener does nothing while the
 * progress bar is visible, so tabs only switch after loading ends. When launched from a push with
 * a LiveInfoBean, it offers a purchase, checks the user's rank, or opens the player directly.
 */
package com.uh.zhibo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.DefaultIntBean;
import com.uh.zhibo.bean.InteractBean;
import com.uh.zhibo.bean.LiveBean;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.bean.LiveListBean;
import com.uh.zhibo.bean.UserBean;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.bean.WantuBean;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.fragment.ClassFragment;
import com.uh.zhibo.fragment.HomeFragment;
import com.uh.zhibo.fragment.MineFragment;
import com.uh.zhibo.fragment.VipFragment;
import com.uh.zhibo.live.PLMediaPlayerActivity;
import com.uh.zhibo.share.ShareActivity;
import com.uh.zhibo.util.DialogUtil;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;
import com.uh.zhibo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ShareActivity {

    @id(R.id.main_rg)
    private RadioGroup radioGroup;
    @id(R.id.pb)
    private ProgressBar pb;
    @id(R.id.publish)
    private ImageView publish;

    /**
     * Each tab fragment is created on its first selection and then kept for hide and show, so null
     * means that tab has never been shown.
     */
    public HomeFragment homeFragment;
    public ClassFragment classFragment;
    public VipFragment vipFragment;
    public MineFragment mineFragment;

    /**
     * Time of the last back press in milliseconds; 0 until the first press.
     */
    private long lastBackPressed;
    /**
     * Filled by initList with four local entries, then extended with the server's "video" sort
     * list; setSelect(0) refuses to show the home tab while this is null.
     */
    public List<LiveBean> liveClassifyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadView();
        publish.setOnClickListener(this);

        Requester.getVersionCode(new HttpCallBack<DefaultIntBean>() {
            @Override
            public void onSucceed(DefaultIntBean data) {
                if(data.getData() > getVersionCode()){
                    DialogUtil.getDialog(MainActivity.this, "温馨提示", "已有新版本, 请前往更新", "好的", new DialogUtil.CallBack(){
                        @Override
                        public void onCallBack() {
                            finish();
                        }
                    }).show();
                }
            }
        });

        // initList must run first so the server entries are appended after the local ones and the
        // list exists when addAll runs.
        initList();
        // "course" is only requested after "video" succeeds. If "video" fails, pb is hidden here;
        // if "course" fails, its onComplete hides pb but no tab is selected until the user taps
        // one.
        Requester.getLiveSort("video", new HttpCallBack<LiveListBean>() {
            @Override
            protected void onComplete(boolean success) {
                // On success pb stays until the "course" request below completes.
                if (!success) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSucceed(LiveListBean data) {
                liveClassifyList.addAll(data.getData());

                Requester.getLiveSort("course", new HttpCallBack<LiveListBean>() {
                    @Override
                    public void onSucceed(LiveListBean data) {
                        // setSelect(0) adds the home fragment directly, and check only updates the
                        // button. If pb is still visible when check fires the listener, that
                        // listener does nothing, so the home tab is not selected twice.
                        setSelect(0);
                        radioGroup.check(R.id.home_rb);
                    }

                    @Override
                    protected void onComplete(boolean success) {
                        pb.setVisibility(View.GONE);
                    }
                });
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab changes are ignored while the start-up requests are still loading.
                if(pb.getVisibility() != View.VISIBLE) {
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.home_rb:
                            setSelect(0);
                            break;
                        case R.id.sky_rb:
                            setSelect(1);
                            break;
                        case R.id.vip_rb:
                            setSelect(2);
                            break;
                        case R.id.mine_rb:
                            setSelect(3);
                            break;
                    }
                }
            }
        });

        // VIP data is fetched only when none is cached in UserConfig.
        if(UserConfig.getVipInfo().getData() == null){
            Requester.getVip(new HttpCallBack<VipListBean>() {
                @Override
                public void onSucceed(VipListBean data) {
                    UserConfig.updateVipInfo(data);
                }
            });
        }

        Requester.getWantuToken(new HttpCallBack<WantuBean>() {
            @Override
            public void onSucceed(WantuBean data) {
                UserConfig.setSpWantuToken(data.getToken());
            }
        });

        LiveInfoBean liveInfoBean = (LiveInfoBean) getIntent().getSerializableExtra("liveInfoBean");
        // The "push" extra defaults to 0, so a plain launch with no extras skips this block.
        if(getIntent().getIntExtra("push", 0) == 1 && liveInfoBean != null){

            // A "buy" value leads to a payment dialog instead of playback; a null value falls
            // through to the switch below.
            if(liveInfoBean.getPruview() != null && liveInfoBean.getPruview().equals("buy")) {
                DialogUtil.getLiveDialog(MainActivity.this, "温馨提示", "该视频为付费视频，是否购买？", "去支付", "取消", new DialogUtil.LiveCallBack() {
                    @Override
                    public void onSure() {
                        // Buys with channel "wx" and hands the returned prepay fields to payWechat
                        // in the order it takes them.
                        Requester.buyVideo(liveInfoBean.getId(), "wx", new HttpCallBack<InteractBean>() {
                            @Override
                            public void onSucceed(InteractBean data) {
                                payWechat(data.getAppid(), data.getPartnerid(), data.getPrepayid(), data.getNoncestr(), data.getTimestamp(), data.getPackage(), data.getSign());
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }else {
                switch (liveInfoBean.getPurview()) {
                    case "rank":
                        // A non-zero rank_id is checked against the VIP level; otherwise the agent
                        // rank is checked. Example: rank_id 2 needs vip_level_id of at least 3, so
                        // level 2 gets the upgrade dialog.
                        if(liveInfoBean.getRank_id() != 0) {
                            if (liveInfoBean.getRank_id() + 1 <= UserConfig.getUserInfo().getUser().getVip_level_id()) {
                                startActivity(new Intent(this, PLMediaPlayerActivity.class)
                                        .putExtra("live_id", liveInfoBean.getId()));
                            } else {
                                DialogUtil.getLiveDialog(MainActivity.this, "温馨提示", "会员等级不够，是否升级？", "去升级", "取消", new DialogUtil.LiveCallBack() {
                                    @Override
                                    public void onSure() {
                                        startActivity(new Intent(MainActivity.this, VipActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show();
                            }
                        }else{
                            // With agent_rank 0, any o_agent_rank of 1 or more passes.
                            if (liveInfoBean.getAgent_rank() + 1 <= UserConfig.getUserInfo().getUser().getO_agent_rank()) {
                                startActivity(new Intent(this, PLMediaPlayerActivity.class)
                                        .putExtra("live_id", liveInfoBean.getId()));
                            } else {
                                DialogUtil.getLiveDialog(MainActivity.this, "温馨提示", "会员等级不够，是否升级？", "去升级", "取消", new DialogUtil.LiveCallBack() {
                                    @Override
                                    public void onSure() {
                                        startActivity(new Intent(MainActivity.this, VipActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show();
                            }
                        }
                        break;
                    // Any other purview value opens the player with no checks.
                    default:
                        startActivity(new Intent(this, PLMediaPlayerActivity.class)
                                .putExtra("live_id", liveInfoBean.getId()));
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the list with the fixed local categories 推荐, 热点, 课堂 and 正在直播, in that order, ahead
     * of any server entries.
     */
    private void initList(){
        liveClassifyList = new ArrayList<>();

        LiveBean liveBean1 = new LiveBean();
        liveBean1.setName("推荐");
        liveBean1.setId("");

        LiveBean liveBean2 = new LiveBean();
        liveBean2.setName("热点");
        liveBean2.setId("");

        LiveBean liveBean3 = new LiveBean();
        liveBean3.setName("视频");
        liveBean3.setId("");

        LiveBean liveBean4 = new LiveBean();
        liveBean4.setName("课堂");
        liveBean4.setId("");

        LiveBean liveBean5 = new LiveBean();
        liveBean5.setName("正在直播");
        liveBean5.setId("");

        liveClassifyList.add(liveBean1);
        liveClassifyList.add(liveBean2);
        liveClassifyList.add(liveBean4);
        liveClassifyList.add(liveBean5);
    }

    /**
     * Hides every existing fragment, then adds the chosen one on first use or shows it again, all
     * within one transaction committed at the end. An index outside 0 to 3 commits a transaction
     * that only hides, which leaves the container blank.
     */
    private void setSelect(int i){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (i){
            case 0:
                if(liveClassifyList != null) {
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.main_fl, homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                }else {
                    // Returning before commit drops the whole transaction, hides included, so the
                    // current fragment stays visible.
                    return;
                }
                break;
            case 1:
                if(classFragment== null){
                    classFragment = new ClassFragment();
                    transaction.add(R.id.main_fl, classFragment);
                }else{
                    transaction.show(classFragment);
                }
                break;
            case 2:
                if(vipFragment == null){
                    vipFragment = new VipFragment();
                    transaction.add(R.id.main_fl, vipFragment);
                }else{
                    transaction.show(vipFragment);
                }
                break;
            case 3:
                if(mineFragment == null){
                    mineFragment = new MineFragment();
                    transaction.add(R.id.main_fl, mineFragment);
                }else{
                    transaction.show(mineFragment);
                }
                break;

        }

        transaction.commit();
    }

    /**
     * Only fragments that have been created are hidden; the rest are still null.
     */
    private void hideFragment(FragmentTransaction transaction){
        if(homeFragment != null){
            transaction.hide(homeFragment);
        }
        if(classFragment != null){
            transaction.hide(classFragment);
        }
        if(vipFragment != null){
            transaction.hide(vipFragment);
        }
        if(mineFragment != null){
            transaction.hide(mineFragment);
        }
    }

    @Override
    protected void onWechatPaySuccess() {
        super.onWechatPaySuccess();
        // The user is fetched again after payment so the VIP level and rank used by the checks
        // above reflect the purchase, and the result is persisted through updateUserInfo.
        Requester.getUserInfo(UserConfig.getGetuiId(), new HttpCallBack<UserBean>() {
            @Override
            public void onSucceed(UserBean data) {
                UserConfig.getUserInfo().setUser(data);
                UserConfig.updateUserInfo(UserConfig.getUserInfo());
            }
        });
        // The toast appears at once, before the user refresh returns.
        ToastUtil.showLongToast("购买成功");
    }

    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11500 ms differ by 1500, which is under 2000, so the
        // activity finishes; presses at 10000 and 12500 reset the timer and show the toast again.
        if (System.currentTimeMillis() - lastBackPressed < 2000) {
            finish();
        } else {
            lastBackPressed = System.currentTimeMillis();
            showToast("再次点击退出应用");
        }
    }

    /**
     * Returns 0 when the package lookup throws, so the start-up check then treats any positive
     * server code as newer.
     */
    public int getVersionCode(){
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.publish:
                // Example: VIP level 3, or agent rank 4, passes; level 2 with rank 3 gets the
                // recharge dialog.
                if(UserConfig.getUserInfo().getUser().getVip_level_id() >= 3 || UserConfig.getUserInfo().getUser().getO_agent_rank() >= 4) {
                    // "0" leads to the verification dialog; any other value opens PublishActivity.
                    if(UserConfig.getUserInfo().getUser().getVerified().equals("0")) {
                        DialogUtil.getPublishDialog(this, "实名认证", "为了响应国家要求，发起直播前需主播实名认证；您还未认证，认证成功后，即可发起直播。", "去认证", new DialogUtil.CallBack() {
                            @Override
                            public void onCallBack() {
                                startActivity(new Intent(MainActivity.this, AuthenticationActivity.class));
                            }
                        }).show();
                    }else{
                        startActivity(new Intent(this, PublishActivity.class));
                    }
                }else{
                    DialogUtil.getPublishDialog(this, "会员充值", "成为金牌导师之后即可开启您的专属直播间，与粉丝们互动。", "去充值", new DialogUtil.CallBack() {
                        @Override
                        public void onCallBack() {
                            startActivity(new Intent(MainActivity.this, VipActivity.class));
                        }
                    }).show();
                }
                break;
        }
    }
}
