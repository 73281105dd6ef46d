/*
 * Adds no fields or methods to BaseBean; it exists as its own reply type.
 */
package so.ofo.abroad.bean;

public class CheckPaymentBean extends BaseBean {
}
