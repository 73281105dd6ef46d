package so.ofo.abroad.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * RecyclingPagerAdapter
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Shared by instantiateItem and destroyItem so that pages of the same view type are reused
     * instead of rebuilt.
     */
    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // This runs inside the constructor, before a subclass's fields are initialized, so an
        // override of getViewTypeCount must not depend on its own fields.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * @return instance of generated view, not its container
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int viewType = getItemViewType(position);
        View view = null;
        // Pages of type ITEM_VIEW_TYPE_IGNORE are never taken from or given to the bin, so getView
        // always receives null for them.
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            view = recycleBin.getScrapView(position, viewType);
        }
        // convertView is either null or a scrapped view of the same type; getView must not keep
        // data from its previous position.
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
        // The type is recomputed from the position, so it must equal the type given when the page
        // was created, or a view of the wrong type enters the bin.
        final int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a reference comparison is enough.
        return (view == object);
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Return the type of view that will be created by {@link #getView} for the specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type we want.
     * @return An integer representing the type of view. Two views should share the same type if one
     * can be converted to the other in {@link #getView getView()}. Note: Integers must be
     * in the range 0 to {@link #getViewTypeCount()} - 1. {@link
     * android.widget.Adapter#IGNORE_ITEM_VIEW_TYPE} can also be returned.
     */
    public int getItemViewType(int position) {
        // By default every page has type 0, matching the single type from getViewTypeCount.
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
     * You can store a reference to the View you return in convertView so it can be recycled in
     * {@link #getView(int, View, ViewGroup)}
     *
     * @param position    position The position of the item within the adapter's data set of
     *                    the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to
     *                    convert this view to display the correct data, this method can create a new
     *                    view. Returns a view corresponding to the data at the specified position.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
