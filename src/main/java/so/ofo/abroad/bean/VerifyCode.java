/*
 * Pairs a phone number with a captcha in public fields set by the constructor.
 */
package so.ofo.abroad.bean;

public class VerifyCode extends BaseBean {
    public String tel;
    public String captcha;

    public VerifyCode(String tel, String captcha) {
        this.captcha = captcha;
        this.tel = tel;
    }
}
