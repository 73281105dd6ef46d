// Stand-in for TingYun/NetworkBench's NBSTraceUnit (com.networkbench.agent.impl.instrumentation), the trace record
// a monitored screen holds; not served by any registry.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
