// Stand-in for TingYun/NetworkBench's TraceFieldInterface (com.networkbench.agent.impl.api.v2), a marker that the
// monitoring agent's instrumentation adds to screens; not served by any registry.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
