/*
 * Wraps Retrofit for the cashier API. The constructor builds an OkHttp client with 15-second
 * connect and read timeouts, then a Retrofit instance with a Gson converter and an RxJava 2 call
 * adapter, and finally a CashService around the generated CashierApi. Each CashService method
 * turns its request into the field map from getTreeMapForSign, posts it, and returns a Single of
 * the raw BaseResponse. Nothing here checks the answer's code or signature.
 */
package com.zenvevel.ofopay.network;

import com.zenvevel.ofopay.bean.request.BaseRequest;
import com.zenvevel.ofopay.bean.request.CheckBalanceRequest;
import com.zenvevel.ofopay.bean.request.DeletePayerRequest;
import com.zenvevel.ofopay.bean.request.FetchPayListRequest;
import com.zenvevel.ofopay.bean.request.PayRequest;
import com.zenvevel.ofopay.bean.request.PreAuthRequest;
import com.zenvevel.ofopay.bean.response.BaseResponse;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The cashier's HTTP API. Each request goes as a JSON object of its signed fields.
 */
public class OfoHttpService {

    /**
     * Each path is resolved against baseCashierUrl, and each Map body goes out as a JSON object
     * through Gson.
     */
    interface CashierApi {
        @POST("payer/list")
        Single<BaseResponse<String>> fetchPayOrgList(@Body Map<String, String> params);

        @POST("payer/destroy")
        Single<BaseResponse<String>> destroyToken(@Body Map<String, String> params);

        @POST("balance")
        Single<BaseResponse<String>> checkBalance(@Body Map<String, String> params);

        @POST("pay")
        Single<BaseResponse<String>> pay(@Body Map<String, String> params);

        @POST("preauth")
        Single<BaseResponse<String>> preAuth(@Body Map<String, String> params);
    }

    private final CashService cashService;

    public OfoHttpService(boolean isDebug, String baseCashierUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit.Builder.baseUrl throws IllegalArgumentException unless the URL's path ends with
        // "/", so baseCashierUrl must meet that.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseCashierUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // retrofit.create builds the implementation of CashierApi from its annotations; calls run
        // only when a returned Single is subscribed.
        cashService = new CashService(retrofit.create(CashierApi.class));
    }

    public CashService getCashService() {
        return cashService;
    }

    public static class CashService {
        private final CashierApi api;

        CashService(CashierApi api) {
            this.api = api;
        }

        public Single<BaseResponse<String>> fetchPayOrgList(FetchPayListRequest request) {
            return api.fetchPayOrgList(fields(request));
        }

        public Single<BaseResponse<String>> destroyToken(DeletePayerRequest request) {
            return api.destroyToken(fields(request));
        }

        public Single<BaseResponse<String>> checkBalance(CheckBalanceRequest request) {
            return api.checkBalance(fields(request));
        }

        public Single<BaseResponse<String>> pay(PayRequest request) {
            return api.pay(fields(request));
        }

        public Single<BaseResponse<String>> preAuth(PreAuthRequest request) {
            return api.preAuth(fields(request));
        }

        /**
         * All five calls share this helper, so the body is exactly the request's sign map. A field
         * that a request leaves out of getTreeMapForSign is never sent.
         */
        private static Map<String, String> fields(BaseRequest request) {
            return request.getTreeMapForSign();
        }
    }
}
