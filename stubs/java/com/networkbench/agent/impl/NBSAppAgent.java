// Stand-in for TingYun/NetworkBench's NBSAppAgent (com.networkbench.agent.impl), the monitoring agent's start-up;
// not served by any registry. It keeps the settings and starts nothing.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    String licenseKey;
    String redirectHost;
    boolean locationServiceEnabled;

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        NBSAppAgent agent = new NBSAppAgent();
        agent.licenseKey = licenseKey;
        return agent;
    }

    public NBSAppAgent setRedirectHost(String host) {
        redirectHost = host;
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
    }
}
