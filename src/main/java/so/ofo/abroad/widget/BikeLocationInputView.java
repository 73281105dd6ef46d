/*
 * Address field with a button that fills it from the device location. Clicking the button starts
 * LocationHelper. A location result is reverse-geocoded by ReverseGeocodeTask from its latitude
 * and longitude, and the returned address is written into the field with the cursor at its end.
 * The other callback shows a location error dialog instead. Every text change, typed or filled in
 * this way, goes to the single TextChangeListener.
 */
package so.ofo.abroad.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.StringCallback;
import so.ofo.abroad.ui.countrylist.ReverseGeocodeTask;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.Logger;

@NBSInstrumented
public class BikeLocationInputView extends LinearLayout implements View.OnClickListener {

    private EditText locationEdit;
    private ImageButton geoButton;
    private TextChangeListener changeListener;
    /**
     * Kept from the constructor and cast to Activity when the button is clicked, so this view must
     * be created with an Activity context.
     */
    private Context context;
    private LayoutInflater inflater;

    public BikeLocationInputView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public BikeLocationInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public BikeLocationInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }


    /**
     * The layout is inflated without a parent and added as the only child. The watcher is attached
     * here, so it is in place whichever constructor ran.
     */
    private void initView() {
        View view = inflater.inflate(R.layout.repair_input_address, null);
        geoButton = (ImageButton) view.findViewById(R.id.repair_geo_btn);
        geoButton.setOnClickListener(this);
        locationEdit = (EditText) view.findViewById(R.id.repair_bike_location_edittext);
        locationEdit.addTextChangedListener(textWatcher);
        addView(view);
    }

    /**
     * A field initializer runs before the constructor body calls initView, so the watcher is never
     * null when it is attached.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (changeListener != null) {
                changeListener.onTextChanged3(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only one listener is kept; null stops the forwarding.
     */
    public void setOnTextChangeObserver(TextChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface TextChangeListener {
        void onTextChanged3(CharSequence text);
    }

    public String getLocation(){
        return locationEdit == null ? "" : locationEdit.getText().toString();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the geo button is handled; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.repair_geo_btn:
                requestLocation((Activity) context);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 请求当前地址
     */
    public void requestLocation(final Activity activity) {

        // The result arrives through this callback rather than as a return value, so nothing after
        // this call can rely on the address being set.
        LocationHelper.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                Logger.logDebug("Building GoogleApiClient  callbackSuccess  sendRepair");
                new ReverseGeocodeTask(context, location.getLatitude(), location.getLongitude()
                        , new StringCallback() {
                    @Override
                    public void onValue(String addressValue) {
                        // Setting the text also fires the watcher, so the listener sees the
                        // geocoded address; the cursor then moves to its end.
                        locationEdit.setText(addressValue);
                        locationEdit.setSelection(locationEdit.getText().toString().length());
                    }
                }).start();
            }

            @Override
            public void onReady() {
                Logger.logDebug("Building GoogleApiClient  LocationHelper  callbackFail");
                // The dialog is shown on the activity passed in, not on this view's stored
                // context.
                DialogUtils.showLocationErrorDialog(activity);
            }
        });
    }
}
