/*
 * A title activity variant for full-screen pages: it uses the fullscreen layout, hides the toolbar
 * and uses a translucent status bar, with the title style left at the default.
 */
package so.ofo.abroad.ui.base;

import so.ofo.abroad.R;

public class BaseTitleFullScreenActivity extends BaseTitleActivity {


    @Override
    public int getLayoutId() {
        return R.layout.base_title_fullscreen_activity;
    }

    @Override
    public boolean isActionBarEnabled() {
        return false;
    }

    @Override
    public int getTitleStyle() {
        return titleStyleDefault;
    }

    @Override
    public int getStatusBarMode() {
        return statusBarModeTranslucent;
    }


}
