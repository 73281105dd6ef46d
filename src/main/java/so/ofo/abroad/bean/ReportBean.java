package so.ofo.abroad.bean;

/**
 * A report type on the home screen: an icon (img URL, else srcId drawable), a name and a page.
 */
public class ReportBean extends BaseBean {
    private String name;
    private int srcId;
    private int typeId;
    private String url;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }
}
