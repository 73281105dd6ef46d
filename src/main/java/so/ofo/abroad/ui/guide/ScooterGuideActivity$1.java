package so.ofo.abroad.ui.guide;

import android.view.View;

/**
 * Forwards guide view events to the activity.
 */
class ScooterGuideActivity$1 implements ScooterGuideView.GuideCallback {
    final /* synthetic */ ScooterGuideActivity this$0;

    ScooterGuideActivity$1(ScooterGuideActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onPageChanged(int position, int allPageCount) {
        // Next stays visible on every page but the last. With 4 pages it hides at position 3.
        this.this$0.setNextVisible(position != allPageCount - 1);
    }

    @Override
    public void onConfirmClick(View view) {
        this.this$0.onConfirm();
    }
}
