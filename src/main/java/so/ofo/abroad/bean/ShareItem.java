package so.ofo.abroad.bean;

/**
 * One target in the share grid: icon, label and the share type it reports.
 */
public class ShareItem extends BaseBean {
    private int img;
    private String name;
    private String type;

    public ShareItem(int img, String name, String type) {
        this.img = img;
        this.name = name;
        this.type = type;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
