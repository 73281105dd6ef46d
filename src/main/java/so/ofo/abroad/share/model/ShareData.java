/*
 * Holds the title, content, summary and image of an item to share. Setting the image path also
 * decodes the file into a bitmap and builds a file URI, so getBitmap and getUri return null until
 * setImagePath is called.
 */
package so.ofo.abroad.share.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * 数据模型
 * data to be shared
 */
public class ShareData {


    private String title;
    private String content;
    private Bitmap bitmap;
    private String summary;
    private String imagePath;

    private Uri uri;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;

        // BitmapFactory.decodeFile returns null for a missing or undecodable file, but the URI
        // below is built from the path regardless.
        bitmap = BitmapFactory.decodeFile(imagePath);
        uri = Uri.fromFile(new File(imagePath));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public Uri getUri() {
        return uri;
    }
}
