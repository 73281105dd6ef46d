package so.ofo.bluetooth;

public final class R {
    public static final class string {
        public static final int app_name=0x7f0e0037;
    }
    public static final class color {
        public static final int colorAccent=0x7f05003a;
        public static final int colorPrimary=0x7f05003b;
        public static final int colorPrimaryDark=0x7f05003c;
    }
}
