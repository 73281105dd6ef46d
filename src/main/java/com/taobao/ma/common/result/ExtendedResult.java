/*
 * A ScanResult that also keeps the details of one read: the symbol version, the error-correction
 * level, a position and size as x, y, width and height, the charset, and two further strings.
 */
package com.taobao.ma.common.result;

public class ExtendedResult extends ScanResult {
    public final int symbolVersion;
    public final String errorCorrectionLevel;
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final String charset;
    public final String hiddenData;
    public final String extraInfo;

    /**
     * All eleven values are stored exactly as given, and none is checked or derived.
     */
    public ExtendedResult(String content, int maType, int symbolVersion, String errorCorrectionLevel, int x,
                          int y, int width, int height, String charset, String hiddenData, String extraInfo) {
        super(content, maType);
        this.symbolVersion = symbolVersion;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.charset = charset;
        this.hiddenData = hiddenData;
        this.extraInfo = extraInfo;
    }
}
