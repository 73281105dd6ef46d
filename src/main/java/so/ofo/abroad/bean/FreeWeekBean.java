package so.ofo.abroad.bean;

/**
 * The free-week page.
 */
public class FreeWeekBean extends BaseBean {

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
