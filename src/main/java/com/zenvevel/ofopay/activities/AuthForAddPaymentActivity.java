/*
 * Screen for adding a payment method that hands the base activity's auth outcome to the shared
 * CallbackManager singleton. It also overrides four lifecycle hooks so a tracing agent records
 * post-create, post-resume, start and stop before the superclass runs.
 */
package com.zenvevel.ofopay.activities;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zenvevel.ofopay.CallbackManager;
import com.zenvevel.ofopay.bean.ErrorMessage;

import java.util.TreeMap;

@NBSInstrumented
public class AuthForAddPaymentActivity extends BaseAuthActivity implements TraceFieldInterface {
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onAuthFailed(int errCode, String errStringForCallBackDeveloper) {
        // Builds ErrorMessage with both the code and the text, so neither the default code nor the
        // default text of ErrorMessage survives.
        CallbackManager.getInstance().onAuthFailed(new ErrorMessage(errCode, errStringForCallBackDeveloper));
    }

    @Override
    public void onAuthSucceed(TreeMap<String, String> params) {
        // The parameter map is passed on as received; as a TreeMap its keys stay in sorted order.
        CallbackManager.getInstance().onAuthSucceed(params);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start is reported by class name before super.onStart, matching onStop, so the monitor
        // receives paired start and stop events for this screen.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
