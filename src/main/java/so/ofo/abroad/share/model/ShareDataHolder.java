package so.ofo.abroad.share.model;

import com.facebook.share.b.a_2;

/**
 * Holds a single a_2 value; setData replaces any earlier one.
 */
public class ShareDataHolder {

    private a_2 data;

    public void setData(a_2 data) {
        this.data = data;
    }
}
