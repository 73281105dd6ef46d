/*
 * Mutable width and height pair passed to preview-rectangle computation.
 */
package com.zenvevel.scan.frame;

public class FrameSize {
    public int width;
    public int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
