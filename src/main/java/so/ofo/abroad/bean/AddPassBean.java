/*
 * A BaseBean subtype that adds no fields of its own.
 */
package so.ofo.abroad.bean;

public class AddPassBean extends BaseBean {
}
