/*
 * Sorts a raw read into a kind using its type, subtype and content. Each test is a pure static
 * check, and more than one can hold for the same read. For example, a QR text read starting
 * "MECARD:" passes isContactInfo, isText and isGeneric, so callers must choose the order of the
 * checks.
 */
package com.taobao.ma.decode.helper;

import android.text.TextUtils;

import com.taobao.ma.common.result.ResultInput;

/**
 * Sorts a raw read by kind for the decoders.
 */
public class DecodeHelper {
    public static final int TYPE_QR = 0;
    public static final int TYPE_BARCODE = 1;
    public static final int SUBTYPE_TEXT = 0;
    public static final int SUBTYPE_RAW = 1;

    public static boolean isContactInfo(int type, String content, int subType) {
        return type == TYPE_QR && subType == SUBTYPE_TEXT && content != null
                && (content.startsWith("BEGIN:VCARD") || content.startsWith("MECARD:"));
    }

    /**
     * True for any non-empty content; type is not looked at.
     */
    public static boolean isGeneric(int type, String content) {
        return !TextUtils.isEmpty(content);
    }

    public static boolean isProduct(int type, String content, int subType) {
        // Only a barcode read made entirely of 8 to 14 digits passes. "12345678" passes, while
        // "1234567" and "12a45678" fail.
        return type == TYPE_BARCODE && content != null && content.matches("\\d{8,14}");
    }

    /**
     * Decided by type and subtype alone; the content is never checked.
     */
    public static boolean isRawBase64(int type, String content, int subType) {
        return type == TYPE_QR && subType == SUBTYPE_RAW;
    }

    public static boolean isText(int type, int subType) {
        return type == TYPE_QR && subType == SUBTYPE_TEXT;
    }

    public static boolean isUri(int type, String content, int subType) {
        return type == TYPE_QR && subType == SUBTYPE_TEXT && content != null
                && content.matches("[a-zA-Z][a-zA-Z0-9+.-]*:\\S+");
    }

    public static String extractText(ResultInput input) {
        return input.content;
    }
}
