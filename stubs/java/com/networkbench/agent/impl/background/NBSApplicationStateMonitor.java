// Stand-in for TingYun/NetworkBench's NBSApplicationStateMonitor (com.networkbench.agent.impl.background), the
// monitoring agent's screen start/stop hooks; not served by any registry. The hooks record nothing.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
