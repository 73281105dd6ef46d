/*
 * Listener for a refresh request and for a single policy list item.
 */
package so.ofo.abroad.callback;

import so.ofo.abroad.bean.PolicyListItem;

public interface PolicyCallback {
    void onRefresh();
    void onPolicyItem(PolicyListItem policy);
}
