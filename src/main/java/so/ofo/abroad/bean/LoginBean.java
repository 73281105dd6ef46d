/*
 * An empty class: it declares no fields or methods and carries no data.
 */
package so.ofo.abroad.bean;

public class LoginBean {
}
