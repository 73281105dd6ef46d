/*
 * Creates a fresh, empty ValueHolder for each event to be posted.
 */
package so.ofo.abroad.utils;

import so.ofo.abroad.events.ValueHolder;

public class EventFactory {

  public static ValueHolder createEvent() {
    return new ValueHolder();
  }
}
