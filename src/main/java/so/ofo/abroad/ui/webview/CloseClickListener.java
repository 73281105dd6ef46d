/*
 * Click listener that finishes the given FullScreenWebViewActivity, with the finish call wrapped
 * in the VdsAgent and NBSEventTraceEngine click hooks.
 */
package so.ofo.abroad.ui.webview;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CloseClickListener implements View.OnClickListener {
    final FullScreenWebViewActivity activity;

    CloseClickListener(FullScreenWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this,view);
        // The enter and exit calls bracket finish, so the traced click event covers the activity
        // closing.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
