// Stand-in for TingYun/NetworkBench's NBSOkHttp3Instrumentation (com.networkbench.agent.impl.instrumentation); not
// served by any registry. Hands out a plain OkHttp builder.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}
