package so.ofo.abroad.network;

import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class RetrofitClient {

    /**
     * The server is R.string.BASE_URL, or the stored debug server while IS_TEST_SET_OPEN is on
     * (as DownloadManager reads them). A base URL must end with "/".
     */
    public static APIService createDefaultApiService() {
        String baseUrl = StringUtils.getString(R.string.BASE_URL);
        if (PrefUtils.getBoolean("IS_TEST_SET_OPEN", false)) {
            baseUrl = PrefUtils.getString("DEBUG_SERVER_ENV", baseUrl);
        }
        return new Retrofit.Builder().baseUrl(baseUrl)
                .client(NBSOkHttp3Instrumentation.builderInit().connectTimeout(15, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
    }
}
