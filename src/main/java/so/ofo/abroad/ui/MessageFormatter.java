/*
 * Declares a single callback that takes a text and its format arguments.
 */
package so.ofo.abroad.ui;

public interface MessageFormatter {
    void format(String text, Object... args);
}
