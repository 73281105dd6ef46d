/*
 * A Handler that may hold a target only through a WeakReference; getRef returns null when no
 * target was given or it has been collected.
 */
package so.ofo.abroad.widget;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    private WeakReference<T> reference = null;

    public WeakHandler() {
        super();
    }

    public WeakHandler(T ref) {
        super();
        this.reference = new WeakReference<T>(ref);
    }

    public T getRef() {
        return this.reference != null ? this.reference.get() : null;
    }
}
