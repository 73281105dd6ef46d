/*
 * Combines TutorialPrefs values into checks: a token counts only when it is non-empty, and
 * canFreeRide also needs the stored cost to be exactly 0.
 */
package so.ofo.abroad.ui.tutorial;

import android.text.TextUtils;

public class TutorialState {
    public static boolean hasTemplateToken() {
        return !TextUtils.isEmpty(TutorialPrefs.getTemplateToken());
    }

    public static boolean canFreeRide() {
        return hasTemplateToken() && TutorialPrefs.getFreeRideCost() == 0L;
    }

    public static boolean hasSignedUp() {
        return TutorialPrefs.isSignedUp();
    }
}
