/*
 * Lists the rider's collected scooters and handles the deploy flow. loadScooters fetches the list
 * using the current location and stamps each bean with the current deploy mode. The menu flips
 * that mode on the list already held and shows or hides the submit button. canSelect asks the
 * presenter which scooters can be picked, submitting asks the presenter to check for devices
 * around, and a good result from the deploy screen clears the picks, disables submit and reloads.
 */
package so.ofo.abroad.ui.crowdsourcecharge.myscooterList;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.LoadingUtils;

/**
 * The scooters the rider has collected. The menu switches to deploy mode, where up to three
 * charged scooters are picked and taken to DeployActivity (result 102).
 */
public class MyScooterListActivity extends BaseCommonTitleActivity implements ScooterListContract.View2,
        ScooterListContract.SelectListener, View.OnClickListener {

    private ScooterListContract.Presenter presenter;
    private MyScooterAdapter adapter;
    private View submitView;
    /**
     * The last list loaded; it is null before the first successful load or when the response
     * carries no values.
     */
    private List<MyScooterBean> scooters;
    /**
     * Copied onto every bean both when it is toggled and when a new list arrives, so a reload
     * keeps the mode the rider is in.
     */
    private boolean deployMode;

    @Override
    public int getTitleRes() {
        return R.string.my_scooters_title;
    }

    @Override
    public int getMenuTitleRes() {
        return R.string.my_scooters_deploy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scooter_list);
        RecyclerView list = (RecyclerView) findViewById(R.id.id_my_scooter_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyScooterAdapter(this);
        adapter.setSelectListener(this);
        list.setAdapter(adapter);
        submitView = findViewById(R.id.id_my_scooter_submit_tv);
        submitView.setOnClickListener(this);
        new ScooterListPresenter(this);
    }

    @Override
    public void onMenuClicked() {
        // Each tap flips the mode. With no list loaded yet, only the submit button changes, and
        // the next load picks up the new mode.
        deployMode = !deployMode;
        submitView.setVisibility(deployMode ? View.VISIBLE : View.GONE);
        if (scooters != null) {
            for (MyScooterBean scooter : scooters) {
                scooter.setDeployMode(deployMode);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Submitting doesn't open the deploy screen directly; the presenter's device check decides
        // what happens next.
        presenter.checkDeviceAround();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed deploy counts here; a cancelled one keeps the picks and the list as
        // they are.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The picks are cleared and submit is disabled before the fresh list arrives, so
            // nothing stays selected from the deploy just made.
            presenter.clearDeployScooters();
            setSubmitEnabled(false);
            loadScooters();
        }
    }

    @Override
    public boolean canSelect(MyScooterBean bean) {
        return presenter.enableDeploy(bean);
    }

    @Override
    public void setPresenter(ScooterListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadScooters() {
        // A missing location is sent as 0 for both latitude and longitude.
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        showLoading();
        presenter.requestData(location == null ? 0 : location.getLatitude(),
                location == null ? 0 : location.getLongitude(), new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        hideLoading();
                        Bean<List<MyScooterBean>> bean = (Bean<List<MyScooterBean>>) baseBean;
                        // Only error code 200 counts as success; any other code is shown as an API
                        // error and the list is left as it was.
                        if (bean.getErrorCode() == 200) {
                            scooters = bean.getValues();
                            if (scooters != null) {
                                for (MyScooterBean scooter : scooters) {
                                    // New beans take the current mode, so a refresh in deploy mode
                                    // keeps showing them in deploy mode.
                                    scooter.setDeployMode(deployMode);
                                }
                            }
                            adapter.setItems(scooters);
                        } else {
                            ApiErrorHandler.showApiError(MyScooterListActivity.this, bean.getErrorCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        // hideLoading runs on both the success and the error path, so a failed
                        // request doesn't leave the dialog up.
                        hideLoading();
                        ApiErrorHandler.showIoError(MyScooterListActivity.this, throwable, code);
                    }
                });
    }

    @Override
    public void setSubmitEnabled(boolean enable) {
        submitView.setEnabled(enable);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }
}
