/*
 * Reply carrying the link of an uploaded image, read-only without a setter.
 */
package so.ofo.abroad.bean;

public class ImageUploadInfo extends BaseBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
