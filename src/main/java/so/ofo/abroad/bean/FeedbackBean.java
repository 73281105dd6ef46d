package so.ofo.abroad.bean;

import java.util.ArrayList;

/**
 * The feedback options offered to the user.
 */
public class FeedbackBean extends BaseBean {
    private ArrayList<FeedbackItem> feedoptions;

    public ArrayList<FeedbackItem> getFeedoptions() {
        return feedoptions;
    }

    public static class FeedbackItem {
    }
}
