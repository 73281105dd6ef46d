package so.ofo.abroad.ui.splash;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.SplashBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.ui.login.verifycode.VerifyCodeRepository;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.PrefUtils;

/**
 * The launcher. Shows the downloaded splash of the country config for its time (skippable when
 * allowed), then routes: a device that never signed up and has no guest token sees the tutorial;
 * everyone else goes to the page of the link it was opened with, if any, or else to the home map, whose login
 * check sends users without a token to sign-in.
 */
public class SplashActivity extends BaseTitleFullScreenActivity {
    private static final long DEFAULT_DELAY_MS = 1000;
    private final Handler handler = new Handler();
    private boolean routed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (TextUtils.isEmpty(PrefUtils.getString2("User_Token", ""))) {
            // Whether sign-up asks for an email here (stored for the sign-up page).
            Location location = LocationHelper.getInstance().getOrLoadLocation();
            if (location != null) {
                new VerifyCodeRepository().checkEmailRequired(location.getLatitude(), location.getLongitude(), null);
            }
        }
        long delay = DEFAULT_DELAY_MS;
        SplashBean splash = new SplashModel().getSplash();
        if (isShowable(splash)) {
            ImageView imageView = (ImageView) findViewById(R.id.splash_iv);
            imageView.setImageBitmap(BitmapFactory.decodeFile(SplashModel.getImagePath(splash)));
            if (splash.getTime() > 0) {
                delay = splash.getTime() * 1000L;
            }
            if (splash.canSkip()) {
                View skipView = findViewById(R.id.splash_skip_tv);
                skipView.setVisibility(View.VISIBLE);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        route();
                    }
                });
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                route();
            }
        }, delay);
    }

    private boolean isShowable(SplashBean splash) {
        return splash != null && (splash.getExpire() == 0 || splash.getExpire() > System.currentTimeMillis());
    }

    private void route() {
        if (routed || isFinishing()) {
            return;
        }
        routed = true;
        boolean hasToken = !TextUtils.isEmpty(PrefUtils.getString2("User_Token", ""));
        if (!hasToken && !TutorialState.hasTemplateToken() && !TutorialState.hasSignedUp()) {
            PageJumper.toTutorial(this);
        } else if (getIntent().getData() != null) {
            // a link from outside the app (a browser, a push's open action) opens its page
            Router.getInstance().handleUri(this, getIntent().getData());
        } else {
            PageJumper.toHome(this, "Splash");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
