/*
 * Builds the content view of an add-member dialog: it inflates the layout, shows the current
 * country's flag and calling code, and wires the clicks. The caller puts getView() into the dialog
 * it passed in. Typing shows or hides a clear button, and focus thickens or thins the underline.
 * Tapping the flag opens the country list page, but this class never reads that page's result; the
 * country changes only when someone calls setCountry. Tapping OK dismisses the dialog and then
 * gives the trimmed number and the bare calling code to the listener.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.widget.DialogController;

/**
 * 添加成员弹框
 */
@NBSInstrumented
public class AddMemberView implements View.OnClickListener {
    /**
     * Created and owned by the caller; this class only dismisses it on OK.
     */
    private DialogController dialog;
    private OnAddMemberListener listener;
    private Context context;
    private View rootView;
    private LinearLayout flagLayout;
    private TextView countryCodeText;
    private ImageView flagImage;
    private EditText mobileInput;
    private TextView okButton;
    private ImageView deleteButton;
    /**
     * Holds the calling code without the "+" that the label shows; only setCountry writes it, and
     * it is what the listener receives.
     */
    private String countryCallingCode;
    private View inputLine;

    /**
     * initView must run before bindListeners, because bindListeners dereferences the views that
     * initView looks up.
     */
    public AddMemberView(final Context context, OnAddMemberListener listener, DialogController dialog) {
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
        initView();
        bindListeners();
    }

    private void bindListeners() {
        flagLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean hasFocus) {
                VdsAgent.onFocusChange(this, view, hasFocus);
                if (hasFocus) {
                    highlightInputLine(inputLine);
                } else {
                    resetInputLine(inputLine);
                }
            }
        });
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs when the clear button empties the field, so the button hides
                // itself after a clear.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        // The layout is inflated with a null parent, so its root layout_* attributes are ignored.
        // initView ends by calling setCountry, which needs flagImage and countryCodeText to be
        // found first.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_group_pass_add_member, null);
        flagLayout = (LinearLayout) rootView.findViewById(R.id.ll_group_pass_flag);
        countryCodeText = (TextView) rootView.findViewById(R.id.tv_group_pass_country_code);
        flagImage = (ImageView) rootView.findViewById(R.id.iv_group_pass_country_flag);
        mobileInput = (EditText) rootView.findViewById(R.id.et_group_pass_mobile);
        okButton = (TextView) rootView.findViewById(R.id.tv_group_pass_ok_button);
        inputLine = rootView.findViewById(R.id.phone_number_inputline);
        deleteButton = (ImageView) rootView.findViewById(R.id.iv_group_pass_delete_mobile);
        //初始化国家信息
        setCountry(CountryUtil.getCurrentCountry());
    }

    public View getView() {
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_group_pass_delete_mobile:
                // Clearing the text fires afterTextChanged, which sets the clear button to GONE.
                mobileInput.setText("");
                break;
            case R.id.ll_group_pass_flag:
                openCountryPicker();
                break;
            case R.id.tv_group_pass_ok_button:
                // With no listener, OK does nothing and the dialog stays open; otherwise the
                // dialog is dismissed before the callback runs. trim only strips the ends, so "
                // 612 345 " becomes "612 345".
                if (listener != null) {
                    dialog.dismiss();
                    if (mobileInput.getText().toString() != null) {
                        listener.onAddMember(mobileInput.getText().toString().trim(), countryCallingCode);
                    }
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void openCountryPicker() {
        // Opens the country picker page only; a chosen country must come back through setCountry.
        PageJumper.toCountryList(context);
    }

    private void highlightInputLine(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The focused underline is 2dp and dark, the unfocused one 1dp. The cast requires the
        // line's parent to be a LinearLayout.
        params.height = ScreenUtils.dpToPx(context, 2);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.color_202020);
    }

    private void resetInputLine(View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = ScreenUtils.dpToPx(context, 1);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.color.repair_input_line_color);
    }

    /**
     * bean must be non-null. For example, a calling code of "44" stores "44" and shows "+44".
     */
    public void setCountry(CountryBean bean) {
        flagImage.setImageResource(bean.getFlagId());
        countryCallingCode = bean.getCountryCallingCode();
        countryCodeText.setText("+" + countryCallingCode);
    }
}
