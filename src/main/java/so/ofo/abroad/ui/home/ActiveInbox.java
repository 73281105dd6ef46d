/*
 * A home-screen inbox card that slides by animating the bottom margin of its inflated content
 * view. initOffsets measures the content, parks the margin at hiddenOffset so part of the card
 * stays in view, and disables taps. expand animates the margin to 0 and collapse animates it back
 * to hiddenOffset. hide and show move between the current state and minus the full height.
 * bindInbox fills the card and enables it, and auto-expands an active inbox the first time its id
 * is seen. setSlideOffset lets a drag set the margin directly.
 */
package so.ofo.abroad.ui.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Picasso;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;

public class ActiveInbox extends LinearLayout {

    /**
     * Natural height of the content, measured in initOffsets; 0 until then, so the slide methods
     * would animate over an empty range.
     */
    private int contentHeight;

    /**
     * Negative margin of the collapsed state; with a 200 px content it is -140, leaving 60 px of
     * the card inside the layout.
     */
    private int hiddenOffset;

    private int collapsedMargin;

    private View contentView;
    private View activeView;
    private TextView titleText, contentText;
    private ImageView smallImage, bigImage;
    /**
     * Set when expand or collapse starts, not when the animation ends. hide and show leave it
     * unchanged, so show returns to the last chosen state.
     */
    private boolean expanded;

    private Context context;
    private LayoutInflater inflater;
    private HomeBottomCard homeBottomCard;

    public ActiveInbox(Context context) {
        this(context, null);
    }

    public ActiveInbox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveInbox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        collapsedMargin = ScreenUtils.dpToPx(context, 56);
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflating without a parent leaves no layout params. addView then gives the content
        // LinearLayout params, which the cast in setBottomMargin depends on.
        contentView = inflater.inflate(R.layout.active_inbox, null);

        activeView = contentView.findViewById(R.id.inbox_active);
        titleText = (TextView) contentView.findViewById(R.id.inbox_item_title_tv);
        contentText = (TextView) contentView.findViewById(R.id.inbox_item_content_tv);
        bigImage = (ImageView) contentView.findViewById(R.id.inbox_item_big_iv);
        smallImage = (ImageView) contentView.findViewById(R.id.inbox_item_small_iv);

