package so.ofo.abroad.share.model;

import com.facebook.share.Sharer;

/**
 * Holds a single Sharer.Result value; setData replaces any earlier one.
 */
public class ShareDataHolder {

    private Sharer.Result data;

    public void setData(Sharer.Result data) {
        this.data = data;
    }
}
