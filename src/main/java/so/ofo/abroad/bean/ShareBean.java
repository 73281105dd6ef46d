package so.ofo.abroad.bean;

public class ShareBean extends BaseBean {
}
