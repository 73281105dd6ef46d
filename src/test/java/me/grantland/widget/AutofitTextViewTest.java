/*
 * Runs one Robolectric test of the auto-fitting text view. Short text on a single 100-pixel-wide
 * line must keep the starting size, and longer text on that same line must make it smaller.
 */
package me.grantland.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutofitTextViewTest {

    @Test
    public void shrinksTheTextToFitItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutofitTextView view = new AutofitTextView(activity);
        // This is the size before any text or layout, which both assertions compare against.
        float size = view.getTextSize();
        view.setMaxLines(1);
        view.setText("Ride");
        // The fixed 100-pixel width is what the text has to fit. With a single line, the longer
        // sentence cannot fit there at that size.
        activity.setContentView(view, new FrameLayout.LayoutParams(100, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Idling the main looper runs the pending layout passes, and that is where the view
        // resizes its text.
        shadowOf(Looper.getMainLooper()).idle();
        // A delta of 0 means "Ride" must fit with no change at all.
        assertEquals(size, view.getTextSize(), 0f);

        view.setText("Unlock the bike and ride wherever you want");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getTextSize() < size);
    }
}
