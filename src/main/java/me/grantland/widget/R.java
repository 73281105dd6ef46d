package me.grantland.widget;

public final class R {
    public static final class attr {
        public static final int minTextSize = 2130903410;
        public static final int precision = 2130903452;
        public static final int sizeToFit = 2130903494;
    }
    public static final class styleable {
        public static final int[] AutofitTextView = new int[] {2130903410, 2130903452, 2130903494};
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
    };
}
