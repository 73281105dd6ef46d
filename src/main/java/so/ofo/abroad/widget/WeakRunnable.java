/*
 * A Runnable that holds its target weakly; getRef returns null once the target is collected, and
 * run does nothing unless overridden.
 */
package so.ofo.abroad.widget;

import java.lang.ref.WeakReference;

public class WeakRunnable<T> implements Runnable{
    private WeakReference<T> reference = null;
    public WeakRunnable(T ref) {
        super();
        this.reference = new WeakReference<T>(ref);
    }

    public T getRef() {
        return this.reference != null ? this.reference.get() : null;
    }
    @Override
    public void run() {

    }
}
