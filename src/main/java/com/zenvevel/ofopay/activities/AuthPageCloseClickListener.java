/*
 * Click listener for the auth page's close control. It ends the page through the same
 * onAuthPageClosed path as the back-press callback, with analytics and tracing calls placed around
 * it.
 */
package com.zenvevel.ofopay.activities;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AuthPageCloseClickListener implements View.OnClickListener {

    final BaseAuthActivity activity;

    AuthPageCloseClickListener(BaseAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The enter and exit tracing calls bracket the close handling, so onClickEventExit must
        // stay after onAuthPageClosed.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.onAuthPageClosed();
        NBSEventTraceEngine.onClickEventExit();
    }
}
