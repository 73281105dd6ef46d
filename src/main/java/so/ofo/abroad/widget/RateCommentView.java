/*
 * Shows five stars above a comment line. Tapping a star selects it and every star before it, shows
 * the matching comment string, and reports the level and that text to the registered
 * OnRateFinishListener. starList and commentTexts are both ordered from one star to five, so level
 * n uses index n - 1 in each. setRateLevel reuses the click path through performClick, so a rating
 * set from code also notifies the listener.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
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

import java.util.ArrayList;

import so.ofo.abroad.R;

/**
 * 【行程详情】项目 RateCommentView
 */
@NBSInstrumented
public class RateCommentView extends LinearLayout implements View.OnClickListener {
    private OnRateFinishListener listener;

    /**
     * Indexed by star count minus one; these are string resource ids, which setText resolves to
     * text.
     */
    private int[] commentTexts = new int[]{R.string.rate_one_comment,
            R.string.rate_two_comment,
            R.string.rate_three_comment,
            R.string.rate_four_comment,
            R.string.rate_five_comment,};

    private ImageView starOne , starTwo , starThree , starFour , starFive ;
    private int starCount;
    private TextView commentView;

    private ArrayList<ImageView> starList=new ArrayList<ImageView>();
    private LayoutInflater inflater;
    private Context context;

    public RateCommentView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public RateCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public RateCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root element's layout attributes are not applied;
        // addView then attaches it with this LinearLayout's default layout params.
        View root = inflater.inflate(R.layout.comment_on_view, null);
        starOne = (ImageView) root.findViewById(R.id.rate_one);
        starTwo = (ImageView) root.findViewById(R.id.rate_two);
        starThree = (ImageView) root.findViewById(R.id.rate_three);
        starFour = (ImageView) root.findViewById(R.id.rate_four);
        starFive = (ImageView) root.findViewById(R.id.rate_five);
        commentView = (TextView) root.findViewById(R.id.rate_comment);
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFive.setOnClickListener(this);
        starFour.setOnClickListener(this);
        // The order added must stay one to five, because updateStars selects a prefix of this
        // list.
        starList.add(starOne);
        starList.add(starTwo);
        starList.add(starThree);
        starList.add(starFour);
        starList.add(starFive);
        addView(root);
    }



    public void setOnRateFinishListener(OnRateFinishListener listener) {
        this.listener = listener;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Every case runs the same steps. The listener is called without a null check, so
        // setOnRateFinishListener must be called before any star can be tapped or setRateLevel is
        // used.
        switch (v.getId()) {
            case R.id.rate_one:
                updateStars(1);
                commentView.setText(commentTexts[0]);
                starCount = 1;
                listener.onRateSelected(starCount, commentView.getText().toString());
                break;
            case R.id.rate_two:
                updateStars(2);
                commentView.setText(commentTexts[1]);
                starCount = 2;
                listener.onRateSelected(starCount, commentView.getText().toString());

                break;
            case R.id.rate_three:
                updateStars(3);
                commentView.setText(commentTexts[2]);
                starCount = 3;
                listener.onRateSelected(starCount, commentView.getText().toString());

                break;
            case R.id.rate_four:
                updateStars(4);
                commentView.setText(commentTexts[3]);
                starCount = 4;
                listener.onRateSelected(starCount, commentView.getText().toString());
                break;

            case R.id.rate_five:
                updateStars(5);
                commentView.setText(commentTexts[4]);
                starCount = 5;
                listener.onRateSelected(starCount, commentView.getText().toString());

                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns 0 until a star has been chosen.
     */
    public int getstarCount() {
        return starCount;
    }

    /**
     * 更新star的样式
     *
     * @param index index has 1,2,3,4,5
     */
    private void updateStars(int index) {
        // Clears every star first so that lowering the rating also deselects the higher stars.
        // Going from 4 to 2, for example, unselects indices 2 and 3, and then the second loop
        // reselects 0 and 1.
        for(int i=0;i<starList.size();i++){
            starList.get(i).setSelected(false);
        }
        for(int i=0;i<index;i++){
            starList.get(i).setSelected(true);
        }
    }

    /**
     * therateLevel must be 1 to 5, or the list lookup throws. performClick runs onClick, which
     * already sets the stars, comment, count and listener call, so the next line sets the same
     * text again.
     */
    public void setRateLevel( int therateLevel){
        starList.get(therateLevel-1).performClick();
        commentView.setText(commentTexts[therateLevel-1]);

    }

    /**
     * OnRateFinishListener
     */
    public interface OnRateFinishListener {
        void onRateSelected(int rateLevel, String comment);
    }
}
