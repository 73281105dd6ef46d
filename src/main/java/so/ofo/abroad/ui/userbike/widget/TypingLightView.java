/*
 * Shows two tappable areas: one for typing the bike plate by hand and one for the flashlight, each
 * with prompt text, plus an indicator icon for the typing area. A tap flips the tapped area's
 * selected state and then calls the OnClickListener registered for that area. With no listener
 * set, a tap does nothing, not even the flip. The light area's prompt switches between the
 * turn-off and turn-on strings with its selected state. Callers can also set the selected state
 * and visibility directly.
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
import so.ofo.abroad.utils.ViewUtils;

/**
 * 输手动车牌，开启手电筒按钮
 */
@NBSInstrumented
public class TypingLightView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private View typingLayout;
    private TextView typingPromptTv;
    private View typingIndicatorIv;
    private View lightLayout;
    private TextView lightPromptTv;

    /**
     * These are View.OnClickListener instances, inherited by name from View; each receives the
     * tapped area as its argument.
     */
    private OnClickListener typingListener;
    private OnClickListener lightListener;

    public TypingLightView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TypingLightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TypingLightView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = ViewUtils.inflate(this.context, R.layout.view_typing_light);
        typingLayout = rootView.findViewById(R.id.id_typing_layout);
        typingLayout.setOnClickListener(this);
        typingPromptTv = (TextView) rootView.findViewById(R.id.id_typing_prompt_tv);
        typingIndicatorIv = rootView.findViewById(R.id.id_typing_indicator_iv);
        lightLayout = rootView.findViewById(R.id.id_light_layout);
        lightLayout.setOnClickListener(this);
        lightPromptTv = (TextView) rootView.findViewById(R.id.id_light_prompt_tv);

        removeAllViews();
        addView(rootView);
    }

    public void setTypingTv(String msg) {
        // Only the exact string "004" changes the prompt; any other value, including null, leaves
        // the current text.
        if ("004".equals(msg))
            typingPromptTv.setText(R.string.qr_code_notworking);
    }

    /**
     * 设置手动输车牌监听
     * @param typingListener
     */
    public void setTypingClickListener(OnClickListener typingListener) {
        this.typingListener = typingListener;
    }

    /**
     * 设置手电筒监听
     * @param lightListener
     */
    public void setLightClickListener(OnClickListener lightListener) {
        this.lightListener = lightListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.id_typing_layout:
                if (typingListener != null) {
                    // The state is flipped before the listener runs, so the listener sees the new
                    // value: an unselected area becomes selected, then typingListener.onClick is
                    // called.
                    setTypingSelected(!typingLayout.isSelected());//取反
                    typingListener.onClick(v);
                }
                break;
            case R.id.id_light_layout:
                if (lightListener != null) {
                    // Goes through setLightSelected so that the prompt text flips together with
                    // the selected state.
                    setLightSelected(!lightLayout.isSelected());
                    lightListener.onClick(v);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setTypingSelected(boolean selected) {
        typingLayout.setSelected(selected);
    }

    public void setLightSelected(boolean selected) {
        // A selected light area shows the turn_off string, and an unselected one shows turn_on.
        lightLayout.setSelected(selected);
        if (selected) {
            lightPromptTv.setText(R.string.turn_off);
        }
        else {
            lightPromptTv.setText(R.string.turn_on);
        }
    }

    /**
     * 设置输车牌指示
     * @param visible
     */
    public void setTypingIndicatorShow(boolean visible) {
        // INVISIBLE keeps the indicator's space in the layout, so the other content does not
        // shift.
        typingIndicatorIv.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTypingBtShow(boolean visible) {
        // GONE removes the typing area from the layout entirely, unlike the indicator.
        typingLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
