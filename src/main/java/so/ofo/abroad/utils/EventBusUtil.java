/*
 * Thin wrappers over the default greenrobot EventBus for passing ValueHolder events between
 * subscribers.
 */
package so.ofo.abroad.utils;

import org.greenrobot.eventbus.EventBus;

import so.ofo.abroad.events.ValueHolder;

public class EventBusUtil {
  public static void unregisterEvent(Object subscriber) {
    // The isRegistered check lets callers unregister a subscriber that was never registered, or
    // was already unregistered, without reaching EventBus.
    if (EventBus.getDefault().isRegistered(subscriber)) {
      EventBus.getDefault().unregister(subscriber);
    }
  }

  public static void registerEvent(Object subscriber) {
    EventBus.getDefault().register(subscriber);
  }

  public static void postEvent(ValueHolder eventBean) {
    EventBus.getDefault().post(eventBean);
  }

  public static void postStickyEvent(ValueHolder eventBean) {
    // A sticky event stays cached by type, so subscribers registered later still receive the last
    // one posted.
    EventBus.getDefault().postSticky(eventBean);
  }
}
