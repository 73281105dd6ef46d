/*
 * Retrofit endpoint that sends a GET to a full URL and emits the raw response body.
 */
package so.ofo.abroad.download;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @说明 下载服务
 */

public interface DownLoadService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
