/*
 * Holds remaining-day, unit and date strings whose getters return an empty string instead of null.
 */
package so.ofo.abroad.bean;

public class ExtraDayBean extends BaseBean {

    private String remainingDay;

    private String haveUnit;

    private String date;

    public String getRemainingDay() {

        // Setters still store null as given; only the getters substitute "", so callers can use
        // the result directly in text.
        return remainingDay == null ? "" : remainingDay;
    }

    public void setRemainingDay(String remainingDay) {
        this.remainingDay = remainingDay;
    }

    public String getHaveUnit() {
        return haveUnit == null ? "" : haveUnit;
    }

    public void setHaveUnit(String haveUnit) {
        this.haveUnit = haveUnit;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
