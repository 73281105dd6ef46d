package so.ofo.abroad.bean;

public class LTABillBean extends BaseBean {
}
