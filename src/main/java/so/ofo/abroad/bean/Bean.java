/*
 * Generic reply wrapper: errorCode and msg describe the outcome, and values carries the payload,
 * whose type T is fixed by each use, such as Bean<CarsBean>.
 */
package so.ofo.abroad.bean;

public class Bean<T> extends BaseBean {

    /**
     * errorCode : 0
     * msg :
     * values : Object
     */

    private int errorCode;
    private String msg;
    private T values;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getValues() {
        return values;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setValues(T values) {
        this.values = values;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
