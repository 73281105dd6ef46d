/*
 * Holds the reply to pre-login: a country code and a flag that says whether email is not shown.
 */
package so.ofo.abroad.bean;

/**
 * 预登录的返回信息
 */

public class PreLoginBean {
    /**
     * This is the notShowEmail value meaning email is not shown; callers compare getNotShowEmail
     * against it.
     */
    public static final int NOT_SHOW_EMAIL = 1;

    private String countryCode;
    private int notShowEmail;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getNotShowEmail() {
        return notShowEmail;
    }

    public void setNotShowEmail(int notShowEmail) {
        this.notShowEmail = notShowEmail;
    }
}
