package com.taobao.ma.common.result;

/**
 * A raw read of a code, before a decoder turns it into a typed ScanResult. type and subType take
 * DecodeHelper's TYPE_ and SUBTYPE_ values.
 */
public class ResultInput {
    public int type;
    public int subType;
    public int maType;
    public String content;
    public String extraData;
    public int symbolVersion;
    public String errorCorrectionLevel;
    public int x;
    public int y;
    public int width;
    public int height;
    public String charset;
    public String hiddenData;
    public String extraInfo;
    public byte[] decodeBytes;
}
