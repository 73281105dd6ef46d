package so.ofo.abroad.bean;

/**
 * The unfinished order whose LTA fee is still to settle (same reply as /unfinished).
 */
public class LTABillBean extends BaseBean {
    private UseBikeBean endInfo;

    public UseBikeBean getEndInfo() {
        return endInfo;
    }
}
