/*
 * Holds the attached view only through a weak reference. attachView replaces the reference,
 * detachView clears and drops it, and start does nothing unless a subclass overrides it.
 */
package so.ofo.abroad.ui.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {

    protected WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
    }

    public void start() {
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

}
