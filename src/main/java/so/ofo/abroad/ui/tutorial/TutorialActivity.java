package so.ofo.abroad.ui.tutorial;

import android.location.Location;
import android.os.Bundle;

import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;

/**
 * First-run tutorial. While it is read, a guest (no-signup) token is requested, so "try now" opens
 * the home map in guest mode; without a token the home page's login check leads to sign-in.
 */
public class TutorialActivity extends BaseTitleFullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        TutorialView tutorialView = (TutorialView) findViewById(R.id.tutorial_view);
        // Forwards the tutorial's close event to the activity; page scrolling is ignored here.
        tutorialView.setOnGuideCloseListener(new TutorialView.OnGuideCloseListener() {
            @Override
            public void onGuidePageScrolled(int position, float positionOffset) {
            }

            @Override
            public void onGuideClosed() {
                finishTutorial();
            }
        });
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        new NoSignupRequester().requestNoSignupToken(String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()));
    }

    void finishTutorial() {
        PageJumper.toHome(this, "Tutorial");
        finish();
    }
}
