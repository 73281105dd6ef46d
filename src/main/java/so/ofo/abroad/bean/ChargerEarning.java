/*
 * Groups an earnings summary: today's and this week's totals as strings, plus a list of per-entry
 * ChargerRecode records, each stored and returned as given.
 */
package so.ofo.abroad.bean;

import java.util.ArrayList;

public class ChargerEarning extends BaseBean {
    /**
     * 今日总收益
     */
    private String totalToday ;

    /**
     * 本周总收益
     */
    private String totalWeek;

    /**
     * 收益列表
     */
    private ArrayList<ChargerRecode> earnings;

    public String getTotalToday() {
        return totalToday;
    }

    public void setTotalToday(String totalToday) {
        this.totalToday = totalToday;
    }

    public String getTotalWeek() {
        return totalWeek;
    }

    public void setTotalWeek(String totalWeek) {
        this.totalWeek = totalWeek;
    }

    public ArrayList<ChargerRecode> getEarnings() {
        return earnings;
    }

    public void setEarnings(ArrayList<ChargerRecode> earnings) {
        this.earnings = earnings;
    }
}
