package so.ofo.abroad.router;

public class UrlChecker {

    public static boolean isWebUrl(String url) {
        String lower = url.toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** A link of the app's own scheme, which Router.handleUri opens. */
    public static boolean isRouterUrl(String url) {
        return url.startsWith("ofoapphelloworld://");
    }
}
