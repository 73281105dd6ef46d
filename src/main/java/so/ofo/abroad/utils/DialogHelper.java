/*
 * Builds and shows the app's modal dialogs through static methods that share no state. Most
 * methods create a DialogController and wrap each caller listener so that a click is reported to
 * the tracking agents, closes the dialog and then runs the caller's listener if there is one. They
 * then configure a DialogController.DialogBuilder with a fluent chain, show it and return the
 * controller so the caller can close the dialog early. Convenience overloads turn string resource
 * ids into text with StringUtils.getString3 and delegate to a few general builders. The permission
 * and rebalance-fee dialogs inflate their own layout into a CommonDialog, show it only while the
 * activity is not finishing, and then report the shown dialog to VdsAgent.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.CouponsBean;
import so.ofo.abroad.bean.Notice;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.wallet.pass.grouppass.AddMemberView;
import so.ofo.abroad.ui.wallet.pass.grouppass.ManagePeopleView;
import so.ofo.abroad.ui.wallet.pass.grouppass.OnAddMemberListener;
import so.ofo.abroad.ui.wallet.pass.grouppass.OnCountConfirmListener;
import so.ofo.abroad.widget.CommonDialog;
import so.ofo.abroad.widget.DialogController;

/**
 * Has only static methods and no fields, so each call builds its own controller and no dialog
 * shares state with another.
 */
public class DialogHelper {

    /**
     * Shows the oops title and an OK button. The listener runs only after the dialog has been
     * dismissed, and passing null gives a button that just closes the dialog.
     */
    public static DialogController showErrorDialog(Activity activity, String error, View.OnClickListener listener) {
        return buildSingleButtonDialog(activity, R.string.oops, error, R.string.ok, listener);
    }

    /**
     * Uses the same single-button layout as showErrorDialog, but with the success title.
     */
    public static DialogController showSuccessDialog(Activity activity, String message, View.OnClickListener listener) {
        return buildSingleButtonDialog(activity, R.string.success, message, R.string.ok, listener);
    }

    /**
     * Shared by the error and success dialogs. The caller supplies resource ids for the title and
     * button, and plain text for the message.
     */
    private static DialogController buildSingleButtonDialog(final Activity activity, int title, String message, int button, final View.OnClickListener listener) {
        // Declared final and created before the listener, because the anonymous listener captures
        // it to dismiss the dialog.
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2, 1);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to VdsAgent, then brackets the rest between
                // NBSEventTraceEngine enter and exit calls, so the trace also covers the caller's
                // listener.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismissing first means the caller's listener always runs with this dialog
                // already closed.
                controller.dismiss();
                // A null listener is allowed. The button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        // The header comes from a resource id and the content is the caller's string. The single
        // button carries the wrapper, not the raw caller listener.
        builder.setHeaderRes(title).setContent(message).setSingleButton(button, buttonListener);

        // The controller is returned after showing, so the caller can dismiss the dialog without a
        // click.
        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Shows an icon centred at the top and the subtitle as a centred header, with no content text.
     * Both buttons come from resource ids, and each has its own dismissing wrapper.
     */
    public static DialogController showTwoButtonDialog(final Activity activity, int iconRes, String subTitle, int button1, int button2, final View.OnClickListener listener1, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2, 2);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Either button closes the dialog before its own caller listener runs. The other
                // button's listener is never called.
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        // setButtonRes pairs each button resource with its wrapper in the order given, so
        // listener1 belongs to button1 and listener2 to button2.
        builder.setTopCenterImage(iconRes).setHeader(subTitle).setHeaderGravity(Gravity.CENTER_HORIZONTAL).setButtonRes(button1, buttonListener1, button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    //just single button
    public static DialogController  showSingleButtonDialogWithIcon(final Activity activity, int iconRes, String message, int button, final View.OnClickListener listener) {
        // Like showTwoButtonDialog, but with one button, and the message is used as the centred
        // header rather than as body text.
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2, 1);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        // The icon is placed with setTopCenterImage, unlike the setTopImage used by the icon-title
        // variants below.
        builder.setTopCenterImage(iconRes).setHeader(message).setHeaderGravity(Gravity.CENTER_HORIZONTAL).setSingleButton(button, buttonListener);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Always uses the dialog_error image and the oops header. The caller picks only the message
     * and the button text resource.
     */
    public static DialogController showErrorIconDialog(final Activity activity, String message, int button, final View.OnClickListener listener) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 1);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // The image, header, content and single button are set in that chain. The message goes
        // into the content area under the fixed header.
        builder.setTopImage(R.mipmap.dialog_error).setHeaderRes(R.string.oops)
                .setContent(message)
                .setSingleButton(button, buttonListener);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Resolves only the title here and passes the button ids on unchanged. For example, a title id
     * becomes its string, then showTwoButtonDialogByMessageRes resolves both button ids and the
     * dialog ends up in showErrorTwoButtonDialog with the error image.
     */
    public static DialogController showTwoButtonDialogByTitleRes(final Activity activity, int title, String message, int button1,
                                                                 final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        String titleStr = StringUtils.getString3(title);
        return showTwoButtonDialogByMessageRes(activity, titleStr, message, button1, listener1, button2, listener2);
    }

