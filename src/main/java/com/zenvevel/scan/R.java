package com.zenvevel.scan;

public final class R {
    public static final class string {
        public static final int app_name = 2131623991;
        public static final int scan_tip = 2131624734;
    }

    public static final class styleable {
        public static final int[] OfoScanViewAttr = { 2130903199, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903514 };
        public static final int OfoScanViewAttr_crop_bg = 0;
        public static final int OfoScanViewAttr_scan_animation_duration = 1;
        public static final int OfoScanViewAttr_scan_line_bg = 2;
        public static final int OfoScanViewAttr_scan_timeout = 3;
        public static final int OfoScanViewAttr_scan_tip = 4;
        public static final int OfoScanViewAttr_scan_tip_text_color = 5;
        public static final int OfoScanViewAttr_scan_tip_text_size = 6;
        public static final int OfoScanViewAttr_scanner_type = 7;
        public static final int OfoScanViewAttr_support_env_change = 8;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131493227;
        public static final int ic_launcher_round = 2131493230;
    }

    public static final class layout {
        public static final int mpaas_scan_layout = 2131362021;
        public static final int scan_qrcode_layout = 2131362068;
        public static final int scan_top_view_layout = 2131362069;
    }

    public static final class id {
        public static final int bottom = 2131230800;
        public static final int capture_crop_view = 2131230828;
        public static final int capture_preview = 2131230829;
        public static final int capture_scan_line = 2131230830;
        public static final int mpass_surface = 2131231520;
        public static final int scan_tip_view = 2131231731;
        public static final int top = 2131231876;
    }

    public static final class drawable {
        public static final int scan_crop_bg = 2131165406;
        public static final int scan_progress = 2131165407;
    }

    public static final class color {
        public static final int half_alpha = 2131034310;
    }

    public static final class attr {
        public static final int crop_bg = 2130903199;
        public static final int scan_animation_duration = 2130903471;
        public static final int scan_line_bg = 2130903472;
        public static final int scan_timeout = 2130903473;
        public static final int scan_tip = 2130903474;
        public static final int scan_tip_text_color = 2130903475;
        public static final int scan_tip_text_size = 2130903476;
        public static final int scanner_type = 2130903477;
        public static final int support_env_change = 2130903514;
    }
}
