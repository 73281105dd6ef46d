/*
 * Mutable holder with one public String field, so a value can be passed and replaced by reference.
 */
package so.ofo.abroad.events;

public class ValueHolder {
    public String value;
}
