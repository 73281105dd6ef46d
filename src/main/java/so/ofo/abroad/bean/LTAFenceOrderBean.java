/*
 * Declares nothing beyond BaseBean; it is used purely as a distinct type.
 */
package so.ofo.abroad.bean;

public class LTAFenceOrderBean extends BaseBean {
}
