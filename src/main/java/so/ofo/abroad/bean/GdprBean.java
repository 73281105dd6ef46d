package so.ofo.abroad.bean;

/**
 * The privacy-terms prompt: texts and the page it links to.
 */
public class GdprBean extends BaseBean {
    private String title;
    private String msg;
    private String buttonText;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }
}
