/*
 * A frame layout that shows a scooter's reward, last location time and battery, and lets the user
 * mark it collected or report it missing once the scooter is found over Bluetooth. Tapping either
 * action text opens a yes/no dialog. Yes calls connectScooter with an action tag, which is kept in
 * pendingAction, registers this view with the shared BleUnlockModel and asks it to look for the
 * scooter's MAC. The result arrives in update, which either calls the presenter for the pending
 * action or shows a failure dialog. bind must run before any dialog is confirmed, because
 * connectScooter and update read the references it stores; stopObserving detaches from the model.
 */
package so.ofo.abroad.ui.crowdsourcecharge.weight;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.ScooterInfo;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.ui.crowdsourcecharge.chargeinfo.ChargeInfoContract;
import so.ofo.abroad.ui.userbike.unlock.result.BleResult;
import so.ofo.abroad.ui.userbike.unlock.result.BleUnlockModel;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ViewUtils;
import so.ofo.bluetooth.utils.BleSystemUtils;

@NBSInstrumented
public class ScooterInfoView extends FrameLayout implements View.OnClickListener, Observer {

    private Context context;

    private TextView bonusText;
    private TextView locationTimeText;
    private TextView batteryText;
    private TextView collectText;
    private TextView missingText;

    private ScooterInfo scooterInfo;
    /**
     * View-side callback for the loading indicator; set in bind and used without a null check.
     */
    private ChargeInfoContract.ChargeInfoView callback;
    /**
     * Presenter that performs the collect or missing report once the device is found; update
     * checks it for null before use.
     */
    private ChargeInfoContract.ChargeInfoPresenter listener;

    /**
     * Tags compared with pendingAction in update to choose between collectScooter and
     * reportMissing.
     */
    private final String collectionAction = "collection";
    private final String missingAction = "missing";

    /**
     * Last confirmed action, kept so retryConnect can repeat it and so update knows what to do
     * with the scan result. It is null until a dialog is confirmed.
     */
    private String pendingAction;

    public ScooterInfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ScooterInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScooterInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        View view = ViewUtils.inflate(this.context, R.layout.view_scooter_charge_info);

        bonusText = (TextView) view.findViewById(R.id.id_charge_bonus_tv);
        locationTimeText = (TextView) view.findViewById(R.id.id_charge_location_time_tv);
        batteryText = (TextView) view.findViewById(R.id.id_charge_battery_tv);
        collectText = (TextView) view.findViewById(R.id.id_charge_collect_tv);
        collectText.setOnClickListener(this);
        missingText = (TextView) view.findViewById(R.id.id_charge_missing_tv);
        missingText.setOnClickListener(this);

        removeAllViews();
        addView(view);
    }

    /**
     * All three references are stored whether or not info is null; the texts are updated only for
     * non-null info.
     */
    public void bind(ScooterInfo info, ChargeInfoContract.ChargeInfoView callback, ChargeInfoContract.ChargeInfoPresenter listener) {
        this.listener = listener;
        this.callback = callback;
        this.scooterInfo = info;
        if (info != null) {
            bonusText.setText(info.getReward());
            // The last location time is shown through DateUtils' short date-time format rather
            // than as a raw value.
            locationTimeText.setText(DateUtils.formatShortDateTime(info.getLastLocationTime()));
            batteryText.setText(info.getBattery());
        }

    }

    private void showCollectDialog(String message) {
        // The context is cast to Activity for the dialog, so this view must be created with an
        // Activity context. Only the yes button gets a handler, and it starts the Bluetooth check
        // tagged as collection.
        DialogHelper.showTwoButtonDialog((Activity) context, R.mipmap.collect_scooter, message, R.string.no, R.string.yes, null,

                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        connectScooter(collectionAction);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    private void showMissingDialog(String message) {
        // Same dialog flow as collection, but confirming tags the Bluetooth check as missing.
        DialogHelper.showTwoButtonDialog((Activity) context, R.mipmap.missing, message, R.string.no, R.string.yes, null,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        connectScooter(missingAction);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }


    /**
     * Shown whenever the scooter cannot be reached; it has one OK button and no handler.
     */
    private void showConnectFailDialog(String message) {
        DialogHelper.showSingleButtonDialogWithIcon((Activity) context, R.mipmap.missing, message, R.string.ok, null);
    }

    /**
     * A null or empty action does nothing, so retryConnect before any confirmation has no effect.
     * With Bluetooth on, it shows loading and checks a one-element list holding this scooter's
     * MAC. With Bluetooth off, it opens the system settings instead, and the pending action stays
     * set for retryConnect.
     */
    private void connectScooter(String action) {
        if (!StringUtils.isEmpty(action)) {
            pendingAction = action;
            if (BleSystemUtils.isBleOpen(AbroadApplication.getInstance())) {
                callback.showLoading();
                // This view registers as an observer before the check starts, so the result
                // reaches update.
                BleUnlockModel.getInstance().addObserver(this);
                ArrayList<String> list = new ArrayList<>();
                list.add(scooterInfo.getMac());
                BleUnlockModel.getInstance().checkExistDevices(list);
            } else {
                openBluetoothSettings();
            }
        }
    }

    private void openBluetoothSettings() {
        BleSettingsJumper.openBluetoothSettings((Activity) context);
    }

    /**
     * Repeats the last confirmed action, e.g. after the user returns from Bluetooth settings.
     */
    public void retryConnect() {
        connectScooter(pendingAction);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.id_charge_collect_tv:
                showCollectDialog(StringUtils.getString(R.string.collect_scooter));
                break;
            case R.id.id_charge_missing_tv:
                showMissingDialog(StringUtils.getString(R.string.missing_scooter));
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Detaches this view from the shared model; until this is called, the view keeps receiving
     * every result the model publishes.
     */
    public void stopObserving() {
        BleUnlockModel.getInstance().removeObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A notification that is not a BleResult only hides the loading indicator.
        if (data instanceof BleResult) {
            BleResult bleResult = (BleResult) data;
            //检查蓝牙连接结果-返回结果
            switch (bleResult.getType()) {
                // Type 12 carries the devices found. It succeeds only if the list contains this
                // scooter's MAC and a presenter is set; e.g. found [A, B] with MAC B and
                // pendingAction "collection" calls collectScooter. This branch does not hide
                // loading on success, and a pendingAction matching neither tag leads to no call.
                case 12:
                    ArrayList<String> devices = (ArrayList<String>) bleResult.getExistList();
                    //蓝牙设备 ---------有
                    if (devices != null && devices.contains(scooterInfo.getMac()) && listener != null) {
                        if (collectionAction.equals(pendingAction)) {
                            listener.collectScooter();
                        } else if (missingAction.equals(pendingAction)) {
                            listener.reportMissing();
                        }
                    } else {
                        callback.hideLoading();
                        showConnectFailDialog(StringUtils.getString(R.string.can_not_connect_device));
                    }
                    break;
                // Type 13 is handled as a failure: loading is hidden and the cannot-connect dialog
                // is shown.
                case 13:
                    callback.hideLoading();
                    showConnectFailDialog(StringUtils.getString(R.string.can_not_connect_device));
                    break;
                default:
                    break;
            }
        } else {
            callback.hideLoading();
        }
    }
}
