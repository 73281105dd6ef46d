/*
 * Pairs a listener for a trip's end type with a registry that accepts such listeners.
 */
package so.ofo.abroad.ui.userbike.lockanimation;

public interface LockAnimationContract {
    interface EndTypeListener {
        public void onEndType(String endType);
    }

    interface ListenerRegistry {
        public void register(EndTypeListener listener);
    }
}
