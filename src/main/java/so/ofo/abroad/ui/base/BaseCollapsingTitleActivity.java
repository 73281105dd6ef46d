/*
 * A title activity variant that uses the collapsing-title layout, shows the toolbar and uses the
 * default title style, while inheriting the status bar mode.
 */
package so.ofo.abroad.ui.base;

import so.ofo.abroad.R;

public class BaseCollapsingTitleActivity extends BaseTitleActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_collapsing_title;
    }

    @Override
    public boolean isActionBarEnabled() {
        return true;
    }

    @Override
    public int getTitleStyle() {
        return titleStyleDefault;
    }
}
