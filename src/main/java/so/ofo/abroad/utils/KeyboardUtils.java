/*
 * Shows and hides the soft keyboard for an EditText through InputMethodManager, and reports
 * whether an Activity's window has a focused view while input is active.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        // After the view-targeted request, the toggle call acts on the window's current input
        // state rather than on editText specifically.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the EditText's window token is used, so this hides the keyboard for that whole
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isKeyboardActive(Activity activity) {
        // peekDecorView returns null before the window has content; checking it avoids forcing the
        // decor view to be created.
        if (activity.getWindow().peekDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // This checks that input is active and that a view has focus, not that the keyboard is
            // actually on screen.
            return imm.isActive() && activity.getWindow().getCurrentFocus() != null;
        }
        return false;
    }
}
