/*
 * Holds shared string keys for an order ID and a car number.
 */
package so.ofo.abroad.pagejump;

public class PageJumpKeys {
    public static String orderIdKey = "ORDER_ID";
    public static String carNoKey = "CAR_NO";
}
