/*
 * Static image helpers built on Picasso and the platform image APIs. They load images into
 * ImageViews using the application context, shrink and JPEG-compress a file for upload, create a
 * camera output file and launch the camera, and resolve a content or document Uri back to a file
 * path. The upload path runs compressToStream, then decodeSampled, which reads the image bounds
 * first and then decodes at the sample size chosen by calculateInSampleSize. The camera path runs
 * openCamera, which uses createImageFile and returns a Uri. getFilePath recognises that Uri by the
 * same provider authority and maps it into the same image directory.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;

@NBSInstrumented
public class ImageUtils {

    public static void loadImage(String link, ImageView target) {
        // Only this loader passes the link through TextUtil.defaultToHttp; the other loaders use
        // the link unchanged.
        Picasso.with(AbroadApplication.getInstance()).load(TextUtil.defaultToHttp(link)).into(target);
    }

    public static void loadResource(ImageView target, int resId) {
        Picasso.with(AbroadApplication.getInstance()).load(resId).into(target);
    }

    public static void loadInto(String link, com.squareup.picasso.Target target) {
        Picasso.with(AbroadApplication.getInstance()).load(link).into(target);
    }

    public static void loadRoundedFile(ImageView target, File file, int width, int height) {
        // The corner radius is 8dp, converted to pixels with the target's context. resize followed
        // by centerCrop fills exactly width by height before the corners are rounded.
        final int dp8 = ScreenUtils.dpToPx(target.getContext(), 8);
        Picasso.with(AbroadApplication.getInstance())
                .load(file)
                .resize(width, height)
                .centerCrop()
                .transform(new RoundedCornersTransformation(dp8, 0))
                .into(target);
    }

    public static void loadRoundedUrl(ImageView target, String link, int dp) {
        // dp is converted to pixels with the application's display metrics; corners are rounded on
        // the full-size image, with no resize.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AbroadApplication.getInstance().getResources().getDisplayMetrics());
        Picasso.with(AbroadApplication.getInstance()).load(link).transform(new RoundedCornersTransformation(px, 0)).into(target);
    }

    public static ByteArrayOutputStream compressToStream(String imagePath) {
        if (imagePath != null) {
            Bitmap bmp = decodeSampled(imagePath);
            if (bmp != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG quality is 40 out of 100. If compress fails, a toast is shown but the
                // stream is still returned, so the caller gets a non-null value.
                if (!bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream)) {
                    ToastUtils.showShortRes(R.string.image_process_failed);
                }
                return stream;
            } else {
                return null;
            }
        }
        return null;
    }

    public static Bitmap decodeSampled(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so its
        // return value is ignored.
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        // The target is 800 by 800 pixels; the second pass below decodes at the reduced size and
        // returns null for a file it cannot read.
        options.inSampleSize = calculateInSampleSize(options, 800, 800);
        options.inJustDecodeBounds = false;
        return NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;

        // Images no larger than the request on both sides keep a sample size of 1.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int halfHeight = Math.round((float) rawHeight / (float) reqHeight);
            final int halfWidth = Math.round((float) rawWidth / (float) reqWidth);
            // Uses the smaller of the two rounded ratios. For example, 3000x2000 against 800x800
            // gives 3.75, rounded to 4, and 2.5, rounded to 3, so the result is 3. 1100x900 gives
            // 1.375 and 1.125, both rounding to 1, so no down-sampling happens. The decoder itself
            // rounds the value down to a power of two.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    @NonNull
    public static File createImageFile() throws IOException {
        // The timestamp is only precise to the second, but createTempFile adds its own unique part
        // to the name, so two calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File dir = new File(StorageDirs.getImageDir());
        // Throws IOException if the image directory cannot hold a new file, for example when it
        // does not exist.
        return File.createTempFile(imageFileName, ".jpg", dir);
    }

    /**
     * 系统内置相机，（可以在Activity#onActivityResult()中处理）
     */
    @Nullable
    public static Uri openCamera(@NonNull Activity activity) {
        Uri imageUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        // A null result means no app can take the picture; imageFile then stays null and the error
        // branch below logs it.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                imageFile = createImageFile();
            } catch (IOException ioe) {
            }
        }
        if (imageFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(activity, "so.ofo.abroad.provider", imageFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The camera writes the photo to imageUri; 1984 is the request code onActivityResult
            // must match. The method returns null whenever the camera was not launched.
            activity.startActivityForResult(intent, 1984);
        } else {
            Logger.logError(activity.getResources().getString(R.string.cannot_create_image_file));
        }
        return imageUri;
    }

    /**
     * 获取图片的绝对路径
     */
    public static String getFilePath(Context context, Uri uri) {

        // "" is returned when no branch sets a path or when an exception is caught. getDataColumn
        // can return null, so the result can also be null.
        String filePath = "";

        try {
            if (context == null || uri == null) {
                return "";
            }
            // On KitKat and later, document Uris carry an id whose form depends on the provider
            // authority, often "type:rest".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if (isExternalStorageUri(uri)) {
                    String[] split = docId.split(":");
                    if (split.length < 2) {
                        return "";
                    }
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        // Only the primary volume is mapped. For example, "primary:DCIM/a.jpg"
                        // becomes the external storage directory plus "/DCIM/a.jpg"; any other
                        // volume leaves "".
                        filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsUri(uri)) {
                    // The downloads document id is parsed as a number. A non-numeric id throws
                    // NumberFormatException, which the catch below turns into "".
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } else if (isMediaUri(uri)) {
                    String[] split = docId.split(":");
                    if (split.length < 2) {
                        return "";
                    }
                    String type = split[0];
                    // A type other than image, video or audio leaves contentUri null for the
                    // query.
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    // The row is selected by the part after the colon; for example, "image:42"
                    // looks up _id 42 in the external images table.
                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{split[1]};
                    filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                }
            } else {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getPath();
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    if (isGooglePhotosUri(uri)) {
                        // For this authority, the last path segment itself is returned as the
                        // path.
                        filePath = uri.getLastPathSegment();
                    } else if ("so.ofo.abroad.provider".equals(uri.getAuthority())) {
                        // Uris from this app's own provider are mapped to the image directory,
                        // with the file name appended directly and no separator added.
                        filePath = StorageDirs.getImageDir() + uri.getLastPathSegment();
                    } else {
                        filePath = getDataColumn(context, uri, null, null);
                    }
                } else {
                    // Any other scheme falls back to a content query.
                    filePath = getDataColumn(context, uri, null, null);
                }
            }
        } catch (Exception ex) {
            Logger.logError(ex.getMessage());
        }
        return filePath;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        // Reads the _data column of the first row. It returns null when there is no cursor or no
        // row, and the finally block closes the cursor on every path, including a throw.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            final int columnIndex = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static int getMipmapId(Context context, String imageName) {
        // getIdentifier returns 0 when no mipmap resource has that name.
        return context.getResources().getIdentifier(imageName, "mipmap", context.getPackageName());
    }
}
