/*
 * Holds the short ASCII codes used in the TWX lock exchange. Order classes turn the outgoing codes
 * into bytes. TwxOrderHandler compares incoming notification text against the reply codes, either
 * as an exact match or as a prefix. Only values that appear in those comparisons say anything
 * about how the lock answers.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class Command {
    public static final String TOKEN_OK = "ok";
    /**
     * LOCK_OPEN through QUERY_SECRET_INDEX are referenced from order classes and from the
     * handler's reply matching.
     */
    public static final String LOCK_OPEN = "+J";
    public static final String OPEN_SUCCESS = "N";
    public static final String OPEN_FAILED = "F";
    public static final String CLEAR_LOCK = "+F";
    public static final String QUERY_SECRET = "?K";
    public static final String RESET_SECRET = "+K";
    /**
     * Prefix of the password readback reply, two characters long, which getNewSecret strips.
     */
    public static final String QUERY_SECRET_INDEX = "K:";

    public static final String LOCK_STATUS = "? ";
    public static final String LOCK_OPEN_WITH_DATA = "AF";
    public static final String LOCK_RESET = "+r";
    /**
     * Compared for exact equality with a whole notification; this is not a prefix test.
     */
    public static final String LOCK_CLOSE = "J";
    public static final String LOCK_SERIES_NUMBER = "?n";
    public static final String RESPONSE_LOCK_TO_APP = "LF";
    public static final String RESPONSE_APP_TO_LOCK = "AG";
    /**
     * Matched as a prefix, so a close package can carry further bytes after these two characters.
     */
    public static final String RESPONSE_CLOSE_LOCK_TO_APP = "LG";
}
