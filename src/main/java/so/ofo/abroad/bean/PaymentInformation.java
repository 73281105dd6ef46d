/*
 * Adds nothing to BaseBean and serves as a separate reply type.
 */
package so.ofo.abroad.bean;

public class PaymentInformation extends BaseBean {
}
