package so.ofo.abroad.utils;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

    /** Inflates the layout without a parent; the caller adds or shows the view. */
    public static View inflate(Context context, @LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Same as inflate. */
    public static View inflateView(Context context, @LayoutRes int layoutId) {
        return inflate(context, layoutId);
    }

    public static void register(View.OnClickListener listener, View view) {
        view.setOnClickListener(listener);
    }
}