        addView(contentView);
    }

    public void setHomeBottomCard(HomeBottomCard homeBottomCard) {
        this.homeBottomCard = homeBottomCard;
    }

    public void expand() {
        // Always starts from minus the full height, so expanding a collapsed card first jumps it
        // to fully hidden.
        createSlideAnimator(contentView, -contentHeight, 0).start();
        expanded = true;
    }

    public void collapse() {
        createSlideAnimator(contentView, 0, hiddenOffset).start();
        expanded = false;
    }

    public void hide() {
        if (expanded) {
            createSlideAnimator(contentView, 0, -contentHeight).start();
        } else {
            createSlideAnimator(contentView, hiddenOffset, -contentHeight).start();
        }
    }

    public void show() {
        if (expanded) {
            createSlideAnimator(contentView, -contentHeight, 0).start();
        } else {
            createSlideAnimator(contentView, -contentHeight, hiddenOffset).start();
        }
    }

    public void initOffsets() {
        // Zero specs are UNSPECIFIED, so the content reports its natural height regardless of this
        // layout's size.
        contentView.measure(0, 0);
        contentHeight = contentView.getMeasuredHeight();
        // Integer math keeps 30 percent: for a height of 200, 200*3/10 - 200 = -140; for 201,
        // 603/10 gives 60, so the result is -141.
        hiddenOffset = contentHeight * 3 / 10 - contentHeight;
        setBottomMargin(hiddenOffset);
        // Taps stay off until bindInbox supplies content and a click handler.
        activeView.setEnabled(false);
    }

    public void bindInbox(final InboxBean inbox, HomeBottomCard.PopupDismissListener dismissListener) {
        loadImage(inbox.getPicUrl(), bigImage);

        if (!StringUtils.isEmpty(inbox.getSmallPicUrl())) {
            smallImage.setVisibility(VISIBLE);
            ImageUtils.loadRoundedUrl(smallImage, inbox.getSmallPicUrl(), 100);
        } else {
            smallImage.setVisibility(GONE);
        }

        titleText.setText(inbox.getTitle());
        contentText.setText(inbox.getContent());

        activeView.setEnabled(true);
        // Expanded cards open a deep link or the detail page, and collapsed cards share.
        activeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    // Each card view is paired with a name string from resources and passed along
                    // when jumping to the detail page.
                    Pair pairs[] = new Pair[4];
                    pairs[0] = Pair.create(bigImage, context.getString(R.string.inbox_img_iv));
                    pairs[1] = Pair.create(smallImage, context.getString(R.string.inbox_small_img_iv));
                    pairs[2] = Pair.create(titleText, context.getString(R.string.inbox_title_tv));
                    pairs[3] = Pair.create(contentText, context.getString(R.string.inbox_content_tv));
                    // Only links with the app's own scheme go to the router; any other link, or
                    // none, opens the detail page with the pairs.
                    if (inbox != null && !TextUtils.isEmpty(inbox.activityUrl) && inbox.activityUrl.startsWith("ofoapphelloworld://")) {
                        Router.getInstance().navigate(context, inbox.activityUrl);
                    } else {
                        PageJumper.toInboxDetail(context, inbox, pairs);
                    }
                } else {
                    // Requires setHomeBottomCard to have been called before a collapsed card can
                    // be tapped.
                    homeBottomCard.shareInbox();
                }
            }
        });

        // Only one id is remembered. If "A" is stored and "B" arrives, the card expands and "B"
        // replaces "A"; binding "B" again leaves the card collapsed.
        if(inbox.isActiveInbox() && !isInboxShown(inbox.getId())){
            expand();
            dismissListener.onPopupDismiss(true);
            PrefUtils.putString2("HOME_ACTIVE_INBOX_ID", inbox.getId());
        }
    }

    private boolean isInboxShown(String inboxId) {
        // Compares with the single id stored under HOME_ACTIVE_INBOX_ID.
        return StringUtils.equalsNullSafe(inboxId,PrefUtils.getString2("HOME_ACTIVE_INBOX_ID",""));
    }

    private void loadImage(String path, ImageView imageView) {
        // Uses the application context for Picasso, shows a placeholder while loading and a
        // fallback image if the load fails.
        Picasso.with(AbroadApplication.getInstance()).load(TextUtil.defaultToHttp(path)).placeholder(R.mipmap.inbox_load)
                .error(R.mipmap.inbox_default).into(imageView);
    }

    private ValueAnimator createSlideAnimator(final View v, int start, int end) {
        // Uses the animator's default duration, and every frame writes the animated value straight
        // into the bottom margin. Nothing runs at the end, so the final frame leaves the margin at
        // the end value.
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{start, end});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                setBottomMargin(value);
            }
        });
        return animator;
    }

    private void setBottomMargin(int value) {
        // The cast holds only after initView has added contentView to this LinearLayout.
        LayoutParams params = (LayoutParams) contentView.getLayoutParams();
        params.bottomMargin = value;
        contentView.setLayoutParams(params);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSlideOffset(float slideOffset) {
        if (expanded) {
            // For an expanded card of 200 px, an offset of 0.5 gives -100 and an offset of 1 gives
            // -200, which is fully hidden.
            int margin = (int) (-contentHeight * slideOffset);
            setBottomMargin(margin);
        } else {
            // -contentHeight*3/10 is computed in integers before the float multiply. With a height
            // of 200: -140 + (-60 × 0.5) = -170, and an offset of 1 reaches -200, the same end
            // point as the expanded branch.
            int margin = (int) (hiddenOffset + -contentHeight * 3 / 10 * slideOffset);
            setBottomMargin(margin);
        }
    }
}
