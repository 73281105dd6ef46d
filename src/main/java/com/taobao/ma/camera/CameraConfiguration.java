/*
 * Chooses camera settings on a Camera.Parameters object: focus mode, flash mode, preview
 * frame-rate range, picture size and preview size. The focus and flash setters go through
 * findSupportedValue, which walks a preference list and returns the first mode the device reports,
 * or null; a mode is written only when it differs from the current one. The two size choosers sort
 * the supported sizes by area, largest first, and then pick by pixel limits and aspect ratio. The
 * methods share no per-call state and can be called in any order.
 */
package com.taobao.ma.camera;

import android.graphics.Point;
import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CameraConfiguration {

    private static int cachedValue = -1;
    /**
     * Pixel cap for getBestPictureSize when positive; the -1 default makes getMaxPixelCount fall
     * back to 1280*1080.
     */
    private static int maxPixelCount = -1;

    /**
     * 对聚焦模式进行过滤
     */
    public static void setFocusMode(Camera.Parameters parameters,
                                    boolean useAutoFocus,
                                    boolean disableContinuousFocus,
                                    boolean safeMode) {
        // A null list from the device is passed on as is; findSupportedValue treats null as no
        // match.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        String focusMode = null;
        if (useAutoFocus) {
            // Safe mode or disabled continuous focus limits the choice to plain auto focus;
            // otherwise continuous picture is tried first, then continuous video, then auto.
            if (safeMode || disableContinuousFocus) {
                focusMode = findSupportedValue("focus mode",
                        supportedFocusModes,
                        Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                focusMode = findSupportedValue("focus mode",
                        supportedFocusModes,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                        Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        // Maybe selected auto-focus but not available, so fall through here:
        if (!safeMode && focusMode == null) {
            // Safe mode skips this fallback, so with safe mode on and auto focus unavailable or
            // not requested, focusMode stays null.
            focusMode = findSupportedValue("focus mode",
                    supportedFocusModes,
                    Camera.Parameters.FOCUS_MODE_MACRO,
                    Camera.Parameters.FOCUS_MODE_EDOF);
        }
        // A null result leaves the current focus mode unchanged, and an equal mode is not written
        // again.
        if (focusMode != null) {
            if (!focusMode.equals(parameters.getFocusMode())) {
                parameters.setFocusMode(focusMode);
            }
        }

    }

    /**
     * Sets flash mode.
     * @param parameters 参数
     * @param openflash 是否打开闪光灯
     */
    public static void setFlashMode(Camera.Parameters parameters, boolean openflash) {
        String flashMode;
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Torch is tried before on; if neither is supported, flashMode is null and the flash
        // setting is left alone.
        if (openflash) {
            flashMode = findSupportedValue("flash mode",
                    supportedFlashModes,
                    Camera.Parameters.FLASH_MODE_TORCH,
                    Camera.Parameters.FLASH_MODE_ON);
        }
        else {
            flashMode = findSupportedValue("flash mode",
                    supportedFlashModes,
                    Camera.Parameters.FLASH_MODE_OFF);
        }
        if (flashMode != null) {
            if (!flashMode.equals(parameters.getFlashMode())) {
                f.a("CameraConfiguration","Setting flash mode to " + flashMode);
                parameters.setFlashMode(flashMode);
            } else {
                f.a("CameraConfiguration", "Flash mode already set to " + flashMode);
            }
        }
    }

    // Picks the first supported range that lies within [min, max] frames per second
    public static void setPreviewFpsRange(Camera.Parameters parameters, int min, int max) {
        List<int[]> supportPreviewFps = parameters.getSupportedPreviewFpsRange();
        if (supportPreviewFps == null || supportPreviewFps.isEmpty()) {
            return;
        }

        int[] targetFps = null;
        for (int[] fps : supportPreviewFps) {
            int minFps = fps[0];
            int maxFps = fps[1];
            // Supported ranges are in frames per second times 1000, so min and max are scaled to
            // match; e.g. min=10, max=30 accepts {15000, 30000} but rejects {7500, 30000}. The
            // first fitting range in list order wins, not the widest.
            if (minFps >= 1000 * min && maxFps <= 1000 * max) {
                targetFps = fps;
                break;
            }
        }
        if (targetFps == null) {
            return;
        }
        // getPreviewFpsRange fills the two-element array, and Arrays.equals keeps an unchanged
        // range from being set again.
        int[] currentFps = new int[2];
        parameters.getPreviewFpsRange(currentFps);
        if (!Arrays.equals(currentFps, targetFps)) {
            parameters.setPreviewFpsRange(targetFps[0], targetFps[1]);
        }
    }

    private static int getMaxPixelCount() {
        // The default cap is 1280*1080 = 1,382,400 pixels.
        return maxPixelCount > 0 ? maxPixelCount : 1280*1080;
    }

    /**
     * Returns the largest supported picture size whose pixel count is within getMaxPixelCount, in
     * the device's width and height order; e.g. with the default cap 1920x1080 (2,073,600) is
     * skipped and 1280x720 (921,600) is taken. If every size is too big, the largest is returned
     * instead, and an empty size list makes get(0) throw IndexOutOfBoundsException.
     */
    public static Point getBestPictureSize(Camera.Parameters parameters, int displayRotation) {
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        List<Camera.Size> sortedPictureSizes = new ArrayList<Camera.Size>(pictureSizes);
        // Larger areas sort first, so the first size under the cap is the largest that fits; equal
        // areas keep list order because Collections.sort is stable.
        Collections.sort(sortedPictureSizes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareArea((Camera.Size)o1, (Camera.Size)o2);
            }

            public int compareArea(Camera.Size a, Camera.Size b) {
                int areaOfA = a.height * a.width;
                int areaOfB = b.height * b.width;
                if (areaOfB < areaOfA) {
                    return -1;
                } else {
                    return areaOfB > areaOfA ? 1 : 0;
                }
            }
        });
        Point previewHWSize = null;
        for (Camera.Size size : sortedPictureSizes) {
            int width = size.width;
            int height = size.height;
            if (width * height <= getMaxPixelCount()) {
                previewHWSize = new Point(width, height);
                return previewHWSize;
            }
        }
        // No size fits the pixel limit: fall back to the biggest one
        Camera.Size biggestSize = sortedPictureSizes.get(0);
        // Only this fallback looks at displayRotation: 0 or 180 keeps width and height, 90 or 270
        // swaps them.
        if (displayRotation % 180 == 0) {
            previewHWSize = new Point(biggestSize.width, biggestSize.height);
        } else {
            previewHWSize = new Point(biggestSize.height, biggestSize.width);
        }
        return previewHWSize;
    }

    /**
     * Picks a preview size whose area lies in the range below: an exact match with picmax returns
     * at once, otherwise the size with the closest short-to-long side ratio is taken. If no size
     * is in range, or the device lists no preview sizes, the current preview size is returned, and
     * IllegalStateException is thrown if that is null too.
     */
    public static Point getBestPreviewSize(Camera.Parameters parameters, Point picmax) {
        Point bestSize = null;
        Point previewHWSize = null;
        List<Camera.Size> supportedPreviewSize = parameters.getSupportedPreviewSizes();
        if (supportedPreviewSize != null) {
            List<Camera.Size> sortedPictureSizes = new ArrayList<Camera.Size>(supportedPreviewSize);
            Collections.sort(sortedPictureSizes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareArea((Camera.Size)o1, (Camera.Size)o2);
                }

                public int compareArea(Camera.Size a, Camera.Size b) {
                    int areaOfA = a.height * a.width;
                    int areaOfB = b.height * b.width;
                    if (areaOfB < areaOfA) {
                        return -1;
                    } else {
                        return areaOfB > areaOfA ? 1 : 0;
                    }
                }
            });

            // Ratio of the shorter side to the longer side
            double targetRatio = (double)picmax.x / picmax.y;
            // picmax itself is never reordered, so targetRatio is x/y when x < y and y/x
            // otherwise; e.g. both (1080, 1920) and (1920, 1080) give 0.5625.
            boolean isVertical = targetRatio < 1;
            if (!isVertical) {
                targetRatio = 1 / targetRatio;
            }

            // Smallest ratio error so far; starting at infinity makes the first in-range size the
            // first bestSize.
            double minMatchedR = Double.POSITIVE_INFINITY;

            // Sizes come largest first and only a strictly smaller error replaces bestSize, so
            // among equal errors the larger size is kept.
            for (Camera.Size size : sortedPictureSizes) {
                int width = size.width;
                int height = size.height;
                int area = width * height;
                final int min_preview_count = 1280*720;
                // Inclusive range 921,600 to 1,382,400 pixels; 1920x1080 is outside it.
                final int max_preview_count = 1280*1080;
                // 查找等比例方案, 最小 720P, 最大 1280*1080
                if (area >= min_preview_count && area <= max_preview_count) {
                    int pixelWidth = width;
                    int pixelHeight = height;
                    // Each size is turned to portrait, with the shorter side as pixelWidth, before
                    // comparing; a 1280x720 entry is checked as 720x1280.
                    boolean isHorizontal = width > height;
                    if (isHorizontal) {
                        pixelWidth = height;
                        pixelHeight = width;
                    }
                    // Exact match with the requested size
                    if (pixelWidth == picmax.x && pixelHeight == picmax.y) {
                        // An exact match can only happen when picmax is in portrait order, because
                        // pixelWidth is always the shorter side; the returned point keeps the
                        // device order, so picmax (720, 1280) matching 1280x720 returns (1280,
                        // 720).
                        return new Point(width, height);
                    }

                    // Example against a target of 0.5625: 1280x720 gives 0.5625 and error 0, while
                    // 1024x1024 gives 1.0 and error 0.4375.
                    double ratio = (double)pixelWidth / pixelHeight;
                    double ratioError = Math.abs(ratio - targetRatio);
                    if (ratioError < minMatchedR) {
                        bestSize = new Point(width, height);
                        minMatchedR = ratioError;
                    }
                }
            }

            if (bestSize != null) {
                previewHWSize = bestSize;
            } else {
                Camera.Size defalutPreviewSize = parameters.getPreviewSize();
                if (defalutPreviewSize != null) {
                    previewHWSize = new Point(defalutPreviewSize.width, defalutPreviewSize.height);
                } else {
                    throw new IllegalStateException("Parameters contained no preview size!");
                }
            }
        } else {
            Camera.Size defalutPreviewSize = parameters.getPreviewSize();
            if (defalutPreviewSize != null) {
                previewHWSize = new Point(defalutPreviewSize.width, defalutPreviewSize.height);
            } else {
                throw new IllegalStateException("Parameters contained no preview size!");
            }
        }

        return previewHWSize;
    }

    /**
     * Walks desiredValues in order and returns the first one the device lists, so earlier
     * arguments have priority; returns null when supportedValues is null or holds none of them.
     */
    private static String findSupportedValue(String valueName,
                                             Collection<String> supportedValues,
                                             String... desiredValues) {
        f.a("CameraConfiguration", "Requesting " + valueName + " value from among: " + Arrays.toString(desiredValues));
        f.a("CameraConfiguration","Supported " + valueName + " values: " + supportedValues);
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    f.b("CameraConfiguration","Can set " + valueName + " to: " + desiredValue);
                    return desiredValue;
                }
            }
        }
        f.b("CameraConfiguration","No supported values match");
        return null;
    }
}
