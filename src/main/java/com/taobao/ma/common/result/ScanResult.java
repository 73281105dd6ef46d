/*
 * The base scan result: the decoded content plus its maType, both fixed once it is built.
 */
package com.taobao.ma.common.result;

public class ScanResult {
    public final String content;
    public final int maType;

    public ScanResult(String content, int maType) {
        this.content = content;
        this.maType = maType;
    }
}
