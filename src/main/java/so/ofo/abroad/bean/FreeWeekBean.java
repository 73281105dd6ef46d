/*
 * Reply listing the free-week perks, each Content a title with an icon link; contents has no
 * initializer and stays null until filled.
 */
package so.ofo.abroad.bean;

import java.util.ArrayList;

/**
 * The free-week page: one row per perk.
 */
public class FreeWeekBean extends BaseBean {
    private ArrayList<Content> contents;

    public ArrayList<Content> getContents() {
        return contents;
    }

    public static class Content {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }
}
