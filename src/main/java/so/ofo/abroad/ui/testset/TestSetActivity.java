/*
 * Edits debug switches kept in preferences. onCreate fills each field from its stored value,
 * falling back to the built-in server and web addresses, or to "0" for the location. One tap on
 * save writes all five values back at once and closes the screen. Nothing is validated here, so
 * whatever text is typed, trimmed of surrounding spaces, is exactly what is stored under these
 * keys.
 */
package so.ofo.abroad.ui.testset;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Test settings opened by shaking a screen: writes IS_TEST_SET_OPEN, the server and web page
 * addresses (DEBUG_SERVER_ENV, DEBUG_H5_ENV) and a fixed test location (LOCATION_TEST_LAT/LNG).
 */
public class TestSetActivity extends BaseCommonTitleActivity implements View.OnClickListener {
    private CheckBox openBox;
    private EditText serverInput;
    private EditText h5Input;
    private EditText latInput;
    private EditText lngInput;

    @Override
    public int getTitleRes() {
        return R.string.testset_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_set);
        openBox = (CheckBox) findViewById(R.id.testset_open_cb);
        serverInput = (EditText) findViewById(R.id.testset_server_et);
        h5Input = (EditText) findViewById(R.id.testset_h5_et);
        latInput = (EditText) findViewById(R.id.testset_lat_et);
        lngInput = (EditText) findViewById(R.id.testset_lng_et);
        openBox.setChecked(PrefUtils.getBoolean2("IS_TEST_SET_OPEN", false));
        // Showing the built-in address when nothing is stored means that saving without edits
        // writes that address explicitly into DEBUG_SERVER_ENV; the web address below works the
        // same way.
        serverInput.setText(PrefUtils.getString2("DEBUG_SERVER_ENV", StringUtils.getString(R.string.BASE_URL)));
        h5Input.setText(PrefUtils.getString2("DEBUG_H5_ENV", StringUtils.getString(R.string.BASE_URL_WEB)));
        // Latitude and longitude are kept as text, not numbers, so saving unedited fields writes
        // the string "0" for each of them.
        latInput.setText(PrefUtils.getString2("LOCATION_TEST_LAT", "0"));
        lngInput.setText(PrefUtils.getString2("LOCATION_TEST_LNG", "0"));
        findViewById(R.id.testset_save_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every field is written on each save, not just the changed ones, so the checkbox and all
        // four text values are replaced together.
        PrefUtils.putBoolean2("IS_TEST_SET_OPEN", openBox.isChecked());
        PrefUtils.putString2("DEBUG_SERVER_ENV", serverInput.getText().toString().trim());
        PrefUtils.putString2("DEBUG_H5_ENV", h5Input.getText().toString().trim());
        PrefUtils.putString2("LOCATION_TEST_LAT", latInput.getText().toString().trim());
        PrefUtils.putString2("LOCATION_TEST_LNG", lngInput.getText().toString().trim());
        ToastUtils.showShortRes(R.string.testset_saved);
        finish();
    }
}
