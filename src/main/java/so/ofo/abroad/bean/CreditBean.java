/*
 * Read-only record of one credit entry holding score, date and rule strings. They are set only
 * through the constructor, since there are no setters.
 */
package so.ofo.abroad.bean;

public class CreditBean {

    private String score;
    private String date;
    private String rule;

    public CreditBean(String score, String date, String rule) {
        this.score = score;
        this.date = date;
        this.rule = rule;
    }

    public String getScore() {
        return score;
    }


    public String getDate() {
        return date;
    }


    public String getRule() {
        return rule;
    }

}
