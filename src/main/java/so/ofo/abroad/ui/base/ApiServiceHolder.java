/*
 * Gives every implementing type one shared API service, created once when the interface is first
 * initialized.
 */
package so.ofo.abroad.ui.base;

import so.ofo.abroad.network.APIService;
import so.ofo.abroad.network.RetrofitClient;

public interface ApiServiceHolder<V> {
    APIService apiService = RetrofitClient.createDefaultApiService();

}
