/*
 * Keeps detached item views for reuse, keyed by position, in one SparseArray per view type.
 * setViewTypeCount must run first, because it builds the per-type piles and the single pile used
 * when there is only one type. Views arrive through addScrapView or scrapActiveViews; the latter
 * moves entries out of the activeViews slots and then trims every pile to at most
 * activeViews.length entries. getScrapView returns the view stored for the exact position if there
 * is one, and otherwise the view with the highest position.
 */
package so.ofo.abroad.widget;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;

    /**
     * Scrap mode used when viewtypecount is less than two
     */
    private SparseArray<View> scrapView;

    /**
     * Active views, moved to the scrap heap in scrapActiveViews
     */
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    public void setViewTypeCount(int viewTypeCount) {
        // Counts below 1 are rejected. The piles are rebuilt from scratch, so any views already
        // scrapped are dropped.
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        @SuppressWarnings({"unchecked"})
        SparseArray<View>[] arrays = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; ++i) {
            arrays[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        // scrapView refers to pile 0, which single-type lookups and inserts use.
        scrapView = arrays[0];
        scrapViews = arrays;
    }

    protected boolean shouldRecycleViewType(int viewType) {
        // Negative types are never recycled; subclasses can override this rule.
        return viewType >= 0;
    }

    /**
     * Get a scrapped view for the given position and view type.
     *
     * @return A view from the scrap heap (if available) or null
     */
    View getScrapView(int position, int viewType) {
        // With one type the viewType argument is ignored; with more types, an out-of-range
        // viewType returns null.
        if (viewTypeCount == 1) {
            return removeFromArray(scrapView, position);
        } else if (viewType >= 0 && viewType < scrapViews.length) {
            return removeFromArray(scrapViews[viewType], position);
        }
        return null;
    }

    void addScrapView(View view, int position, int viewType) {
        if (viewTypeCount == 1) {
            scrapView.put(position, view);
        } else {
            // Unlike getScrapView, this does not check the range of viewType, so it must lie
            // between 0 and viewTypeCount - 1.
            scrapViews[viewType].put(position, view);
        }

        // setAccessibilityDelegate exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    void scrapActiveViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final boolean multipleScraps = viewTypeCount > 1;

        SparseArray<View> scrapView = this.scrapView;
        // Each slot is cleared before its view is filed, so a view with a negative type is dropped
        // rather than recycled; kept views are keyed by their slot index.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            final View victim = activeViews[i];
            if (victim != null) {
                final int whichScrap = activeViewTypes[i];

                activeViews[i] = null;
                activeViewTypes[i] = -1;

                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }

                if (multipleScraps) {
                    scrapView = scrapViews[whichScrap];
                }
                scrapView.put(i, victim);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }

        pruneScrapViews();
    }

    private void pruneScrapViews() {
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapPile = scrapViews[i];
            int size = scrapPile.size();
            // Example: a pile of 5 with maxViews 3 gives extras 2 and removes the entries at
            // indexes 4 and 3, which hold the two highest positions.
            final int extras = size - maxViews;
            size--;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(size--));
            }
        }
    }

    /**
     * @return The view stored at position, else the last view in the array (removed from it),
     *         or null if the array is empty.
     */
    static View removeFromArray(SparseArray<View> scrapViews, int position) {
        // Example: with keys 2, 5 and 9, position 5 removes and returns that view; position 7 has
        // no match and takes the view at key 9.
        final int index = scrapViews.size();
        if (index > 0) {
            View result;
            for (int i = 0; i < index; ++i) {
                int storedPosition = scrapViews.keyAt(i);
                result = scrapViews.get(storedPosition);
                if (storedPosition == position) {
                    scrapViews.remove(storedPosition);
                    return result;
                }
            }
            int lastViewIndex = index - 1;
            result = scrapViews.valueAt(lastViewIndex);
            scrapViews.remove(scrapViews.keyAt(lastViewIndex));
            return result;
        }
        return null;
    }
}
