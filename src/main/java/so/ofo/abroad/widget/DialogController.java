/*
 * Builds and shows dialogs whose body comes from DialogBuilder, which inflates a common dialog
 * layout with slots for images, a header, content, a link and buttons, and hands its root view to
 * a type-2 CommonDialog. In the usual order, the caller configures the builder through its chained
 * setters, calls create to get a controller holding a hidden, non-cancelable dialog, and then
 * calls showCurrent. showDialog and showWithBuilder instead build a fresh dialog on each call and
 * show it. Controller and builder share the countdown: startCountdown and stopCountdown forward to
 * the builder, which needs setCountdown before setButtons so that a countdown button is picked.
 */
package so.ofo.abroad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.VerifyUtils;

/**
 * 对话框控制类
 */
public class DialogController {

    /**
     * The dialog currently managed. Each showDialog call replaces it, and it stays null after the
     * no-argument constructor until a show method runs.
     */
    private CommonDialog dialog;
    private Activity activity;
    /**
     * Kept so that startCountdown and stopCountdown can reach the countdown button;
     * showWithBuilder swaps it.
     */
    public DialogBuilder builder;


    /**
     * Wraps the builder's view in a type-2 CommonDialog with its title and bottom bars hidden, and
     * makes it non-cancelable by outside touch or back. Nothing is shown until showCurrent is
     * called.
     */
    public DialogController(Activity activity, DialogBuilder builder) {
        this.activity = activity;
        this.builder = builder;
        dialog = new CommonDialog(activity, builder.getView(), 2).
                setTitleVisible(false).
                setBottomVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Leaves dialog, activity and builder null, so dismiss, isShowing and startCountdown do
     * nothing. A show method must create a dialog before setCancelableFlag, or
     * setOnDismissListener with a listener, is called.
     */
    public DialogController() {

    }

    /**
     * 展示指定dialog
     *
     * @param activity
     * @param builder
     */
    public void showWithBuilder(Activity activity, DialogBuilder builder) {
        // Replacing the builder here makes later countdown calls target this builder's buttons.
        this.builder = builder;
        showDialog(activity, builder.getView(), false);
    }

    /**
     * 显示展示框 view的dialog
     *
     * @param activity
     * @param view
     */
    public void show(Activity activity, View view) {
        // Shows the view in a new dialog that cannot be cancelled by an outside touch or by back.
        showDialog(activity, view, false);

    }

    /**
     * 显示展示框 view的dialog
     *
     * @param activity
     * @param view
     */
    public void showDialog(Activity activity, View view, boolean flag) {
        // Builds a new type-2 dialog around view on every call and drops the reference to any
        // previous one. flag sets outside-touch and back cancellation together, so true lets
        // either close the dialog.
        this.activity = activity;
        dialog = new CommonDialog(activity, view, 2).
                setTitleVisible(false).
                setBottomVisible(false);
        dialog.setCanceledOnTouchOutside(flag);
        dialog.setCancelable(flag);
        // showCurrent shows the dialog only when activity is set and not finishing, but the
        // VdsAgent checks below run either way.
        showCurrent();
        // The isRightClass checks run in turn, and the handled flag stops after the first match,
        // so at most one VdsAgent show hook runs.
        boolean handled = false;
        if (VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
        }
    }


    /**
     * 已经声明好的dialog显示出来
     */
    public void showCurrent() {
        // Skips showing when no activity is set or the activity is finishing, so a call made after
        // the activity closes does nothing.
        if (activity != null && !activity.isFinishing()) {
            CommonDialog dialog = this.dialog;
            dialog.show();
            boolean handled = false;
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) dialog);
                handled = true;
            }
            if (!handled
                    && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }

