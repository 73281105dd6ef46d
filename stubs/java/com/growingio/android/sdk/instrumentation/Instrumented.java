// Stand-in for GrowingIO's @Instrumented marker (com.growingio.android.sdk.instrumentation); not served by any registry.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
