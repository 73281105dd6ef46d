/*
 * File helpers for the app's private files directory and for plain path-based reading and writing.
 * Failures are reported through return values (an empty string, null or false) rather than through
 * exceptions.
 */
package so.ofo.abroad.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import so.ofo.abroad.AbroadApplication;

public class FileUtil {

  private static String TAG = "FileUtil";

  public static String getFilesDirPath() {
    return AbroadApplication.getInstance().getFilesDir().getAbsolutePath();
  }

  public static boolean fileExists(String filePath) {
    boolean result = false;
    if (!StringUtils.isEmpty(filePath)) {
      File file = new File(filePath);
      if (file.exists()) {
        result = true;
      }
    }
    return result;
  }

  public static void deleteFilesDirOnExit() {
    // File.deleteOnExit only schedules deletion for normal VM shutdown, and a directory that still
    // holds files is not removed.
    AbroadApplication.getInstance().getFilesDir().deleteOnExit();
  }

  public static String getFileName(String filePath) {
    String fileName = "";
    if (!StringUtils.isEmpty(filePath)) {
      // split drops trailing empty parts, so "a/b/c.txt" gives "c.txt" and "a/b/" gives "b".
      String[] s = filePath.split("/");
      fileName = s[s.length - 1];
    }
    return fileName;
  }

  public static String readFileToString(String filePath) {
    String result = "";
    // try-with-resources closes the stream. A null stream from a missing file or empty path yields
    // "", and a read error is swallowed, which also gives "".
    try (InputStream i = FileUtil.openFileInputStream(filePath)) {
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      if (i != null) {
        int ch;
        while ((ch = i.read()) != -1) {
          o.write(ch);
        }
      }
      // Bytes are decoded with the platform default charset.
      result = o.toString();
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Returns null for an empty path or a missing file; the caller owns any returned stream and must
   * close it.
   */
  public static InputStream openFileInputStream(String filePath) {
    InputStream inputStream = null;
    try {
      if (!StringUtils.isEmpty(filePath)) {
        File file = new File(filePath);
        FileInputStream fin = new FileInputStream(file);
        inputStream = fin;
      }
    } catch (FileNotFoundException e) {

    }
    return inputStream;
  }

  public static boolean writeStreamToFile(InputStream inputStream, String filePath) {
    boolean writeSuccess = false;
    FileOutputStream fileOutputStream = null;
    try {
      byte[] buffer = new byte[1024];
      int length = 0;
      File file = new File(filePath);
      // Any existing file at the path is deleted before the new one is written.
      if (file.exists()) {
        file.delete();
      }
      fileOutputStream = new FileOutputStream(file);
      while ((length = inputStream.read(buffer)) != -1) {
        fileOutputStream.write(buffer, 0, length);
      }
      writeSuccess = true;
    } catch (Exception e) {
      Logger.logInfo(TAG, e.getMessage());
    } finally {
      // Both streams are closed here, including the caller's input stream, even when copying
      // failed.
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (Exception e) {
        //Ignore exception
      }
    }
    return writeSuccess;
  }
}
