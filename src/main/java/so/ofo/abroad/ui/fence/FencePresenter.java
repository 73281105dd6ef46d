/*
 * Loads fences near a position by sending the signed location request. If the response names a
 * remote fence file, the presenter reuses a cached copy from the files directory or downloads it.
 * It then parses the JSON list on an IO thread, merges it into the response with combineFenceData,
 * and applies the result on the main thread. applyFenceData replaces the shared
 * MapIconCache.fenceIcons map, attaches the reward info to each fence center, and hands the list
 * to the listener. Request and response failures report error code 500.
 */
package so.ofo.abroad.ui.fence;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.download.DownloadCallback;
import so.ofo.abroad.download.DownloadManager;
import so.ofo.abroad.download.DownloadResult;
import so.ofo.abroad.map.MapIconCache;
import so.ofo.abroad.network.APIService;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.network.RetrofitClient;
import so.ofo.abroad.utils.FileUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.SystemUtils;

public class FencePresenter implements FenceContract {

    private String tag = FencePresenter.class.getSimpleName() + "Impl";

    private APIService apiService;
    private Listener listener;

    public FencePresenter(Listener listener) {
        apiService = RetrofitClient.createDefaultApiService();
        this.listener = listener;
    }

    @Override
    public void loadFences(LatLng latLng) {

        // The map is cast to RequestHashMap below to call appendSign, so buildCommonParams has to
        // return that type or a ClassCastException is thrown.
        HashMap params = CommonParams.buildCommonParams();
        params.put("lng", String.valueOf(latLng.longitude));
        params.put("lat", String.valueOf(latLng.latitude));

        HashMap signStr = ((RequestHashMap) params).appendSign();
        Call<Bean<DataObjectFence>> call = apiService.getFenceList(signStr);

        call.enqueue(new Callback<Bean<DataObjectFence>>() {
            @Override
            public void onResponse(Call<Bean<DataObjectFence>> call, Response<Bean<DataObjectFence>> response) {

                // All four checks must pass: HTTP success, a body, non-null values and a server
                // errorCode of 200. Anything else falls through to onFenceError(500).
                if (response.isSuccessful() && response.body() != null && response.body().getValues() != null && 200 == response.body().getErrorCode()) {

                    final Bean<DataObjectFence> bean = response.body();
                    // True only when the values carry a non-empty src URL.
                    boolean needDownFromRemote = needsDownload(bean);

                    if (needDownFromRemote) {

                        Logger.logInfo(tag, "need downLoad fenceData");

                        // download file
                        downloadFence(bean.getValues().src, new DownloadCallback() {
                            @Override
                            public void onDownloaded(final DownloadResult result) {

                                Logger.logInfo(tag, "file download result:" + result.isSuccess());

                                if (result.isSuccess()) {

                                    // 在子线程解析json
                                    // parse json in child thread
                                    Observable.create(new ObservableOnSubscribe<List<DataObjectFence.RealDataObject>>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<List<DataObjectFence.RealDataObject>> emitter) throws Exception {

                                            Logger.logInfo(tag, "parse json:" + SystemUtils.isMainThread());

                                            List<DataObjectFence.RealDataObject> fences = parseFences(result.getPath());

                                            // When parsing fails, parseFences returns null and
                                            // nothing is emitted. In that case neither
                                            // applyFenceData nor any listener method runs for this
                                            // request.
                                            if (fences != null) {
                                                emitter.onNext(fences);
                                            }
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object o) throws Exception {

                                            // The raw Consumer receives Object, so the list is
                                            // cast back to its element type here.
                                            handleFences((List<DataObjectFence.RealDataObject>) o);
                                        }


                                        public void handleFences(List<DataObjectFence.RealDataObject> fences) {
                                            // The parsed file list is handed to the response's own
                                            // values object, and that same bean is then applied.
                                            bean.getValues().combineFenceData(fences);

                                            // apply fence data
                                            applyFenceData(bean);
                                        }
                                    });


                                } else {
                                    // apply fence data
                                    applyFenceData(bean);
                                }

                            }
                        });

                    } else {

                        Logger.logInfo(tag, "No need downLoad fenceData");

                        // apply fence data
                        applyFenceData(bean);
                    }

                    // Returning here keeps a handled success from also reaching the error report
                    // below.
                    return;
                }

                if (listener != null) {
                    listener.onFenceError(500);
                }
            }


            @Override
            public void onFailure(Call<Bean<DataObjectFence>> call, Throwable t) {
                if(listener != null) {
                    listener.onFenceError(500);
                }
            }
        });
    }

    private void applyFenceData(Bean<DataObjectFence> bean) {

        // From loadFences the bean is already checked non-null, but this guard still reports 500
        // for a direct call with missing data.
        if (bean == null || bean.getValues() == null) {

            if(listener != null) {
                listener.onFenceError(500);
            }

            return;
        }

        DataObjectFence datumFence = bean.getValues();

        List<DataObjectFence.RealDataObject> fences = datumFence.data;
        HashMap<String, String> icons = datumFence.icons;
        // 缓存地图上面的图片列表
        MapIconCache.fenceIcons.clear();
        MapIconCache.fenceIcons = icons;

        DataObjectFence.RewardInfo rewardInfo = datumFence.rewardInfo;
        // The icon cache has already been replaced by this point, so an empty or null fence list
        // updates icons but returns without calling the listener.
        if (fences == null || fences.isEmpty()) {
            return;
        }

        // Every fence with a center shares the same rewardInfo object; fences with a null center
        // are left unchanged.
        for (DataObjectFence.RealDataObject dataObject : fences) {
            if (dataObject.center != null) {
                dataObject.center.rewardInfo = rewardInfo;
            }
        }

        // 回调画地图
        if (listener != null) {
            listener.onFencesLoaded(fences);
        }

    }


    private boolean needsDownload(Bean<DataObjectFence> bean) {
        return bean.getValues() != null && !StringUtils.isEmpty(bean.getValues().src);
    }


    private void downloadFence(String fenceUrl, DownloadCallback downloadCallback) {

        if (StringUtils.isEmpty(fenceUrl)) {
            return;
        }

        // The file name is derived from the URL, so the same URL maps to the same cached file. An
        // existing file produces a success result synchronously, with no network call.
        String filePath = FileUtil.getFilesDirPath() + File.separator + FileUtil.getFileName(fenceUrl);
        if (FileUtil.fileExists(filePath)) {

            Logger.logInfo(tag, "file exist:" + filePath);

            DownloadResult result = new DownloadResult();
            result.setUrl(fenceUrl);
            result.setPath(filePath);
            result.setSuccess(true);

            downloadCallback.onDownloaded(result);

        } else {

            Logger.logInfo(tag, "file not exist:" + filePath);

            // clear old before
            FileUtil.deleteFilesDirOnExit();

            // download file
            DownloadManager downloadManager = new DownloadManager();
            downloadManager.download2(fenceUrl, filePath, downloadCallback);

        }

    }

    /**
     * Returns null when reading fails, when the JSON does not match the list type, or when Gson
     * returns null for empty content. Exceptions are printed and not rethrown. The anonymous
     * TypeToken keeps the generic element type so Gson builds RealDataObject items.
     */
    private List<DataObjectFence.RealDataObject> parseFences(String fencePath) {

        List<DataObjectFence.RealDataObject> fences = null;

        try {
            String content = FileUtil.readFileToString(fencePath);

            Gson gson = new Gson();
            Type type = new TypeToken<List<DataObjectFence.RealDataObject>>() {
            }.getType();

            fences = gson.fromJson(content, type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fences;
    }


}
