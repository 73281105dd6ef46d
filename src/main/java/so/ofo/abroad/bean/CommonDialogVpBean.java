/*
 * Holds three int values for one dialog page, covering a title, an image and help text, all set
 * together by the constructor.
 */
package so.ofo.abroad.bean;

public class CommonDialogVpBean {
    /**
     * 标题
     */
    public int titleName;
    /**
     * 内容图片
     */
    public int icon;
    /**
     * 文字说明
     */
    public int helpDes;

    public CommonDialogVpBean(int titleName, int icon, int helpDes) {
        this.titleName = titleName;
        this.icon = icon;
        this.helpDes = helpDes;
    }
}