    /**
     * 显示状态
     *
     * @return
     */
    public boolean isShowing() {
        // Returns false when no dialog has been created yet.
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        // Dismisses only a dialog that is showing, so extra calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取dialog
     *
     * @return
     */
    public CommonDialog getDialog() {
        return dialog;
    }


    /**
     * Forwards to the builder; does nothing when the controller has no builder.
     */
    public void startCountdown() {
        if (null != builder) {
            builder.startCountdown();
        }
    }

    public void stopCountdown() {
        if (null != builder) {
            builder.stopCountdown();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // A null listener leaves any current listener in place; a non-null one needs an existing
        // dialog.
        if (null != onDismissListener)
            dialog.setOnDismissListener(onDismissListener);
    }

    public void setCancelableFlag(boolean cancelable) {
        // Sets outside-touch and back cancellation together, whereas
        // CommonDialog.setCancelableFlag calls only setCancelable.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
    }


    /**
     * Inflates the common dialog layout once per builder, and each setter edits those inflated
     * views directly before returning the builder. Call order therefore decides what is visible,
     * and because the dialog holds the same views, calls made after showing still change the shown
     * dialog.
     */
    public static class DialogBuilder {
        private View view;
        private View horizontalButtons, verticalButtons;

        private ImageView topImage, topCenterImage;

        private TextView headerText, contentText;

        private Activity activity;

        // 1: 单按钮 2: 横排双按钮 3: 竖排双按钮
        private int buttonMode;
        private TextView leftButton, rightButton, topButton, bottomButton, singleButton;
        private ButtonLoadingView loadingButton;

        private TextView linkText;

        private LinearLayout linkContainer;
        /**
         * setContent reads this once, when the text is set, so setMessageType must come before
         * setContent.
         */
        private int messageType;

        // countdown
        private TextView countdownButton;
        /**
         * Picked by setButtons according to countdownIndex; it stays null until then, which keeps
         * startCountdown from doing anything.
         */
        private CountDownTimer countDownTimer;
        /**
         * 1 picks the button showing the first text passed to setButtons, 2 picks the second, and
         * 0 disables the countdown.
         */
        private int countdownIndex;
        /**
         * String resource id of the label format used while counting down.
         */
        private int countdownFormatRes;
        /**
         * String resource id of the label shown once the countdown ends or is stopped.
         */
        private int countdownDoneRes;
        private int countdownSeconds;


        /**
         * Passes default model 1, which keeps the layout's own button styling.
         */
        public DialogBuilder(Activity activity, int buttonModel) {
            init(activity, 1, buttonModel);
        }

        public DialogBuilder(Activity activity, int customModel, int buttonModel) {
            init(activity, customModel, buttonModel);
        }

        /**
         * Inflates with no parent view, so the root's own layout_ attributes are not applied.
         * defaultModel 2 restyles all five plain buttons with blue confirm and cancel styles; any
         * other value leaves them as inflated.
         */
        private void init(Activity activity, int defaultModel, int buttonModel) {
            this.activity = activity;
            buttonMode = buttonModel;
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.common_dialog, null);
            horizontalButtons = view.findViewById(R.id.horizontal_button_group);
            verticalButtons = view.findViewById(R.id.vertical_button_group);
            leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
            rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
            topButton = (TextView) view.findViewById(R.id.dialog_button_top);
            bottomButton = (TextView) view.findViewById(R.id.dialog_button_bottom);
            singleButton = (TextView) view.findViewById(R.id.dialog_button_single);
            loadingButton = (ButtonLoadingView) view.findViewById(R.id.dialog_loading_btn);
            topImage = (ImageView) view.findViewById(R.id.dialog_top_img);
            topCenterImage = (ImageView) view.findViewById(R.id.dialog_top_center_img);
            headerText = (TextView) view.findViewById(R.id.dialog_header_text);
            contentText = (TextView) view.findViewById(R.id.dialog_content_text);
            linkText = (TextView) view.findViewById(R.id.dialog_link_text);
            linkContainer = (LinearLayout) view.findViewById(R.id.link_container);


            if (defaultModel == 2) {
                leftButton.setTextAppearance(this.activity, R.style.CancelBtnBlueStyle);
                leftButton.setBackgroundResource(R.drawable.shape_rect_solid_ffffff_stroke_979797_r12);

                rightButton.setTextAppearance(this.activity, R.style.ConfirmBtnBlueStyle);
                rightButton.setBackgroundResource(R.drawable.shape_rect_solid_3d78ff_r12);

                topButton.setTextAppearance(this.activity, R.style.ConfirmBtnBlueStyle);
                topButton.setBackgroundResource(R.drawable.shape_rect_solid_3d78ff_r12);
                bottomButton.setTextAppearance(this.activity, R.style.CancelBtnBlueStyle);
                bottomButton.setBackgroundResource(R.drawable.shape_rect_solid_ffffff_stroke_979797_r12);

                singleButton.setTextAppearance(this.activity, R.style.ConfirmBtnBlueStyle);
                singleButton.setBackgroundResource(R.drawable.shape_rect_solid_3d78ff_r12);

            }


        }


        /**
         * 设置消息类型  20 为 html 类型，其余按普通文本显示
         *
         * @param messageType
         * @return
         */
        public DialogBuilder setMessageType(int messageType) {
            this.messageType = messageType;
            return this;
        }

        /**
         * Example: if dpToPx gives 183 for 61 and 72 for 24, a 1080 px screen yields (1080 - 183)
         * / 2 - 72 = 448 - 72 = 376, using integer division.
         */
        private int getContentWidth(Context context) {
            return (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 61)) / 2 - ScreenUtils.dpToPx(context, 24);
        }


        public DialogBuilder setTopImage(int resId) {
            // An id of zero or below hides the image; any positive id shows it.
            if (resId <= 0) {
                topImage.setVisibility(View.GONE);
            } else {
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(resId);
            }
            return this;
        }


        public DialogBuilder setTopCenterImage(int resId) {
            if (resId <= 0) {
                topCenterImage.setVisibility(View.GONE);
            } else {
                topCenterImage.setVisibility(View.VISIBLE);
                topCenterImage.setImageResource(resId);
            }
            return this;
        }


        public DialogBuilder setHeaderRes(int res) {
            // A positive id is resolved and passed to setHeader, so a resolved empty string also
            // hides the header.
            if (res > 0)
                setHeader(StringUtils.getString3(res));
            else
                headerText.setVisibility(View.GONE);
            return this;
        }


        public DialogBuilder setHeader(String text) {
            // TextUtils.isEmpty treats both null and the empty string as empty, and either one
            // hides the header.
            if (!TextUtils.isEmpty(text)) {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(text);
            } else {
                headerText.setVisibility(View.GONE);
            }

            return this;
        }


        public DialogBuilder setHeaderGravity(int gravity) {
            headerText.setGravity(gravity);
            return this;
        }


        public DialogBuilder setContentRes(int res) {
            if (res > 0) {
                String content = StringUtils.getString3(res);
                setContent(content);
            } else {
                contentText.setVisibility(View.GONE);
            }
            return this;
        }


        public DialogBuilder setContent(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                contentText.setVisibility(View.VISIBLE);

                // In HTML mode the text is first turned into a String, so any spans in the
                // CharSequence passed in are dropped before Html.fromHtml parses it.
                if (messageType == 20) {
                    contentText.setText(Html.fromHtml(String.valueOf(text)));

                } else {
                    contentText.setText(text);

                }
            } else {
                contentText.setVisibility(View.GONE);
            }

            return this;
        }


