package so.ofo.abroad.ui.login;

/**
 * Only 18 and 19 are recognised; any other value matches neither page.
 */
public class PageTypes {

    // Page type 18 is the login page
    public static boolean isLoginPage(int pageType) {
        return pageType == 18;
    }

    // Page type 19 is the sign-up page
    public static boolean isSignUpPage(int pageType) {
        return pageType == 19;
    }

}
