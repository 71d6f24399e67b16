/*
 * Shows the room held in CurLiveInfo: its title, the anchor's nickname, and its HTML content
 * rendered in a WebView. The room comes from that holder, not from the intent, so the holder must
 * be filled before this screen opens.
 */
package com.uh.zhibo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.CurLiveInfo;
import com.uh.zhibo.bean.LiveInfoBean;
import com.uh.zhibo.common.BaseActivity;

/**
 * The details of the room being watched (CurLiveInfo): its title, its anchor and its HTML
 * content.
 */
public class LiveDetailsActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.live_details_title)
    private TextView title;
    @id(R.id.live_details_anchor)
    private TextView anchor;
    @id(R.id.live_details_web)
    private WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        loadView();
        back.setOnClickListener(this);
        LiveInfoBean room = CurLiveInfo.getLiveInfoBean();
        title.setText(room.getTitle());
        anchor.setText("主播：" + room.getNickname());
        // The HTML is rendered as given, read as UTF-8; because the base URL is null, relative
        // links in the content have no site to resolve against.
        web.loadDataWithBaseURL(null, room.getContent(), "text/html", "UTF-8", null);
    }
}
