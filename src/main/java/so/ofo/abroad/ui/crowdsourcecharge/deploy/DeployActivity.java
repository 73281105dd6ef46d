/*
 * Lists the scooters passed in, lets the rider add photos and a note, and deploys them. Submitting
 * first uploads any selected photos one after another through UploadImageView, which reports back
 * through onUploadComplete or onError. onUploadComplete then sends the joined car numbers, the
 * image URLs, the note and the current location to the presenter. A successful deploy ends the
 * screen with RESULT_OK.
 */
package so.ofo.abroad.ui.crowdsourcecharge.deploy;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.uploadimg.UploadImageView;

/**
 * Deploys the charged scooters in my_scooter_beans at the rider's place, with photos and a note.
 */
public class DeployActivity extends BaseCommonTitleActivity implements DeployContract.DeployView,
        UploadImageView.OperationListener, View.OnClickListener {

    private DeployContract.DeployPresenter presenter;
    /**
     * Read from the my_scooter_beans extra; it is null if the extra is missing.
     */
    private ArrayList<MyScooterBean> scooters;
    private UploadImageView uploadView;
    private EditText descInput;

    @Override
    public int getTitleRes() {
        return R.string.deploy_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deploy);
        scooters = (ArrayList<MyScooterBean>) getIntent().getSerializableExtra("my_scooter_beans");
        RecyclerView list = (RecyclerView) findViewById(R.id.id_deploy_scooters_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        DeployAdapter adapter = new DeployAdapter(this);
        adapter.setItems(scooters);
        list.setAdapter(adapter);
        uploadView = (UploadImageView) findViewById(R.id.id_deploy_upload_view);
        uploadView.setOnOperationListener(this);
        descInput = (EditText) findViewById(R.id.id_deploy_desc_et);
        findViewById(R.id.id_deploy_submit_tv).setOnClickListener(this);
        new DeployPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        // The loading dialog stays up through the uploads and the deploy request; onError hides it
        // if an upload fails.
        showLoading();
        uploadView.collectSelected();
        // With no photos selected, the upload step is skipped and the deploy request goes out
        // straight away.
        if (uploadView.hasSelected()) {
            uploadView.uploadNext();
        } else {
            onUploadComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped; only RESULT_OK data reaches the upload view.
        if (resultCode == Activity.RESULT_OK) {
            uploadView.addPhotoResult(requestCode, data);
        }
    }

    @Override
    public void onUploadComplete() {
        // With no location known, the deploy is sent with 0 for both latitude and longitude.
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        presenter.deploy(presenter.joinCarNos(scooters), uploadView.getImageUrl(), descInput.getText().toString(),
                location == null ? 0 : location.getLatitude(), location == null ? 0 : location.getLongitude());
    }

    @Override
    public void onError(int error) {
        // A failed upload stops the submit: no deploy is sent, and the submit listener stays in
        // place for another tap.
        hideLoading();
        ToastUtils.showShortRes(R.string.repair_upload_failed);
    }

    @Override
    public void onTakePhoto() {
    }

    @Override
    public void onImageRemoved() {
    }

    @Override
    public void setPresenter(DeployContract.DeployPresenter presenter) {
        this.presenter = presenter;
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDeploySuccess() {
        // RESULT_OK is what MyScooterListActivity checks, together with request code 102, before
        // it clears its picks and reloads.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