        public DialogBuilder setContentGravity(int gravity) {
            contentText.setGravity(gravity);
            return this;
        }


        public DialogBuilder setLinkRes(int res, View.OnClickListener listener) {
            // An id of zero or below leaves the link as it was rather than hiding it, unlike
            // setHeaderRes.
            if (res > 0) {
                linkText.setVisibility(View.VISIBLE);
                linkText.setText(res);
                linkText.setOnClickListener(listener);
            }
            return this;
        }


        public DialogBuilder setLink(String text, View.OnClickListener listener) {
            // Null or empty text leaves the link as it was.
            if (!TextUtils.isEmpty(text)) {
                linkText.setVisibility(View.VISIBLE);
                linkText.setText(text);
                linkText.setOnClickListener(listener);
            }
            return this;
        }


        public DialogBuilder setLinkView(View view) {
            // Clears the container first, so repeated calls keep only the newest view; null
            // changes nothing.
            if (view != null) {
                linkContainer.setVisibility(View.VISIBLE);
                linkContainer.removeAllViews();
                linkContainer.addView(view);
            }
            return this;
        }


        public DialogBuilder setButtonByType(boolean isloading, String string, View.OnClickListener listener) {
            // Only mode 1 shows a button here. isloading picks the loading button or the plain
            // single button, the other one keeps its current visibility, and both two-button
            // groups are hidden. In any other mode this hides the single button and both groups.
            if (1 == buttonMode) {
                if (!isloading) {
                    singleButton.setVisibility(View.VISIBLE);
                    singleButton.setText(string);
                    singleButton.setOnClickListener(listener);
                } else {
                    loadingButton.setVisibility(View.VISIBLE);
                    loadingButton.setButtonText(string);
                    loadingButton.setOnClickListener(listener);
                }
                horizontalButtons.setVisibility(View.GONE);
                verticalButtons.setVisibility(View.GONE);
            } else {
                singleButton.setVisibility(View.GONE);
                horizontalButtons.setVisibility(View.GONE);
                verticalButtons.setVisibility(View.GONE);
            }
            return this;
        }


        public DialogBuilder setSingleButton(int res, View.OnClickListener listener) {
            return setButtonByType(false, StringUtils.getString3(res), listener);
        }

