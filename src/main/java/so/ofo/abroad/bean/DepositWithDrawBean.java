/*
 * Reply that carries a single tips string, read-only since no setter exists.
 */
package so.ofo.abroad.bean;

public class DepositWithDrawBean extends BaseBean {
    private String tips;

    public String getTips() {
        return tips;
    }
}
