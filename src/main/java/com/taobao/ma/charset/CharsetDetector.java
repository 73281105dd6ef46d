/*
 * Guesses the character set of a byte buffer, answering "UTF8", "SJIS" or "GB2312". detectCharset
 * first checks the whole buffer against UTF-8 byte patterns through isUtf8, then scans byte by
 * byte for Shift-JIS structure, and falls back to GB2312 when neither test wins. detectCharsetSafe
 * wraps it so null, empty or failing input yields an empty string instead of an exception. The JVM
 * default encoding, read once when the class loads, tips the decision toward SJIS on Japanese
 * locales.
 */
package com.taobao.ma.charset;

import android.text.TextUtils;

public final class CharsetDetector {

    private static final String defaultCharset = System.getProperty("file.encoding");
    /**
     * True when file.encoding is SJIS or EUC_JP; then any complete Shift-JIS scan is reported as
     * SJIS without needing the run thresholds.
     */
    private static final boolean isShiftJisLocale = "SJIS".equalsIgnoreCase(defaultCharset)
            || "EUC_JP".equalsIgnoreCase(defaultCharset);

    // Perform charset detection
    public static String detectCharset(byte[] buffer) {

        int length = buffer.length;

        boolean isGoodUtf8 = isUtf8(buffer);
        boolean isGoodSjis = true;
        boolean isGoodLatin = true;
        int latin_symbols = 0;
        int kanji_count = 0, kanji_run = 0, kanji_bit8 = 0;
        int kanji_seq = 0, kanji_kana = 0;
        int sjis_temp = 0;

        for (int i = 0; i < length; i++) {
            int current = (int) buffer[i] & 0xFF;

            if (current > 0x7F && current > 0xB0 && current <= 0xF7 && i + 1 < length) {
                int next = buffer[i + 1] & 0xFF;
            }

            // Bytes 0x80..0x9F are control codes in ISO-8859-1
            if (isGoodLatin) {
                if (current > 0x7F && current < 0xA0) {
                    isGoodLatin = false;
                } else if (current > 0x9F && (current < 0xC0 || current == 0xD7 || current == 0xF7)) {
                    latin_symbols++;
                }
            }

            // Bad Shift-JIS
            if (isGoodSjis) {
                // sjis_temp counts trail bytes still owed by the last lead byte; a trail must be
                // 0x40 to 0xFC other than 0x7F, or the buffer is ruled out as Shift-JIS.
                if (sjis_temp > 0) {
                    if (current >= 0x40 && current != 0x7F && current <= 0xFC) {
                        sjis_temp -= 1;
                    } else {
                        isGoodSjis = false;
                    }
                } else if (current == 0x80 || current == 0xA0 || current > 0xEF) {
                    // 0x80, 0xA0 and 0xF0 to 0xFF cannot begin a character here.
                    isGoodSjis = false;
                } else if (current > 0xA0 && current < 0xE0) {
                    // single-byte half-width kana
                    kanji_kana++;
                    // kanji_run counts consecutive half-width kana bytes and kanji_count keeps the
                    // longest run; e.g. B1 B2 B3 gives kanji_count 3.
                    kanji_run++;
                    kanji_bit8 = 0;
                    if (kanji_run > kanji_count) {
                        kanji_count = kanji_run;
                    }
                } else if (current > 0x7F) {
                    // lead-byte right now
                    sjis_temp++;
                    // The trail-byte branch leaves kanji_bit8 alone, so it counts consecutive
                    // two-byte characters and kanji_seq keeps the longest; three in a row give
                    // kanji_seq 3.
                    kanji_run = 0;
                    kanji_bit8++;
                    if (kanji_bit8 > kanji_seq) {
                        kanji_seq = kanji_bit8;
                    }
                } else {
                    // Any byte up to 0x7F outside a two-byte character ends both runs.
                    kanji_run = 0;
                    kanji_bit8 = 0;
                }
            }
        }

        // A lead byte without its trail byte makes the Shift-JIS decoding incomplete
        boolean isCompleteSjis = isGoodSjis && sjis_temp == 0;
        // UTF-8 wins whenever isUtf8 passes, so pure ASCII input reports UTF8. SJIS needs a
        // complete valid scan plus a Shift-JIS locale or a run of at least three kana or three
        // two-byte characters; anything else is GB2312.
        return isGoodUtf8 ? "UTF8" : isCompleteSjis && (isShiftJisLocale || kanji_count >= 3
                || kanji_seq >= 3) ? "SJIS" : "GB2312";

    }

