/*
 * Thin wrappers that prefix each tag with "[scan]" and pass messages and throwables on to the
 * object from a_2.b(); debug drops its arguments.
 */
package com.taobao.ma.common.log;

import com.alipay.mobile.common.a.a.a_2;

public class ScanLog {

    public static void debug(String tag, String detailMsg) {
    }

    public static void info(String tag, String detailMsg) {
        a_2.b().b("[scan]" + tag, detailMsg);
    }

    public static void warn(String tag, String detailMsg) {
        a_2.b().c("[scan]" + tag, detailMsg);
    }

    public static void error(String tag, Throwable tr) {
        a_2.b().a("[scan]" + tag, tr);
    }

    public static void errorWithMessage(String tag, String msg, Throwable tr) {
        a_2.b().a("[scan]" + tag, msg, tr);
    }

}
