package com.zenvevel.pay;

public final class R {
    public static final class string {
        public static final int app_name = 2131623991;
    }

    public static final class style {
        public static final int Pay_Translate = 2131689678;
    }
}
