// Stand-in for GrowingIO's start-up Configuration (com.growingio.android.sdk.collection); not served by any registry.
package com.growingio.android.sdk.collection;

public class Configuration {

    String channel;

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
