// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal) under the shortened names that push/PushManager
// calls; not served by any registry. b(Context) = startInit; on the Builder a(i) = setNotificationReceivedHandler,
// a(h) = setNotificationOpenedHandler, a(OSInFocusDisplayOption) = inFocusDisplaying, b(boolean) =
// unsubscribeWhenNotificationsAreDisabled, a(boolean) = autoPromptLocation, a() = init; a(LOG_LEVEL, LOG_LEVEL) =
// setLogLevel; p() = getPermissionSubscriptionState. It keeps the settings; no push server is reached, so the
// device gets no player id. handleNotificationReceived hands a message to the received handler, as the SDK's
// push receiver does when one arrives.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    /** NotificationReceivedHandler. */
    public interface i {
        void a(OSNotification notification);
    }

    /** NotificationOpenedHandler. */
    public interface h {
        void a(y result);
    }

    public static class Builder {
        final Context context;
        i receivedHandler;
        h openedHandler;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;
        boolean autoPromptLocation;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(i handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder a(h handler) {
            openedHandler = handler;
            return this;
        }

        public Builder a(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder b(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        public Builder a(boolean prompt) {
            autoPromptLocation = prompt;
            return this;
        }

        public void a() {
            builder = this;
        }
    }

    static Builder builder;
    static LOG_LEVEL logLevel = LOG_LEVEL.WARN;
    static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    private static final OSPermissionSubscriptionState state = new OSPermissionSubscriptionState();

    public static Builder b(Context context) {
        return new Builder(context);
    }

    public static void a(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
        visualLogLevel = visualLevel;
    }

    /** A push arrived: the received handler hears of it. */
    public static void handleNotificationReceived(OSNotification notification) {
        if (builder != null && builder.receivedHandler != null) {
            builder.receivedHandler.a(notification);
        }
    }

    /** Null until init has run, as in the SDK. */
    public static OSPermissionSubscriptionState p() {
        return builder == null ? null : state;
    }
}
