/*
 * Describes one earnings entry: collect, deploy and total times, an identifier in carno, and two
 * earnings figures. All fields are Strings, so any arithmetic or time comparison needs parsing
 * first.
 */
package so.ofo.abroad.bean;

public class ChargerRecode extends BaseBean{

    /**
     * 回收时间
     */
    private String collectTime;
    /**
     * 投放时间
     */
    private String deployTime;

    /**
     * 总时间
     */
    private String totalTime;

    /**
     * 车辆编码, 如果是换点协作任务 传地点名称
     */
    private String carno;

    /**
     * 本车总收益
     */
    private String totalToday;
    /**
     * 本周今天收益 即totalToday
     */
    private String totalWeek;

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    public String getDeployTime() {
        return deployTime;
    }

    public void setDeployTime(String deployTime) {
        this.deployTime = deployTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getTotalToday() {
        return totalToday;
    }

    public void setTotalToday(String totalToday) {
        this.totalToday = totalToday;
    }

    /**
     * Returns totalWeek as stored; nothing here copies totalToday into it, so the two values stay
     * independent unless the data makes them equal.
     */
    public String getTotalWeek() {
        return totalWeek;
    }

    public void setTotalWeek(String totalWeek) {
        this.totalWeek = totalWeek;
    }
}
