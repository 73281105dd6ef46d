/*
 * Parses JSON into the given type with Gson; on any parse failure it returns a Bean carrying error
 * code 700 instead, cast to T.
 */
package so.ofo.abroad.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import so.ofo.abroad.bean.Bean;

public class JsonUtil {

  public static <T> T parseJson(String json, Type type) {
    Gson gson = new Gson();
    try {
      return gson.fromJson(json, type);
    } catch (Exception e) {
      Bean<T> bean = new Bean<>();
      bean.setErrorCode(700);
      return (T) bean;
    }
  }
}
