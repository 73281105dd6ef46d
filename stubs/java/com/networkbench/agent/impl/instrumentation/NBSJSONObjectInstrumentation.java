// Stand-in for TingYun/NetworkBench's NBSJSONObjectInstrumentation (com.networkbench.agent.impl.instrumentation);
// not served by any registry. Passes straight through to JSONObject.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static String toString(JSONObject json) {
        return json.toString();
    }
}
