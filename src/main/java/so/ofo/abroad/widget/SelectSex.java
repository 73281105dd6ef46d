/*
 * A two-button gender picker. Each button tap stores a code in sexIndex, 1 for the male button and
 * 2 for the female one, and restyles both buttons so the tapped one shows its selected background
 * and icon and the other its unselected ones. selectSex can also be called directly to apply the
 * styling, but only onClick changes the value getSexIndex returns.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;

@NBSInstrumented
public class SelectSex extends LinearLayout implements View.OnClickListener{

    /**
     * Stays 0 until the first tap; selectSex never changes it.
     */
    private int sexIndex;

    private LinearLayout maleBtn;
    private LinearLayout femaleBtn;
    private TextView maleText;
    private ImageView maleImg;
    private TextView femaleText;
    private ImageView femaleImg;
    private View rootView;

    public SelectSex(Context context) {
        super(context);

        initView(context);
    }

    public SelectSex(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    // 初始化RootView
    public void initView (Context context) {
        // Inflated without a parent, so explicit params make it fill the width and wrap its
        // height. Each call to this public method adds another copy of the layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.selectedsex, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(rootView, params);

        maleBtn = (LinearLayout) rootView.findViewById(R.id.maleBtn);
        maleImg = (ImageView) rootView.findViewById(R.id.maleImg);
        maleText = (TextView) rootView.findViewById(R.id.maleText);

        femaleBtn = (LinearLayout) rootView.findViewById(R.id.famaleBtn);
        femaleImg = (ImageView) rootView.findViewById(R.id.famleImg);
        femaleText = (TextView) rootView.findViewById(R.id.famaleText);

        bindClickListeners();
    }

    // 绑定点击操作
    private void bindClickListeners () {
        maleBtn.setOnClickListener(this);
        femaleBtn.setOnClickListener(this);
    }

    // 获取sexIndex值
    public int getSexIndex () {
        return sexIndex;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A click from any other id leaves sexIndex unchanged and reapplies the current styling.
        if (v.getId() == R.id.famaleBtn) {
            sexIndex = 2;
        }else if (v.getId() == R.id.maleBtn){
            sexIndex = 1;
        }
        selectSex(sexIndex);
        NBSEventTraceEngine.onClickEventExit();
    }

    // 根据Paramater选择性别
    public void selectSex(int sex) {
        // Codes other than 1 and 2, including the initial 0, leave both buttons untouched.
        if(sex == 2) {
            selectFemale();
        }else if(sex == 1) {
            selectMale();
        }
    }

    // 选择女性的样式(ui)
    private void selectFemale () {
        femaleBtn.setBackgroundResource(R.drawable.shape_rect_fill_f94491_r6);
        femaleImg.setImageResource(R.mipmap.famaleselected);

        setSexTextColor(femaleText);

        setUnSelectBg(maleBtn);
        maleImg.setImageResource(R.mipmap.maleunselect);

        setSexTextColor(maleText);
    }

    // 选中男性的样式(ui)
    private void selectMale () {
        maleBtn.setBackgroundResource(R.drawable.shape_rect_fill_3d78ff_r6);
        maleImg.setImageResource(R.mipmap.maleselected);

        setSexTextColor(maleText);

        setUnSelectBg(femaleBtn);
        femaleImg.setImageResource(R.mipmap.famaleunselect);

        setSexTextColor(femaleText);
    }

    /**
     * Shared unselected style: an outlined background for whichever button is not chosen.
     */
    private void setUnSelectBg (LinearLayout btn) {
        btn.setBackgroundResource(R.drawable.shape_rect_stroke_e8e8e8_r6);
    }

    private void setSexTextColor (TextView sexText) {
        // The color depends on which label is passed, not on the selection, so each label keeps
        // the same color whether its button is selected or not.
        if(sexText == femaleText) {
            sexText.setTextColor(getResources().getColor(R.color.color_ffebebeb));
        }else {
            sexText.setTextColor(getResources().getColor(R.color.color_e8e8e8));
        }
    }
}
