/*
 * Contract for a card whose view is hosted and collapsed by a CollapseView.
 */
package so.ofo.abroad.ui.home;

import android.view.View;

import so.ofo.abroad.widget.CollapseView;

public interface CollapsibleCard {
    void setCollapseView(CollapseView collapseView);
    View getView();
}
