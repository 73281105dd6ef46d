package so.ofo.abroad.bean;

import java.io.Serializable;

/**
 * 电动车详情
 */

public class ChargeScooterInfoBean implements Serializable{

    /**
     * scooterInfo : {"id":"8D702561",
     * "lock_num":" 电动车锁编码",
     * "scooter_num":"电动车编码",
     * "license":"车牌",
     * "estimateRental":"预计通车距离（公里）",
     * "state":"锁状态(1，关锁，0打开)",
     * "charge_state":"充电桩状态(0:闲置，1：插电，2：电池充满，3：正在充电）",
     * "power":"剩余电量"}
     * markerInfo : {"id": "YA0212304G", "lng": "11.33858", "lat": "43.133311", "type": 1, "num": "2", "name": "1"}
     */

    private ScooterInfo scooterInfo;
    /**
     * ScooterInfo and ChargePoint must also be Serializable, or Java serialization of this bean
     * fails. markerInfo has the same shape as in ChargeDspotInfoBean.
     */
    private ChargePoint markerInfo;

    public ScooterInfo getScooterInfo() {
        return scooterInfo;
    }

    public void setScooterInfo(ScooterInfo scooterInfo) {
        this.scooterInfo = scooterInfo;
    }

    public ChargePoint getMarkerInfo() {
        return markerInfo;
    }

    public void setMarkerInfo(ChargePoint markerInfo) {
        this.markerInfo = markerInfo;
    }
}
