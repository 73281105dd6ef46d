/*
 * Shows one inbox message passed as INBOX_BEAN: title, content, the main picture, an optional
 * small rounded picture and an optional link that Router opens. The transition names are set
 * before the null check. A shared-element transition into this screen therefore finds matching
 * views even when the message is missing.
 */
package so.ofo.abroad.ui.inbox;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.ImageUtils;

/**
 * One inbox message (INBOX_BEAN); its views take the transition names the opener pairs them with.
 */
public class InboxDetailActivity extends BaseCommonTitleActivity {

    @Override
    public int getTitleRes() {
        return R.string.inbox_list_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);
        ImageView bigImage = (ImageView) findViewById(R.id.inbox_detail_big_iv);
        ImageView smallImage = (ImageView) findViewById(R.id.inbox_detail_small_iv);
        TextView titleText = (TextView) findViewById(R.id.inbox_detail_title_tv);
        TextView contentText = (TextView) findViewById(R.id.inbox_detail_content_tv);
        ViewCompat.setTransitionName(bigImage, getString(R.string.inbox_img_iv));
        ViewCompat.setTransitionName(smallImage, getString(R.string.inbox_small_img_iv));
        ViewCompat.setTransitionName(titleText, getString(R.string.inbox_title_tv));
        ViewCompat.setTransitionName(contentText, getString(R.string.inbox_content_tv));

        // final so that the click listener below can capture it.
        final InboxBean inbox = getIntent().getParcelableExtra("INBOX_BEAN");
        if (inbox == null) {
            return;
        }
        titleText.setText(inbox.getTitle());
        contentText.setText(inbox.getContent());
        ImageUtils.loadImage(inbox.getPicUrl(), bigImage);
        // The small picture is only made visible when a URL is given.
        if (!TextUtils.isEmpty(inbox.getSmallPicUrl())) {
            smallImage.setVisibility(View.VISIBLE);
            ImageUtils.loadRoundedUrl(smallImage, inbox.getSmallPicUrl(), 100);
        }
        if (!TextUtils.isEmpty(inbox.getActivityUrl())) {
            View moreView = findViewById(R.id.inbox_detail_more_tv);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity URL goes to Router as it is; Router decides how it is opened.
                    Router.getInstance().navigate(InboxDetailActivity.this, inbox.getActivityUrl());
                }
            });
        }
    }
}
