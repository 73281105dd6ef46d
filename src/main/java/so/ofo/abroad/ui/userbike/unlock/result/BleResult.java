/*
 * Plain value object that carries one Bluetooth lock event to observers; each event sets type and
 * only the fields it needs, so the others keep their defaults of 0 or null.
 */
package so.ofo.abroad.ui.userbike.unlock.result;

import java.util.List;

public class BleResult
{
    /**
     * Event code set by the handlers in BleUnlockModel, for example 1 for unlock progress, 3 for
     * unlock success and 5 for a challenge.
     */
    private int    type;
    /**
     * Used only when type is 5, where it tells which flow raised the challenge: 2 for unlock, 16
     * for close lock, 17 for light.
     */
    private int    subType;
    /**
     * Progress arrives as an int and is stored as its decimal text, so 42 becomes "42".
     */
    private String progress;
    private String reason;
    private String orderCode;
    private String challengeCode;
    /**
     * Filled only for type 12, together with noExistList, from the two lists reported by a
     * successful device scan.
     */
    private List<String> existList;
    private List<String> noExistList;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getSubType()
    {
        return subType;
    }

    public void setSubType(int subType)
    {
        this.subType = subType;
    }

    public String getProgress()
    {
        return progress;
    }

    public void setProgress(String progress)
    {
        this.progress = progress;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public String getOrderCode()
    {
        return orderCode;
    }

    public void setOrderCode(String orderCode)
    {
        this.orderCode = orderCode;
    }

    public String getChallengeCode()
    {
        return challengeCode;
    }

    public void setChallengeCode(String challengeCode)
    {
        this.challengeCode = challengeCode;
    }

    public List<String> getExistList() {
        return existList;
    }

    public void setExistList(List<String> existList) {
        this.existList = existList;
    }


    public void setNoExistList(List<String> noExistList) {
        this.noExistList = noExistList;
    }

    @Override
    public String toString()
    {
        return "BleResult{" +
                "type=" + type +
                ", subType=" + subType +
                ", progress='" + progress + '\'' +
                ", reason='" + reason + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", challengeCode='" + challengeCode + '\'' +
                ", existList=" + existList +
                ", noExistList=" + noExistList +
                '}';
    }
}
