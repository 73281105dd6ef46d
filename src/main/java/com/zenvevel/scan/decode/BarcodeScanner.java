package com.zenvevel.scan.decode;

import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes a camera preview frame with ZXing. The frame comes landscape (as the camera gives it) and
 * the decode rect is in portrait coordinates, so the luminance plane is turned by 90 degrees first.
 */
public class BarcodeScanner {

    private static final BarcodeScanner INSTANCE = new BarcodeScanner();

    private final MultiFormatReader reader = new MultiFormatReader();

    public static BarcodeScanner getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the frame holds no readable code.
     */
    public synchronized Result decode(FrameData frame) {
        int width = frame.height;
        int height = frame.width;
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < frame.height; y++) {
            for (int x = 0; x < frame.width; x++) {
                rotated[x * width + width - 1 - y] = frame.yuv[y * frame.width + x];
            }
        }
        Rect rect = new Rect(0, 0, width, height);
        if (frame.decodeRect != null && !rect.intersect(frame.decodeRect)) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public static class FrameData {
        final byte[] yuv;
        final int width;
        final int height;
        final Rect decodeRect;

        public FrameData(byte[] yuv, int width, int height, Rect decodeRect) {
            this.yuv = yuv;
            this.width = width;
            this.height = height;
            this.decodeRect = decodeRect;
        }
    }
}
