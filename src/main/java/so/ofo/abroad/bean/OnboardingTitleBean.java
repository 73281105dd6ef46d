package so.ofo.abroad.bean;

/**
 * Title and description heading one section of the onboarding list.
 */
public class OnboardingTitleBean extends BaseBean {
    private String title;
    private String des;

    public OnboardingTitleBean(String title, String des) {
        this.title = title;
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