    /**
     * A null or empty buffer skips detection, any exception from it is swallowed, and both cases
     * return an empty string.
     */
    public static String detectCharsetSafe(byte[] buffer) {
        String charset = null;
        try {
            if (buffer != null && buffer.length > 0) {
                charset = detectCharset(buffer);
            }
        } catch (Exception e) {
            // ignore
        }
        if (TextUtils.isEmpty(charset)) {
            charset = "";
        }
        return charset;
    }

    /**
     * 判断byte[]数组是否为utf-8编码
     * 
     * @param bytes
     * @return If UTF-8 return true, otherwise return false
     *         ---------------------------------------------------------------
     *         Unicode符号范围 | UTF-8编码方式
     *         ---------------------------------------------------------------
     *         u0000 0000 0000 0000 - u0000 0000 0111 1111 | 0xxxxxxx
     *         u0000 0000 1000 0000 - u0000 0111 1111 1111 | 110xxxxx 10xxxxxx
     *         u0000 1000 0000 0000 - u1111 1111 1111 1111 | 1110xxxx 10xxxxxx
     *         10xxxxxx
     *         u0001 0000 0000 0000 - u0010 0000 0000 0000 |
     *         11110xxx 10xxxxxx 10xxxxxx
     *         ---------------------------------------------------------------
     */
    private static boolean isUtf8(byte[] bytes) {
        // utf8Bytes is the index of the next character start. Null or empty input returns true.
        // Bytes past the end stay 0, which fails the 10xxxxxx continuation test, so a sequence cut
        // off at the end returns false.
        int utf8Bytes = 0;
        int bytesLen = 0;
        if (null != bytes) {
            bytesLen = bytes.length;
        }
        while (utf8Bytes < bytesLen) {
            int todo = 0;
            int b1 = (bytes[utf8Bytes] & 0xFF);
            int b2 = 0, b3 = 0, b4 = 0;
            if (bytesLen - utf8Bytes > 1) {
                b2 = (bytes[utf8Bytes + 1] & 0xFF);
                if (bytesLen - utf8Bytes > 2) {
                    b3 = (bytes[utf8Bytes + 2] & 0xFF);
                    if (bytesLen - utf8Bytes > 3) {
                        b4 = (bytes[utf8Bytes + 3] & 0xFF);
                    }
                }
            }
            // #U+0000---#U+007F
            // (b1 & 0x80) == 0x00 是控制位，判断是否是0000 0000 0xxx xxxx
            if ((b1 & 0x80) == 0x00) {
                // 递增，判断下一个字节
                todo = 1;
            } else if ((b1 & 0xF8) == 0xF0 && (b2 & 0xC0) == 0x80 && (b3 & 0xC0) == 0x80
                    && (b4 & 0xC0) == 0x80) {
                // U+10000---U+10FFFF F0 90 80 80
                // (b1 & 0xF8)为控制位，判断是否是11110xxx 10xxxxxx 10xxxxxx
                // 10xxxxxx
                todo = 4;
            } else if ((b1 & 0xF0) == 0xE0 && (b2 & 0xC0) == 0x80 && (b3 & 0xC0) == 0x80) {
                // E7 87 9F判断是否是1110xxxx 10xxxxxx 10xxxxxx
                // #U+0800---u#FFFF
                todo = 3;
            } else if ((b1 & 0xE0) == 0xC0 && (b2 & 0xC0) == 0x80) {
                // #U+0080---#U+07FF
                todo = 2;
            } else {
                return false;
            }
            utf8Bytes += todo;
        }
        return true;
    }

}
