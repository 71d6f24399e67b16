/*
 * Lists the VIP levels with their titles and marks the signed-in user's own level. onCreate first
 * draws from the table cached in UserConfig, then asks the server for it. On success it stores the
 * fresh table back into UserConfig and redraws, so both draws go through showLevels.
 */
package com.uh.zhibo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.VipBean;
import com.uh.zhibo.bean.VipListBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.common.UserConfig;
import com.uh.zhibo.util.HttpCallBack;
import com.uh.zhibo.util.Requester;

import java.util.List;

/**
 * The membership levels: every VIP level with its title, the signed-in user's own one marked. The
 * cached table shows at once and the server's table replaces it.
 */
public class HierarchyActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.hierarchy_tv)
    private TextView levels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hierarchy);
        loadView();
        back.setOnClickListener(this);
        showLevels(UserConfig.getVipInfo().getData());
        Requester.getVip(new HttpCallBack<VipListBean>() {
            @Override
            public void onSucceed(VipListBean data) {
                // Writing the cache here means the next visit's first draw already shows this
                // table.
                UserConfig.updateVipInfo(data);
                showLevels(data.getData());
            }
        });
    }

    /**
     * Rebuilds the whole text from list, one "name：title" line per level; a null list leaves the
     * current text as it is. Example: levels (id 1, V1, A) and (id 2, V2, B) with own level 2 give
     * "V1：A\nV2：B（当前）".
     */
    private void showLevels(List<VipBean> list) {
        if (list == null) {
            return;
        }
        // -1 when signed out, so a level is marked only when its id equals the user's
        // vip_level_id.
        int own = UserConfig.isLogined() ? UserConfig.getUserInfo().getUser().getVip_level_id() : -1;
        StringBuilder text = new StringBuilder();
        for (VipBean vip : list) {
            text.append(vip.getName()).append("：").append(vip.getTitle());
            if (vip.getId() == own) {
                text.append("（当前）");
            }
            text.append('\n');
        }
        // trim drops the newline left after the last level.
        levels.setText(text.toString().trim());
    }
}