        public DialogBuilder setLoadingButton(int res, View.OnClickListener listener) {
            return setButtonByType(true, StringUtils.getString3(res), listener);
        }

        public DialogBuilder setButtonRes(int leftResId, View.OnClickListener leftListener,
                                          int rightResId, View.OnClickListener rightListener) {
            // Resolves both ids and defers to setButtons, where the left id supplies the first
            // text and the right id the second.
            return setButtons(StringUtils.getString3(leftResId), leftListener,
                    StringUtils.getString3(rightResId), rightListener);
        }

        /**
         * Only stores the settings. It must come before setButtons, which reads isLeft to pick the
         * countdown button, and before startCountdown. second is the length in seconds.
         */
        public DialogBuilder setCountdown(int isLeft, int format, int done, int second) {
            countdownIndex = isLeft;
            countdownFormatRes = format;
            countdownDoneRes = done;
            countdownSeconds = second;
            return this;
        }


        public DialogBuilder setButtons(String topText, View.OnClickListener topListener,
                                        String bottomText, View.OnClickListener bottomListener) {
            // 文字过宽时改为竖排按钮
            if (VerifyUtils.isVersionGreater(activity, 17, topText, getContentWidth(activity)) || VerifyUtils.isVersionGreater(activity, 17, bottomText, getContentWidth(activity))) {
                // Once either check is true, buttonMode stays 3 for this builder, so later
                // setButtons calls also lay the buttons out vertically, even with short text.
                buttonMode = 3;
            }
            // In horizontal mode the first text goes on the left button and the second on the
            // right.
            if (2 == buttonMode) {
                singleButton.setVisibility(View.GONE);
                horizontalButtons.setVisibility(View.VISIBLE);
                verticalButtons.setVisibility(View.GONE);
                leftButton.setText(topText);
                leftButton.setOnClickListener(topListener);
                rightButton.setText(bottomText);
                rightButton.setOnClickListener(bottomListener);
                if (countdownIndex == 1)
                    countdownButton = leftButton;
                else if (countdownIndex == 2)
                    countdownButton = rightButton;
            } else if (3 == buttonMode) {
                // In vertical mode the first text goes on the lower button and the second on the
                // upper one.
                singleButton.setVisibility(View.GONE);
                horizontalButtons.setVisibility(View.GONE);
                verticalButtons.setVisibility(View.VISIBLE);
                bottomButton.setText(topText);
                bottomButton.setOnClickListener(topListener);
                topButton.setText(bottomText);
                topButton.setOnClickListener(bottomListener);

                if (countdownIndex == 1)
                    countdownButton = bottomButton;
                else if (countdownIndex == 2)
                    countdownButton = topButton;
            } else {
                // In mode 1 or any other value every button is hidden here; mode 1 uses
                // setSingleButton or setLoadingButton instead.
                singleButton.setVisibility(View.GONE);
                horizontalButtons.setVisibility(View.GONE);
                verticalButtons.setVisibility(View.GONE);
            }
            return this;
        }


        public View getView() {
            return view;
        }

        //启动倒计时
        public void startCountdown() {
            // Starts only when setButtons has picked a button and both the index and the seconds
            // are nonzero. The button stays disabled until onFinish runs.
            if (countdownButton != null && countdownIndex != 0 && countdownSeconds != 0) {
                countdownButton.setClickable(false);
                countdownButton.setEnabled(false);
                countdownButton.setText(StringUtils.formatString(countdownFormatRes, countdownSeconds));
                // Example: 5 seconds gives a 5000 ms timer that ticks every 1000 ms. The label
                // starts at 5, and each tick shows the remaining milliseconds divided by 1000 in
                // integer division, so 3998 ms shows 3.
                countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownButton.setText(StringUtils.formatString(countdownFormatRes, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        countdownButton.setClickable(true);
                        countdownButton.setEnabled(true);
                        // setText with an int loads the string resource countdownDoneRes.
                        countdownButton.setText(countdownDoneRes);
                    }
                }.start();
            }
        }

        public void stopCountdown() {
            // Acts only once a timer exists. It re-enables the button and shows the done text at
            // once, since the cancelled timer never reaches onFinish.
            if (null != countDownTimer) {
                countDownTimer.cancel();
                countdownButton.setClickable(true);
                countdownButton.setEnabled(true);
                countdownButton.setText(countdownDoneRes);
            }
        }

        public DialogController create() {
            // CommonDialog adds this builder's view to its own container, so create should be
            // called once per builder.
            return new DialogController(activity, this);
        }
    }
}
