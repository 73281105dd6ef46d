/*
 * A ScanResult that also holds a text string, kept apart from content.
 */
package com.taobao.ma.common.result;

public class TextResult extends ScanResult {
    public final String text;

    public TextResult(String content, int maType, String text) {
        super(content, maType);
        this.text = text;
    }
}
