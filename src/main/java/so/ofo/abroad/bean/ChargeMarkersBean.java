/*
 * Holds map data as three lists: ChargeFence polygons in deployFences, and ChargePoint markers
 * split into scooters and deployPoints. The getters return the stored lists themselves, with no
 * copying and no null checks. Since the class is Serializable, the list implementations and their
 * element types must be Serializable too.
 */
package so.ofo.abroad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 充电地图页
 */

public class ChargeMarkersBean implements Serializable{

    /**
     * deployFences : [{"id":"7796","points":[{"lat":44.4649,"lng":11.3425},{"lat":44.4653,"lng":11.3413},{"lat":44.4652,"lng":11.3399},{"lat":44.4664,"lng":11.3393},{"lat":44.4669,"lng":11.3408},{"lat":44.4670,"lng":11.3410},{"lat":44.4660,"lng":11.3432},{"lat":44.4649,"lng":11.3425}]}]
     * scooters : [{"id":"YA0212304G","lng":"11.3501298099756","lat":"44.4649181165171","type":1,"num":5,"name":"1"},{"id":"YA0212304G","lng":"11.3481298099756","lat":"44.4659181165171","type":1,"num":5,"name":"D2"},{"id":"YA0212304G","lng":"11.3481298099756","lat":"44.4659181165171","type":-1,"num":0,"name":"D3"}]
     * deployPoints : [{"id":"7C883081","lng":"11.3495","lat":"44.4655","type":2,"num":5,"name":"web test1"},{"id":"7C883082","lng":"11.3495","lat":"44.4451","type":3,"num":5,"name":"web test2"},{"id":"7C883083","lng":"11.3461","lat":"44.4615","type":2,"num":5,"name":"web test3"},{"id":"7C883084","lng":"11.3478","lat":"44.4499","type":2,"num":5,"name":"web test4"},{"id":"7C883085","lng":"11.3497","lat":"44.4590","type":2,"num":5,"name":"web test5"},{"id":"7C883077","lng":"11.3407","lat":"44.4649","type":1,"num":0,"name":"web test6"}]
     */

    private List<ChargeFence> deployFences;
    /**
     * In the sample above, fence points carry lat and lng as numbers, while scooter and deploy
     * points carry them as quoted strings, so the two kinds are typed differently. The sample
     * fence also repeats its first point at the end, which closes the ring.
     */
    private List<ChargePoint> scooters;
    private List<ChargePoint> deployPoints;

    public List<ChargeFence> getDeployFences() {
        return deployFences;
    }

    public void setDeployFences(List<ChargeFence> deployFences) {
        this.deployFences = deployFences;
    }

    public List<ChargePoint> getDeployPoints() {
        return deployPoints;
    }

    public void setDeployPoints(List<ChargePoint> deployPoints) {
        this.deployPoints = deployPoints;
    }

    public List<ChargePoint> getScooters() {
        return scooters;
    }

    public void setScooters(List<ChargePoint> scooters) {
        this.scooters = scooters;
    }
}
