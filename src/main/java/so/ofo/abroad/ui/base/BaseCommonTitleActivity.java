/*
 * A title activity variant that differs from the base defaults only by its common-title layout;
 * the toolbar, default title style and default status bar mode match the base class.
 */
package so.ofo.abroad.ui.base;

import so.ofo.abroad.R;

public class BaseCommonTitleActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_common_title;
    }

    @Override
    public boolean isActionBarEnabled() {
        return true;
    }

    @Override
    public int getTitleStyle() {
        return titleStyleDefault;
    }

    @Override
    public int getStatusBarMode() {
        return statusBarModeDefault;
    }
}
