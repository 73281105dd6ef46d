/*
 * Shows a note with a title, a content line and an optional tappable link line. setNoteText hides
 * each text view whose string is empty. setJumpPrompt shows the link line and stores its URL
 * together with a note type. Tapping the link opens the URL through PageJumper in a web view and,
 * for the note type "rebalance_policy", records an analytics click. isTextChanged compares new
 * strings with what the text views hold, so callers can skip redundant updates.
 */
package so.ofo.abroad.ui.userbike.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ViewUtils;

/**
 * 用车界面，提示用语
 */
@NBSInstrumented
public class UseBikeNoteView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView titleTv;
    private TextView contentTv;
    private TextView jumpPromptTv;
    private String jumpUrl;
    /**
     * Public, and read only in onClick to choose which analytics event to send.
     */
    public String noteType;

    public UseBikeNoteView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UseBikeNoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UseBikeNoteView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        this.context = context;
        View rootView = ViewUtils.inflate(this.context, R.layout.view_use_bike_note);
        titleTv = (TextView) rootView.findViewById(R.id.id_note_title_tv);
        contentTv = (TextView) rootView.findViewById(R.id.id_note_content_tv);
        jumpPromptTv = (TextView) rootView.findViewById(R.id.id_note_jump_prompt_tv);
        jumpPromptTv.setOnClickListener(this);
        addView(rootView);
    }

    /**
     * 判断显示的文字是否发生了变化
     * @param title
     * @param content
     * @return
     */
    public boolean isTextChanged(String title, String content) {
        // Null arguments count as "", so a null title matches an empty title view. A hidden view
        // keeps its old text: after setNoteText("A","B") then setNoteText("","B"), titleTv still
        // holds "A", so isTextChanged("","B") returns true.
        return !titleTv.getText().toString().equals(title == null ? "" : title) ||
                !contentTv.getText().toString().equals(content == null ? "" : content);
    }

    /**
     * 显示提示语，没有对应内容的控件隐藏
     * @param title
     * @param content
     */
    public void setNoteText(String title, String content) {
        // A title that StringUtils.isEmpty treats as empty only hides the view; its previous text
        // is not cleared.
        if (!StringUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(VISIBLE);
        }
        else
            titleTv.setVisibility(GONE);
        if (!StringUtils.isEmpty(content)) {
            contentTv.setText(content);
            contentTv.setVisibility(VISIBLE);
        }
        else
            contentTv.setVisibility(GONE);
    }

    /**
     * 设置文字可以跳转
     * @param jumpPromptText
     * @param jumpPromptUrl
     */
    public void setJumpPrompt(String jumpPromptText, String jumpPromptUrl, String noteType) {
        // When the link text is empty, the line is hidden and jumpUrl keeps whatever URL was
        // stored before.
        if (!StringUtils.isEmpty(jumpPromptText)){
            jumpPromptTv.setVisibility(VISIBLE);
            jumpPromptTv.setText(jumpPromptText);
            jumpUrl = jumpPromptUrl;
        }
        else {
            jumpPromptTv.setVisibility(GONE);
        }
        // The note type is updated in both branches, even when the link is hidden.
        this.noteType = noteType;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.id_note_jump_prompt_tv:
                // An empty URL makes the tap do nothing; the analytics event is sent only after a
                // jump has been started.
                if (!StringUtils.isEmpty(jumpUrl)) {
                    PageJumper.toCommonWebview(getContext(), jumpUrl, null);

                    if (!StringUtils.isEmpty(noteType)) {//分析
                        switch (noteType) {
                            // Only this note type is tracked; other types open the page without an
                            // analytics event.
                            case "rebalance_policy":
                                Analytics.trackClick("Riding", "end_penalty_policy");
                                break;
                        }
                    }
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
