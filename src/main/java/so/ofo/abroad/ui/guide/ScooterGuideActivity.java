/*
 * Ties ScooterGuideView to the title bar: each page change shows or hides the skip menu, skip
 * jumps to the last page, and the view's confirm button ends the screen through onConfirm.
 */
package so.ofo.abroad.ui.guide;

import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.PrefUtils;

/**
 * How to ride a scooter. Shown once per user on the first scooter unlock; with the unlocked bike
 * (USE_BIKE_BEAN) it goes on to the ride screen when confirmed.
 */
public class ScooterGuideActivity extends BaseCommonTitleActivity {
    private ScooterGuideView guideView;
    private UseBikeBean useBikeBean;

    @Override
    public int getTitleRes() {
        return R.string.scooter_guide_title;
    }

    @Override
    public int getMenuTitleRes() {
        return R.string.scooter_guide_skip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_guide);
        useBikeBean = getIntent().getParcelableExtra("USE_BIKE_BEAN");
        guideView = (ScooterGuideView) findViewById(R.id.scooter_guide_view);
        // Without USE_BIKE_BEAN there is no ride to go on to, so the button gets the done text
        // instead of start.
        guideView.setConfirmTxtId(useBikeBean != null ? R.string.scooter_guide_start : R.string.scooter_guide_done);
        guideView.setGuideCallBack(new ScooterGuideView.GuideCallback() {
            @Override
            public void onPageChanged(int position, int allPageCount) {
                // With 4 pages, positions 0 to 2 keep skip visible and position 3, the last, hides
                // it.
                setNextVisible(position != allPageCount - 1);
            }

            @Override
            public void onConfirmClick(View view) {
                onConfirm();
            }
        });
    }

    @Override
    public void onMenuClicked() {
        // Skip neither closes the screen nor records the guide as shown; only confirm does.
        guideView.showLastPage();
    }

    void setNextVisible(boolean visible) {
        setMenuVisible(visible);
    }

    void onConfirm() {
        // Recorded before the branch, so confirming marks the guide as shown with or without a
        // bike.
        PrefUtils.setFirstScanScooterShown();
        if (useBikeBean != null) {
            PageJumper.toUseBikeHomeType2(this, useBikeBean, "ScooterGuide");
        }
        finish();
    }
}
