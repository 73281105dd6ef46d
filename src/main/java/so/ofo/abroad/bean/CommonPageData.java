/*
 * Plain data for one page row, kept in public fields.
 */
package so.ofo.abroad.bean;

public class CommonPageData {
    public String title;
    public boolean isShowLine;  //是否显示分割线
    public boolean isLink;
    public int type;
    public String content;

    /**
     * isLink comes second and isShowLine fourth, unlike the field order, so the two booleans are
     * easy to swap.
     */
    public CommonPageData(String title, boolean isLink, int type, boolean isShowLine,String content) {
        this.title = title;
        this.isLink = isLink;
        this.type = type;
        this.isShowLine = isShowLine;
        this.content = content;
    }
}
