/*
 * Uploads a photo from a local path: the image is compressed to a JPEG multipart part and sent
 * with the common multipart parameters through the default Retrofit API service. The outcome
 * reaches the ResponseCallback asynchronously. Success gives a parsed Bean<ImageUploadBean>; every
 * kind of failure calls onError with code 600.
 */
package so.ofo.abroad.utils;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ImageUploadBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.APIService;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RetrofitClient;

public class ImageUploader {
    APIService apiService;

    public ImageUploader() {
        apiService = RetrofitClient.createDefaultApiService();
    }

    public void uploadImage(String photoPath, final ResponseCallback callback) {
        HashMap<String, RequestBody> params = CommonParams.buildMultipartParams();
        ByteArrayOutputStream stream = ImageUtils.compressToStream(photoPath);
        // Compression returns null for a null path or an image that cannot be decoded. The error
        // is then reported at once on the caller's thread, and no request is sent.
        if (stream == null) {
            callback.onError(null, 600);
        } else {
            // The key carries the multipart file name of the part
            params.put("file\"; filename=\"file", RequestBody.create(MediaType.parse("image/jpeg"), stream.toByteArray()));
            // enqueue runs the request off the caller's thread; on Android, Retrofit delivers
            // these callbacks on the main thread.
            apiService.uploadImage(params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only HTTP 200 with a body counts as success. Any other status, including
                    // other 2xx codes, goes to onError with a null throwable.
                    if (response.body() != null && response.code() == 200) {
                        try {
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // can build the nested Bean<ImageUploadBean> type.
                            Type type = new TypeToken<Bean<ImageUploadBean>>() {
                            }.getType();
                            // string() reads the whole body once. An I/O error or a parse error
                            // here is caught below and reported as 600.
                            Bean<ImageUploadBean> bean = (Bean<ImageUploadBean>) JsonUtil.parseJson(response.body().string(), type);
                            callback.onSuccess(bean);
                        } catch (Exception e) {
                            callback.onError(e, 600);
                        }
                    } else {
                        callback.onError(null, 600);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Logger.logVerbose(t.toString());
                    callback.onError(t, 600);
                }
            });
        }
    }
}
