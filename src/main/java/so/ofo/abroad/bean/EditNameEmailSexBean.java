package so.ofo.abroad.bean;

/**
 * Two public strings: the type and its content.
 */
public class EditNameEmailSexBean extends BaseBean{
    public String type;
    public  String content;
}
