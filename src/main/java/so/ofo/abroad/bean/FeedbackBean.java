/*
 * Reply holding the feedback choices, each FeedbackItem pairing an id with its label; feedoptions
 * has no initializer, so it is null until a parser fills it.
 */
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
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
