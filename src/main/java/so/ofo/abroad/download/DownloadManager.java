/*
 * Downloads a file from a URL to a local path on an IO thread and reports the outcome on the
 * Android main thread. The constructor builds one Retrofit instance with an instrumented OkHttp
 * client and a 15-second connect timeout. Its base URL comes from resources, or from a saved debug
 * server when the test preference is on. download2 turns the response body into a stream and
 * writes it with FileUtil.writeStreamToFile. It then wraps the url, the path and the write result
 * in a DownloadResult and hands that to the callback.
 */
package so.ofo.abroad.download;

import android.support.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.FileUtil;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

/**
 * @说明 下载管理者
 */
@NBSInstrumented
public class DownloadManager {

    private final String tag = "DownloadUtils";
    private final int timeoutSeconds = 15;
    private Retrofit retrofit;


    public DownloadManager() {
        // Retrofit requires a base URL even though download2 passes full URLs through @Url, which
        // replace it.
        String baseUrl = StringUtils.getString(R.string.BASE_URL);
        if (PrefUtils.getBoolean("IS_TEST_SET_OPEN", false)) {
            baseUrl = PrefUtils.getString("DEBUG_SERVER_ENV", StringUtils.getString(R.string.BASE_URL));
        }

        // Only the connect timeout is set, so reads and writes use OkHttp defaults;
        // retryOnConnectionFailure lets OkHttp retry on connection problems.
        OkHttpClient httpClient = NBSOkHttp3Instrumentation.builderInit()
                .retryOnConnectionFailure(true)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS).build();

        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }


    /**
     * 下载文件
     *
     * @param url      url
     * @param path     路径
     * @param callback 回调
     */
    public void download2(@NonNull final String url, final String path, final DownloadCallback callback) {

        Observable<ResponseBody> observable = retrofit.create(DownLoadService.class).download(url);

        // subscribeOn(io) keeps the request, the stream read and the file write off the main
        // thread; observeOn then delivers the result on the main thread.
        observable.subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(@NonNull ResponseBody responseBody) throws Exception {
                        return responseBody.byteStream();
                    }
                })
                .map(new Function<InputStream, DownloadResult>() {
                    @Override
                    public DownloadResult apply(@NonNull InputStream inputStream) throws Exception {

                        // The body stream is consumed here on the IO thread, and the boolean
                        // returned by the write becomes success.
                        boolean result = FileUtil.writeStreamToFile(inputStream, path);

                        DownloadResult downloadResult = new DownloadResult();
                        downloadResult.setUrl(url);
                        downloadResult.setPath(path);
                        downloadResult.setSuccess(result);

                        return downloadResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DownloadResult>() {
            @Override
            public void accept(@NonNull DownloadResult downloadResult) throws Exception {
                // A null callback still lets the download run and write the file; the result is
                // simply dropped.
                if (callback != null) {
                    callback.onDownloaded(downloadResult);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A failed request or read reports success false instead of reaching RxJava's global handler.
                if (callback != null) {
                    // url and path are still filled in, so the caller can tell which download
                    // failed.
                    DownloadResult downloadResult = new DownloadResult();
                    downloadResult.setUrl(url);
                    downloadResult.setPath(path);
                    callback.onDownloaded(downloadResult);
                }
            }
        });

    }

}
