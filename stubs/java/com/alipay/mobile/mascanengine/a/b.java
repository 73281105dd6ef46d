/*
 * Each frame is processed under a lock. The region's right and bottom values are read as width and
 * height, then turned into a rectangle clipped to the frame, and a region wholly outside the frame
 * is skipped. The callback object must implement both listener types, and the reader is reset
 * after each attempt.
 */
package com.alipay.mobile.mascanengine.a;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.mascanengine.c;
import com.alipay.mobile.mascanengine.d;
import com.alipay.mobile.mascanengine.e;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

/**
 * Stands in for Alipay mPaaS MA engine: reads QR and bar codes from preview frames with ZXing core.
 * Reports the mean brightness of each frame, the share of the frame width that a code takes (also for
 * a QR code found but not yet readable) and the text of a code read.
 */
public class b extends d implements BQCScanEngine {
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public BQCScanEngine a() {
        return this;
    }

    @Override
    public synchronized void process(byte[] nv21, int width, int height, Rect region, Object callback) {
        Rect r = region == null ? new Rect(0, 0, width, height)
                : new Rect(region.left, region.top, region.left + region.right, region.top + region.bottom);
        if (!r.intersect(0, 0, width, height)) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height,
                r.left, r.top, r.width(), r.height(), false);
        c frameListener = (c) callback;
        com.alipay.mobile.mascanengine.b resultListener = (com.alipay.mobile.mascanengine.b) callback;
        frameListener.a(meanGray(source.getMatrix()));
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result;
        try {
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException ex) {
            result = null;
        } finally {
            reader.reset();
        }
        ResultPoint[] points = null;
        if (result != null) {
            points = result.getResultPoints();
        } else {
            try {
                points = new Detector(bitmap.getBlackMatrix()).detect().getPoints();
            } catch (ReaderException ignored) {
            }
        }
        if (points != null && points.length > 1) {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (ResultPoint point : points) {
                min = Math.min(min, point.getX());
                max = Math.max(max, point.getX());
            }
            frameListener.a((max - min) / r.width());
        }
        if (result != null) {
            resultListener.a(new e(result.getText()));
        }
    }

    private static int meanGray(byte[] luminance) {
        long sum = 0;
        for (byte value : luminance) {
            sum += value & 0xff;
        }
        return luminance.length == 0 ? 0 : (int) (sum / luminance.length);
    }
}
