/*
 * Shows one article that the caller passes in as a ViewerBean extra: its title, the author with
 * the read count, and a picture that ImageLoader loads into the image view.
 */
package com.uh.zhibo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.uh.zhibo.R;
import com.uh.zhibo.bean.ViewerBean;
import com.uh.zhibo.common.BaseActivity;
import com.uh.zhibo.util.StringUtils;

/**
 * An article of the lists (the "viewerBean" extra): its title, author, reads and picture.
 */
public class ArticleActivity extends BaseActivity {
    @id(R.id.back_iv)
    private ImageView back;
    @id(R.id.article_title)
    private TextView title;
    @id(R.id.article_author)
    private TextView author;
    @id(R.id.article_img)
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        loadView();
        back.setOnClickListener(this);
        // The caller must put the bean under the key "viewerBean"; the cast succeeds only for a
        // ViewerBean.
        ViewerBean article = (ViewerBean) getIntent().getSerializableExtra("viewerBean");
        title.setText(article.getTitle());
        // Author and read count share one line, separated by four spaces: author "A" with view 120
        // reads "A    阅读：120".
        author.setText(article.getAuthor() + "    阅读：" + article.getView());
        // The thumb path goes through StringUtils.getAvatarUrl before ImageLoader fetches it, the
        // same step the list adapters use for their pictures.
        ImageLoader.getInstance().displayImage(StringUtils.getAvatarUrl(article.getThumb()), img);
    }
}
