/*
 * Carries a list of Advertisement objects in the field activity; the getter hands back that same
 * list, or null when none was set.
 */
package so.ofo.abroad.bean;

import java.util.ArrayList;

public class AdsList extends BaseBean{

    /**
     * 广告列表
     */
    private ArrayList<Advertisement> activity;

    public ArrayList<Advertisement> getActivity() {
        return activity;
    }

    public void setActivity(ArrayList<Advertisement> activity) {
        this.activity = activity;
    }
}
