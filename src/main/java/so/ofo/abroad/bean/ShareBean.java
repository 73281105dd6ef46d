package so.ofo.abroad.bean;

/**
 * The text the user shares to invite friends to a free week.
 */
public class ShareBean extends BaseBean {
    private String content;

    public String getContent() {
        return content;
    }
}
