/*
 * Empty shared parent type that many beans here extend; it adds no members.
 */
package so.ofo.abroad.bean;

public class BaseBean {
}
