/*
 * A ScanResult that also carries one extra data string next to its content and type.
 */
package com.taobao.ma.common.result;

public class ExpandedResult extends ScanResult {
    public final String extraData;

    public ExpandedResult(String content, int maType, String extraData) {
        super(content, maType);
        this.extraData = extraData;
    }
}
