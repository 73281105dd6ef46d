/*
 * Saves, decodes, rotates and captures bitmaps. decodeSampledBitmap reads an image file's EXIF
 * orientation via getExifRotation, decodes at a reduced sample size and, when needed, turns the
 * result upright with rotateBitmap. saveBitmap writes a bitmap as JPEG under DCIM/Camera and can
 * make it visible in the gallery.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

  public static String saveBitmap(Context context, Bitmap b, String fileName,
      boolean showInGallery) {
    File imageFile = null;
    FileOutputStream fos = null;
    String path = null;
    // The Camera directory is not created here; if it is missing, opening the stream throws and
    // null is returned.
    String dirPath = Environment.getExternalStorageDirectory()
        + File.separator
        + Environment.DIRECTORY_DCIM
        + File.separator + "Camera"
        + File.separator;
    try {
      imageFile = new File(dirPath, fileName + ".jpg");
      path = imageFile.getAbsolutePath();
      fos = new FileOutputStream(path);
      if (null != fos) {
        // Written as JPEG at quality 75 out of 100.
        b.compress(Bitmap.CompressFormat.JPEG, 75, fos);
      }
    } catch (Exception e) {
      // On a write failure the error is logged and null is returned; the gallery step is skipped.
      Logger.logError(e.getMessage());
      return null;
    } finally {
      if (null != fos) {
        try {
          fos.close();
        } catch (IOException e) {
          Logger.logError(e.getMessage());
        }
      }
    }
    if (showInGallery) {
      // Registers the bitmap with MediaStore and asks the media scanner to index the written file,
      // so it appears in gallery apps.
      MediaStore.Images.Media.insertImage(context.getContentResolver(), b, path, null);
      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri contentUri = Uri.fromFile(imageFile);
      mediaScanIntent.setData(contentUri);
      context.sendBroadcast(mediaScanIntent);
    }
    return path;
  }

  /**
   * 将图片文件解析成 Bitmap 对象，为防止 Too Large Bitmap 出现，需要适当压缩读取
   */
  public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
    int rotate = getExifRotation(filePath);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // RGB_565 uses two bytes per pixel and has no alpha channel.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    // With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
    // outHeight.
    BitmapFactory.decodeFile(filePath, options);

    // calculate inSampleSize
    float widthRatio = 0f;
    float heightRatio = 0f;
    int width = options.outWidth;
    int height = options.outHeight;
    // The ratios stay 0 when the image already fits both bounds, which yields a sample size of 1.
    if (width > reqWidth || height > reqHeight) {
      widthRatio = width * 1f / reqWidth;
      heightRatio = height * 1f / reqHeight;
    }

    // decode the real bitmap
    options.inJustDecodeBounds = false;

    // Adding 0.5 before rounding pushes the size up. A 4000×3000 image with a 1000×1000 request
    // gives ratios 4 and 3, so round(4.5) = 5; a 1200×800 image gives round(1.7) = 2.
    options.inSampleSize = Math.round(Math.max(widthRatio, heightRatio) + 0.5f);

    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
    // Rotation is applied after sampling, so it works on the smaller bitmap.
    if (rotate != 0) {
      bitmap = rotateBitmap(bitmap, rotate);
    }
    return bitmap;
  }

  public static int getExifRotation(String filePath) {
    int rotate = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(filePath);
      int exifOrientation =
          exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
              ExifInterface.ORIENTATION_NORMAL);
      // Flipped and transposed orientations, a missing tag and a read failure all give 0, so such
      // images are not rotated.
      switch (exifOrientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
      }
    } catch (IOException e) {
      Logger.logError(e.getMessage());
    }
    return rotate;
  }

  public static Bitmap rotateBitmap(Bitmap originalBitmap, int rotate) {
    Matrix matrix = new Matrix();
    matrix.postRotate(rotate);
    // Filtering smooths the rotated pixels. For 90 or 270 the new bitmap's width and height are
    // swapped, and the original bitmap is left as it is.
    return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
        originalBitmap.getHeight(), matrix, true);
  }

  public static Bitmap captureView(View v) {
    v.setDrawingCacheEnabled(true);
    // UNSPECIFIED lets the view take its own preferred size, so it can be captured even if no
    // parent has measured or laid it out.
    v.measure(
        View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED));
    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    v.buildDrawingCache();
    return Bitmap.createBitmap(v.getDrawingCache());
  }
}
