/*
 * Empty subclass of BaseBean used as a separate reply type.
 */
package so.ofo.abroad.bean;

public class ShareConfig extends BaseBean {
}