    /**
     * Takes the title and message as strings and converts only the two button resource ids to text
     * before delegating. The resulting dialog carries the dialog_error image.
     */
    public static DialogController showTwoButtonDialogByMessageRes(final Activity activity, String title, String message, int button1,
                                                                 final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        String str1 = StringUtils.getString3(button1);
        String str2 = StringUtils.getString3(button2);
        return showErrorTwoButtonDialog(activity, title, message, str1, listener1, str2, listener2);
    }

    /**
     * Shows the dialog_right image with a countdown configuration. Unlike the other two-button
     * dialogs, neither button closes the dialog by itself.
     */
    public static DialogController showCountdownDialog(final Activity activity, String title, String message, String button1,
                                                       final View.OnClickListener listener1, String button2, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // This wrapper does not dismiss, so the dialog stays open after a click. Closing
                // it is left to the caller through the returned controller.
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // The countdown is configured with 1, the send_again2 and send_again strings, and 60.
        // setLinkView(null) leaves the link area without a custom view.
        builder.setMessageType(20)
                .setTopImage(R.mipmap.dialog_right)
                .setHeader(title)
                .setContent(message)
                .setLinkView(null)
                .setCountdown(1, R.string.send_again2, R.string.send_again, 60)
                .setButtons(button1, buttonListener1, button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        // Registered after the dialog is shown. Whichever way the dialog closes, the countdown is
        // stopped through the same controller.
        controller.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                controller.stopCountdown();
            }
        });
        return controller;
    }

    /**
     * The general two-button builder for string labels, shown with the dialog_error image.
     * showTwoButtonDialogByMessageRes and showTwoButtonDialogByTitleRes end here.
     */
    public static DialogController showErrorTwoButtonDialog(final Activity activity, String title, String message, String button1,
                                                            final View.OnClickListener listener1, String button2, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // Uses the same message type and null link view as showCountdownDialog, but sets no
        // countdown, and its buttons close the dialog.
        builder.setMessageType(20)
                .setTopImage(R.mipmap.dialog_error)
                .setHeader(title)
                .setContent(message)
                .setLinkView(null)
                .setButtons(button1, buttonListener1, button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Has no top image. Instead it inflates the view_ble_bike layout and places it in the link
     * area, with a centred header and centred content.
     */
    public static DialogController showBleBikeDialog(final Activity activity, String title, String message, int button1,
                                                     final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // The layout is inflated with a null root, so it is not attached to any parent until the
        // builder places it in the dialog.
        LayoutInflater flater = LayoutInflater.from(activity);
        View view = flater.inflate(R.layout.view_ble_bike, null);

        // Both header and content use Gravity.CENTER, and the inflated view goes in through
        // setLinkView. The buttons are given as resource ids.
        builder.setMessageType(20)
                .setHeader(title)
                .setHeaderGravity(Gravity.CENTER)
                .setContent(message)
                .setContentGravity(Gravity.CENTER)
                .setLinkView(view)
                .setButtonRes(button1, buttonListener1, button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Offers three actions. The first one is shown as a link, and the other two as the usual
     * button pair. Each of the three closes the dialog before running its listener.
     */
    public static DialogController showThreeButtonDialog(final Activity activity, int title, String message, int button1,
                                                                 final View.OnClickListener listener1, int button2, final View.OnClickListener listener2,
                                                                 int button3, final View.OnClickListener listener3) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        View.OnClickListener buttonListener3 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener3 != null) {
                    listener3.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // button1 goes through setLinkRes rather than the button row, so button2 and button3 fill
        // the two button slots.
        builder.setMessageType(20)
                .setTopImage(R.mipmap.dialog_error)
                .setHeaderRes(title)
                .setContent(message)
                .setLinkRes(button1, buttonListener1)
                .setButtonRes(button2, buttonListener2, button3, buttonListener3);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Delegates to showErrorIconDialog with an OK button, so the dialog shows the error image and
     * the oops header.
     */
    public static DialogController showConfirmDialog(Activity activity, String message, View.OnClickListener listener) {
        return showErrorIconDialog(activity, message, R.string.ok, listener);
    }

    /**
     * Resolves the title resource to text and shows the dialog_right image through
     * showIconTitleDialog. The button stays a resource id.
     */
    public static DialogController showRightIconDialog(Activity activity, int title, String message, int button, View.OnClickListener listener) {
        String titles = StringUtils.getString3(title);
        return showIconTitleDialog(activity, R.mipmap.dialog_right, titles, message, button, listener);
    }

    /**
     * Button1 is a link that closes the dialog. Button2 is a loading button whose wrapper calls
     * only the caller's listener.
     */
    public static DialogController showRightIconDialogWithCheck(final Activity activity, String title, String content, int button1, final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 1);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        // the loading button keeps the dialog open
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // The dialog_right image, header and content are set before the link and the loading
        // button.
        builder.setTopImage(R.mipmap.dialog_right).setHeader(title).setContent(content)
                .setLinkRes(button1, buttonListener1).setLoadingButton(button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        // The cancelable flag is set on the controller after the dialog has been shown, not
        // through the builder.
        controller.setCancelableFlag(true);
        return controller;
    }
    /**
     * Same as showRightIconDialog, but the title is already a string.
     */
    public static DialogController showRightIconSingleDialog(Activity activity, String title, String message, int button, View.OnClickListener listener) {
        return showIconTitleDialog(activity, R.mipmap.dialog_right, title, message, button, listener);
    }

    /**
     * The general single-button builder with a top image, header and content. showRightIconDialog,
     * showRightIconSingleDialog and showSingleButtonDialogByRes all end here.
     */
    public static DialogController showIconTitleDialog(final Activity activity, int iconRes, String title, String message, int buttonId, final View.OnClickListener listener) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 1);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // The button id stays a resource id, and setSingleButton receives the dismissing wrapper.
        builder.setTopImage(iconRes)
                .setHeader(title)
                .setContent(message)
                .setSingleButton(buttonId, buttonListener);
        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Resolves only the title. The message is already a string, and the icon and button stay
     * resource ids.
     */
    public static DialogController showSingleButtonDialogByRes(Activity activity, int iconRes, int title, String message, int button, View.OnClickListener listener) {
        return showIconTitleDialog(activity, iconRes, StringUtils.getString3(title), message, button, listener);
    }


    /**
     * Chains through showRightIconDialog with the success title and an OK button, so it shows the
     * dialog_right image.
     */
    public static DialogController showSuccessConfirmDialog(Activity activity, String message, View.OnClickListener listener) {
        return showRightIconDialog(activity, R.string.success, message, R.string.ok, listener);
    }

    /**
     * The general two-button builder with an optional custom view in the link area. It takes the
     * message as a CharSequence, so styled text can be passed. showTwoButtonDialogByRes,
     * showTwoButtonDialogIconless, showErrorDialogWithMessage and showAutoRechargeDialog delegate
     * here.
     */
    public static DialogController showCustomViewDialog(final Activity activity, int iconRes, int title, CharSequence message, View view, int button1, final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 2);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Each button closes the dialog before running its own listener. A null listener
                // leaves only the closing.
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // A null view leaves the link area without a custom view, which is how the resource-only
        // overloads below call it.
        builder.setMessageType(20)
                .setTopImage(iconRes)
                .setHeaderRes(title)
                .setContent(message)
                .setLinkView(view)
                .setButtonRes(button1, buttonListener1, button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Same fields as showCustomViewDialog, but the builder is created with 3 in place of 2 and
     * setMessageType is not called.
     */
    public static DialogController showCustomViewDialogAlt(final Activity activity, int iconRes, int title, CharSequence message, View view, int button1, final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 3);

        View.OnClickListener buttonListener1 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener1 != null) {
                    listener1.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        View.OnClickListener buttonListener2 = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener2 != null) {
                    listener2.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        // Uses the same chain as showCustomViewDialog apart from the missing message type.
        builder.setTopImage(iconRes)
                .setHeaderRes(title)
                .setContent(message)
                .setLinkView(view)
                .setButtonRes(button1, buttonListener1, button2, buttonListener2);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Resolves only the message. The title and buttons are passed on as resource ids, and no
     * custom view is used.
     */
    public static DialogController showTwoButtonDialogByRes(Activity activity, int iconRes, int title, int message, int button1, final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        String messageStr = StringUtils.getString3(message);
        return showCustomViewDialog(activity, iconRes, title, messageStr, null, button1, listener1, button2, listener2);
    }

    /**
     * Passes 0 as the icon resource and null as the view, so only the caller's title, message and
     * two buttons reach the builder.
     */
    public static DialogController showTwoButtonDialogIconless(Activity activity, int title, String message, int button1, final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        return showCustomViewDialog(activity, 0, title, message, null, button1, listener1, button2, listener2);
    }

    /**
     * Uses the dialog_error image and the oops title with the caller's message, which may be
     * styled text, and two buttons.
     */
    public static DialogController showErrorDialogWithMessage(Activity activity, CharSequence message, int button1, final View.OnClickListener listener1, int button2, final View.OnClickListener listener2) {
        return showCustomViewDialog(activity, R.mipmap.dialog_error, R.string.oops, message, null, button1, listener1, button2, listener2);
    }

    /**
     * Resolves both the title and message resources to strings before delegating, and passes the
     * custom view through unchanged.
     */
    public static DialogController showCustomViewSimple(Activity activity, int iconRes, int title, int message, View view, int button, final View.OnClickListener listener) {
        String messageStr = StringUtils.getString3(message);
        String titleStr = StringUtils.getString3(title);
        return showCustomViewWithTitle(activity, iconRes, titleStr, messageStr, view, button, listener);
    }

    /**
     * The single-button counterpart of showCustomViewDialog. The view goes into the link area and
     * may be null.
     */
    public static DialogController showCustomViewWithTitle(final Activity activity, int iconRes, String title, String message, View view, int button, final View.OnClickListener listener) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 1);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };

        builder.setTopImage(iconRes).setHeader(title).setContent(message).setLinkView(view).setSingleButton(button, buttonListener);
        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * Builds a contact view from config values and shows it under the contact_us logo, title and
     * message, with a cancel button.
     */
    public static DialogController showContactUsDialog(final Activity activity) {
        LayoutInflater flater = LayoutInflater.from(activity);
        View view = flater.inflate(R.layout.contact_us_link_view, null);

        TextView emailText = (TextView) view.findViewById(R.id.contact_us_email);
        TextView phoneText = (TextView) view.findViewById(R.id.contact_us_phone);
        // A row is shown only when the config value is non-empty, formatted into its string
        // resource. Otherwise it is GONE, so no empty row takes space.
        if (!TextUtils.isEmpty(ConfigManager2.getInstance().getSupportEmail())) {
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(StringUtils.formatString(R.string.contact_us_email, ConfigManager2.getInstance().getSupportEmail()));
        } else {
            emailText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ConfigManager2.getInstance().getSupportPhone())) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(StringUtils.formatString(R.string.contact_us_phone, ConfigManager2.getInstance().getSupportPhone()));
        } else {
            phoneText.setVisibility(View.GONE);
        }

        // The click reads the support email from ConfigManager2 again when it happens, rather than
        // using the value captured when the text was set.
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                BleSettingsJumper.sendEmail(activity, ConfigManager2.getInstance().getSupportEmail());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Reads the support phone from ConfigManager2 again at click time, and hands it to
        // BleSettingsJumper.callPhone.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                BleSettingsJumper.callPhone(activity, ConfigManager2.getInstance().getSupportPhone());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The null listener means the cancel button only closes the dialog.
        return showCustomViewSimple(activity, R.mipmap.contact_us_top_logo, R.string.contact_us_title, R.string.contact_us_message, view, R.string.cancel, null);
    }

    /**
     * Returns null unless the callback and its data are non-null and isNeedShowTip is true.
     * Callers must therefore handle a null controller.
     */
    public static DialogController showParkTipDialog(Activity activity, UseBikeNotice callback) {
        DialogController controller = null;
        if (callback != null && callback.getData() != null) {
            if (callback.isNeedShowTip()) {
                Notice notice = callback.getData();
                // The notice's title and content are shown under the park_in_fence image, with an
                // OK button that only closes the dialog.
                controller = showCustomViewWithTitle(activity, R.mipmap.park_in_fence, notice.getTitle(), notice.getContent(), null, R.string.ok, null);
            }
        }
        return controller;
    }

    /**
     * The notice must be non-null, because its type and content are read without a check. The
     * icon, header and link action all depend on whether the type equals TYPE_PARK_PERMITTED.
     */
    public static DialogController showParkFenceDialog(final Activity activity, final Notice notice, final View.OnClickListener listener) {
        final DialogController controller = new DialogController();
        DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 1);

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                controller.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        // Any type other than TYPE_PARK_PERMITTED gets the outside-fence image and header. For
        // example, an unknown type shows the same image and header as an outside-fence notice.
        int iconRes, headRes;
        if (Notice.TYPE_PARK_PERMITTED == notice.getType()) {
            iconRes = R.mipmap.park_in_fence;
            headRes = R.string.park_inside_fence_title;
        } else {
            iconRes = R.mipmap.park_out_fence;
            headRes = R.string.park_outside_fence_title;
        }

        // The link text comes from the notice. Its listener does not dismiss the dialog; it only
        // navigates.
        builder.setTopImage(iconRes).setHeaderRes(headRes).setContent(notice.getContent())
                .setLink(notice.getLinkTitle(), new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The type is checked again when the link is clicked. A permitted notice
                        // leads to the credit page, and any other type leads to the fence detail
                        // page.
                        if (Notice.TYPE_PARK_PERMITTED == notice.getType())
                            PageJumper.toCredit(activity);
                        else
                            PageJumper.toFenceDetail(activity);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                })
                .setSingleButton(R.string.ok, buttonListener);

        controller.showWithBuilder(activity, builder);
        return controller;
    }

    /**
     * A null bean shows nothing. Otherwise the dialog shows the coupon amount as the header and
     * the expiry date as the content, with one OK button. No controller is returned.
     */
    public static void showCouponDialog(Activity activity, CouponsBean couponsBean) {
        if (couponsBean != null) {
            final DialogController controller = new DialogController();
            DialogController.DialogBuilder builder = new DialogController.DialogBuilder(activity, 1);
            // String.replace swaps every "*" in the template for the amount, so a template holding
            // two "*" gets the amount twice.
            String couponTip = StringUtils.getString3(R.string.coupon_tip).replace("*", couponsBean.getAmount());
            // The expire time is concatenated with an empty string to make it a String before
            // DateUtils.formatDate formats it.
            String content = StringUtils.getString3(R.string.coupon_expire_time).replace("*", DateUtils.formatDate("" + couponsBean.getExpireTime()));
            // Html.fromHtml followed by toString removes any markup from the tip, so the header
            // receives plain text.
            builder.setHeader(Html.fromHtml(couponTip).toString()).setContent(content).setSingleButton(R.string.ok, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (controller != null) {
                        controller.dismiss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Since nothing is returned, a caller cannot dismiss this dialog through a controller.
            controller.showWithBuilder(activity, builder);
        }
    }

    /**
     * The controller is passed into ManagePeopleView so the view can act on its own dialog. The
     * method returns the underlying CommonDialog instead of the controller.
     */
    public static CommonDialog showGroupPassDialog(final Activity activity, String title, ArrayList<Double> prices, int count, boolean isCreate, OnCountConfirmListener listener) {
        DialogController controller = new DialogController();
        ManagePeopleView managePeopleView = new ManagePeopleView(activity, title, prices, listener, controller, isCreate, count);
        // The view built by ManagePeopleView is shown as the whole dialog body, without a
        // DialogBuilder.
        controller.showDialog(activity, managePeopleView.getView(), true);
        return controller.getDialog();
    }

    /**
     * Uses the same pattern as showGroupPassDialog, but returns the AddMemberView itself so the
     * caller keeps access to the view.
     */
    public static AddMemberView showGroupPassPopup(final Activity activity, OnAddMemberListener listener) {
        DialogController controller = new DialogController();
        AddMemberView addMemberView = new AddMemberView(activity, listener, controller);
        controller.showDialog(activity, addMemberView.getView(), true);
        return addMemberView;
    }

    //permissions dialog
    public static void showPermissionDialog(final Activity activity, String message) {
        // The layout is inflated and its views are looked up before the activity check. If the
        // activity is null or finishing, no dialog is created or shown.
        LayoutInflater flater = LayoutInflater.from(activity);
        View view = flater.inflate(R.layout.layout_dialog_permissions, null);
        TextView permissionText = (TextView) view.findViewById(R.id.dialog_permissions);
        View welcomeCancel = view.findViewById(R.id.dialog_permissions_cancel);
        View setting = view.findViewById(R.id.dialog_permissions_setting);
        if (activity != null && !activity.isFinishing()) {
            // The title visibility is switched off and then on again in the same chain, so the
            // dialog ends up with the friendly_reminder title visible and the bottom area hidden.
            // bindDismiss lets the cancel view close it.
            final CommonDialog dialog = new CommonDialog(activity, view, 1)
                    .setTitleVisible(false).setBottomVisible(false)
                    .bindDismiss(welcomeCancel).setTitleRes(R.string.friendly_reminder).setTitleVisible(true);
            // The settings view closes the dialog first and then opens the app settings screen for
            // this activity.
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    BleSettingsJumper.openAppSettings(activity);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            permissionText.setText(message);
            dialog.show();
            // GrowingIO show tracking
            int handled;
            // Reports the shown dialog to VdsAgent. The handled flag lets only the first class
            // check that matches make a call, checked in the order Dialog, Toast,
            // TimePickerDialog, PopupMenu.
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) dialog);
                handled = 1;
            } else {
                handled = 0;
            }
            // Each later check runs only while handled is still 0, so at most one VdsAgent show
            // method is called for this dialog.
            if (handled == 0
                    && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                handled = 1;
            }
            if (handled == 0 && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        }
    }

    //rebalance dialog
    public static void showRebalanceFeeDialog(final Activity activity, final String from, final RebalanceFeeBean rebalanceFeeBean, String cancel, String confirm, final View.OnClickListener listener) {
        // A null bean shows nothing. Otherwise the method fills the fee layout from the bean,
        // hides empty fields, and shows it in a CommonDialog without a title.
        if (null != rebalanceFeeBean) {
            View view = ViewUtils.inflate(activity, R.layout.layout_dialog_rebalance_fee);
            ((TextView) view.findViewById(R.id.id_fee_title_tv)).setText(rebalanceFeeBean.getTitle());
            ((TextView) view.findViewById(R.id.id_fee_price_tv)).setText(rebalanceFeeBean.getRebalanceFee());
            TextView subTitleTv = (TextView) view.findViewById(R.id.id_fee_sub_title_tv);
            subTitleTv.setText(rebalanceFeeBean.getSubTitle());
            // The subtitle, content, cancel and confirm views are hidden when their text is empty.
            // For example, an empty cancel string leaves only the confirm view.
            subTitleTv.setVisibility(StringUtils.isEmpty(rebalanceFeeBean.getSubTitle()) ? View.GONE : View.VISIBLE);
            TextView contentTv = (TextView) view.findViewById(R.id.id_fee_content_tv);
            contentTv.setText(rebalanceFeeBean.getContent());
            contentTv.setVisibility(StringUtils.isEmpty(rebalanceFeeBean.getContent()) ? View.GONE : View.VISIBLE);
            TextView policyTv = (TextView) view.findViewById(R.id.id_fee_policy_tv);
            policyTv.setText(rebalanceFeeBean.getPolicyTip());
            policyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // With no policy link, the click does nothing at all, and no analytics event
                    // is sent either.
                    if (!StringUtils.isEmpty(rebalanceFeeBean.getPolicyLink())) {
                        PageJumper.toCommonWebview(activity, rebalanceFeeBean.getPolicyLink(), null);
                        if(!StringUtils.isEmpty(from)){
                            // The from value selects the analytics event. Riding and PayByHand
                            // each record a different policy click, and any other value records
                            // nothing. The isEmpty guard keeps an empty from out of the switch.
                            switch (from) {
                                case "Riding":
                                    Analytics.trackClick("Riding", "penalty_app_end_policy");
                                    break;
                                case "PayByHand":
                                    Analytics.trackClick("PayByHand", "penalty_lock_end_policy");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            final TextView cancelTv = (TextView) view.findViewById(R.id.id_fee_cancel_tv);
            cancelTv.setText(cancel);
            cancelTv.setVisibility(StringUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
            TextView confirmTv = (TextView) view.findViewById(R.id.id_fee_confirm_tv);
            confirmTv.setText(confirm);
            confirmTv.setVisibility(StringUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE);
            // The click listeners that capture the dialog are attached only inside this check.
            // When the activity is finishing, the filled view is simply dropped.
            if (activity != null && !activity.isFinishing()) {
                // Unlike the permission dialog, the title stays hidden even though a title
                // resource is set.
                final CommonDialog dialog = new CommonDialog(activity, view, 2)
                        .setTitleVisible(false).setBottomVisible(false).setTitleRes(R.string.friendly_reminder).setTitleVisible(false);

                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // Confirm closes the dialog and then runs the caller's listener, if one
                        // was given.
                        dialog.dismiss();
                        if(listener != null)
                            listener.onClick(view);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // Cancel closes the dialog without any caller callback. Only the Riding
                        // source records a back-click event.
                        dialog.dismiss();
                        if(!StringUtils.isEmpty(from)){
                            switch (from) {
                                case "Riding":
                                    Analytics.trackClick("Riding", "penalty_app_end_back");
                                    break;
                                default:
                                    break;
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                dialog.show();
                // GrowingIO show tracking
                int handled;
                // Uses the same single-report cascade as in showPermissionDialog: the first
                // matching class check passes the dialog to VdsAgent, and the handled flag skips
                // the rest.
                if (VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) dialog);
                    handled = 1;
                } else {
                    handled = 0;
                }
                if (handled == 0 && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                        "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    handled = 1;
                }
                if (handled == 0 && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                    handled = 1;
                }
                if (handled == 0 && VdsAgent.isRightClass("so/ofo/abroad/widget/DialogView", "show", "()V",
                        "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
            }
        }
    }

    /**
     * The argument order is swapped on the way through. cancelListener is attached to the first
     * button, which shows "no", and rightListener to the second, which shows "yes".
     */
    public static void showAutoRechargeDialog(final Activity activity, String content, View.OnClickListener rightListener, View.OnClickListener cancelListener) {
        showCustomViewDialog(activity, R.mipmap.group_pass_manager_people_icon, R.string.auto_recharge_dialog_title, content, null, R.string.no, cancelListener, R.string.yes, rightListener);
    }
}
