/*
 * Carries an error code, message and car number in public fields.
 */
package so.ofo.abroad.bean;

public class VerifyNumberBean extends BaseBean {
    public int errorCode;
    public String msg;

    public String carno;
}
