/*
 * Adds no members to BaseBean; it is a reply type of its own.
 */
package so.ofo.abroad.bean;

public class Portrait extends BaseBean {
}
