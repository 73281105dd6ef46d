package so.ofo.abroad.network;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.utils.PrefUtils;

/**
 * The fields every API request carries, the same ones the H5 bridge hands to web pages.
 */
public class CommonParams {

    /**
     * The user token only: the guest template token while there is one, else the signed-in user's.
     */
    public static RequestHashMap buildParams() {
        RequestHashMap<String> params = new RequestHashMap<>();
        params.put("token", TutorialState.hasTemplateToken() ? TutorialPrefs.getTemplateToken()
                : PrefUtils.getString2("User_Token", ""));
        return params;
    }

    public static RequestHashMap buildCommonParams() {
        RequestHashMap<String> params = buildParams();
        String countryCode = PrefUtils.getCountry().getCountryCode();
        params.put("countryCode", countryCode == null ? "" : countryCode);
        params.put("languageCode", Locale.getDefault().getLanguage());
        params.put("languageArea", Locale.getDefault().getCountry());
        params.put("tel", PrefUtils.getString2("User_Tel", ""));
        params.put("sourceVersion", String.valueOf(23001));
        params.put("appVersion", "2.30.1");
        return params;
    }

    /**
     * The common fields, signed, as text parts of a multipart request (the file part is not signed).
     */
    public static HashMap<String, RequestBody> buildMultipartParams() {
        HashMap<String, RequestBody> parts = new HashMap<>();
        RequestHashMap<String> params = buildCommonParams();
        for (Map.Entry<String, String> entry : params.appendSign().entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), entry.getValue()));
        }
        return parts;
    }
}
