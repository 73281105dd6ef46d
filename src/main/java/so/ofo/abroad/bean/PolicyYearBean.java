/*
 * Immutable pair of a policy-year label and a year count, both strings.
 */
package so.ofo.abroad.bean;

public class PolicyYearBean {

    // 年数
    private String years;
    // policyYear
    private String policyYear;

    /**
     * Takes policyYear first and years second, the opposite of the field order.
     */
    public PolicyYearBean(String policyYear, String years) {
        this.policyYear = policyYear;
        this.years = years;
    }

    public String getYears() {
        return years;
    }

    public String getPolicyYear() {
        return policyYear;
    }

}
