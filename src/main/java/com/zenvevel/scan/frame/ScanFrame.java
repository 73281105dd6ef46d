/*
 * Frame width and height plus layout params, which ZXingScanView widens in place to at least that
 * width.
 */
package com.zenvevel.scan.frame;

import android.view.ViewGroup;

public class ScanFrame {
    public int width;
    public int height;
    public ViewGroup.LayoutParams layoutParams;

    public ScanFrame(ViewGroup.LayoutParams layoutParams, int width, int height) {
        this.layoutParams = layoutParams;
        this.width = width;
        this.height = height;
    }
}
