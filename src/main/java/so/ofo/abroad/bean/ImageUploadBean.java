/*
 * Wraps a single ImageUploadInfo behind a getter and setter.
 */
package so.ofo.abroad.bean;

public class ImageUploadBean extends BaseBean {
    private ImageUploadInfo info;

    public ImageUploadInfo getInfo() {
        return info;
    }

    public void setInfo(ImageUploadInfo info) {
        this.info = info;
    }
}
