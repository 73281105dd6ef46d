/*
 * Builds one check box for each feedback option the presenter loads for the intent, then sends the
 * ticked option ids with a trimmed comment. Each check box carries its FeedbackItem as its tag,
 * and submit reads the tag back to get the id. A loading error shows an inline error view, which
 * the next list hides again. A successful send thanks the rider and closes the screen.
 */
package so.ofo.abroad.ui.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.FeedbackBean;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Feedback on the trip in ORDER_ID: tick the options that apply, add a comment, send.
 */
public class FeedbackActivity extends BaseCommonTitleActivity implements FeedbackView {
    private LinearLayout optionLayout;
    private EditText commentInput;
    private View errorView;
    private ButtonLoadingView submitButton;
    private FeedbackPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.feedback_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        optionLayout = (LinearLayout) findViewById(R.id.feedback_option_layout);
        commentInput = (EditText) findViewById(R.id.feedback_comment_et);
        errorView = findViewById(R.id.feedback_error_tv);
        submitButton = (ButtonLoadingView) findViewById(R.id.feedback_submit_btn);
        submitButton.setButtonText(R.string.feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        presenter = new FeedbackPresenter(this);
        // The presenter gets the whole intent; the order id is read from the intent again at
        // submit time.
        presenter.start(getIntent());
    }

    private void submit() {
        ArrayList<String> options = new ArrayList<>();
        for (int i = 0; i < optionLayout.getChildCount(); i++) {
            // Every child is cast to CheckBox and read for its FeedbackItem tag, matching the way
            // showFeedbackList builds the options.
            CheckBox option = (CheckBox) optionLayout.getChildAt(i);
            if (option.isChecked()) {
                options.add(((FeedbackBean.FeedbackItem) option.getTag()).getId());
            }
        }
        // The comment is trimmed, so a comment made only of spaces counts as empty.
        String comment = commentInput.getText().toString().trim();
        // Nothing is sent unless at least one option is ticked or a comment is written.
        if (options.isEmpty() && TextUtils.isEmpty(comment)) {
            ToastUtils.showShortRes(R.string.feedback_empty);
            return;
        }
        // Ids are joined with commas in layout order; for example, ticked options with ids 3 and 7
        // give "3,7", and no ticked options give an empty string.
        presenter.submitFeedback(getIntent().getStringExtra(PageJumpKeys.orderIdKey), TextUtils.join(",", options), comment);
    }

    @Override
    public void showFeedbackList(ArrayList<FeedbackBean.FeedbackItem> feedbackList) {
        // Old boxes are removed first so that a reload doesn't duplicate the options.
        optionLayout.removeAllViews();
        errorView.setVisibility(View.GONE);
        // A null list leaves no options, and the error view stays hidden.
        if (feedbackList == null) {
            return;
        }
        for (FeedbackBean.FeedbackItem item : feedbackList) {
            CheckBox option = new CheckBox(this);
            option.setText(item.getName());
            option.setTag(item);
            optionLayout.addView(option);
        }
    }

    @Override
    public void showSubmitResult(BaseBean bean) {
        ToastUtils.showShortRes(R.string.feedback_thanks);
        // The response body isn't read; any call to this method counts as success.
        finish();
    }

    @Override
    public void showFeedbackData(BaseBean bean) {
        FeedbackBean feedback = ((Bean<FeedbackBean>) bean).getValues();
        // A response with no values is treated as an empty list.
        showFeedbackList(feedback == null ? null : feedback.getFeedoptions());
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public BaseCommonTitleActivity getActivity() {
        return this;
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }
}
