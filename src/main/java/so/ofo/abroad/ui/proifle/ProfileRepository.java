/*
 * Sends the profile, portrait, logout, email, student-email and user-info requests, each as an
 * async call on apiService, and reports each outcome to a ResponseCallback that may be null. A
 * null body, a rejected status, a parse exception or a transport failure all reach onError with
 * code 600; otherwise onSuccess gets the parsed Bean. Most requests start from CommonParams and
 * are signed with appendSign, while the portrait upload uses multipart params. getUserInfo also
 * stores the user in PrefUtils and pushes its properties to Firebase, and the static card-binding
 * helpers read and write that stored copy.
 */
package so.ofo.abroad.ui.proifle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.Portrait;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.bean.UserProperty;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;

/**
 * apiService comes from ApiServiceHolder, since no field of that name is declared here.
 */
public class ProfileRepository implements ApiServiceHolder<UserInfo> {

    public void getUserInfo(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.getUser(params.appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx status or empty body counts as an error here, before any parsing.
                if (response.body() == null || !response.isSuccessful()) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    try {
                        // The body is read as a string and parsed with a type token so the values
                        // come back typed as UserInfo.
                        Bean<UserInfo> bean = JsonUtil.parseJson(response.body().string(), new TypeToken<Bean<UserInfo>>() {
                        }.getType());
                        // The user is stored before the callback runs, so readers of PrefUtils
                        // such as isCardBound see the new copy by the time onSuccess fires.
                        PrefUtils.setUserInfo(bean.getValues());
                        // FIREBASE:用户属性上报 更新到firebase
                        updateFirebaseUserProperties(bean.getValues().getUserProperties());
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    private static void updateFirebaseUserProperties(List<UserProperty> list) {
        // A null or empty list sets nothing; each entry becomes one Firebase user property by name
        // and value.
        if (list != null && list.size() > 0) {
            for (UserProperty userProperty : list) {
                FirebaseAnalytics.getInstance(AbroadApplication.getInstance()).setUserProperty(userProperty.getName(), userProperty.getValue());
            }
        }
    }

    public static boolean isCardBound() {
        UserInfo userInfo = PrefUtils.getUserInfo();
        return userInfo != null ? userInfo.isBindCard() : true;//shared prefs 没有 user info 时认为已绑卡
    }

    public static void setCardBound(boolean isCardBound) {
        UserInfo userInfo = PrefUtils.getUserInfo();
        // Without a stored user the flag is not saved anywhere; otherwise it is written back as 1
        // or 0.
        if (userInfo != null) {
            userInfo.setIsBindCard(isCardBound?1:0);
            PrefUtils.setUserInfo(userInfo);
        }
    }

    /**
     * 判断是否需要绑卡
     */
    public static boolean needsBindCard() {
        // Worked cases: config requires a card and the stored user has none gives true; no stored
        // user gives false because isCardBound then reports true.
        boolean needEnforceToBindCard = ConfigManager2.getInstance().isBindCardRequired();
        return needEnforceToBindCard&& !isCardBound();
    }

    public void modifyNickname(final String nickname, final ResponseCallback callback) {
        HashMap<String, Object> params = CommonParams.buildCommonParams();
        params.put("nickname", nickname);
        // The cast reaches appendSign, so buildCommonParams must return a RequestHashMap even
        // though it is held as a HashMap here.
        apiService.modifyNickname(((RequestHashMap) params).appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 counts as success here, so another 2xx such as 204 also ends in
                // onError.
                if (response.body() == null || !(response.code() == 200)) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    try {
                        // The reply is parsed into a raw Bean; the presenter reads only its error
                        // code and message.
                        Bean bean = JsonUtil.parseJson(response.body().string(), new TypeToken<Bean>() {
                        }.getType());
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void modifyPortrait(final String avatar, final ResponseCallback callback) {
        // Multipart params take the place of the signed common map for this request.
        final HashMap<String, RequestBody> params = CommonParams.buildMultipartParams();
        // When compression returns null the image part is left out and the request still goes
        // ahead with the other multipart params.
        if (ImageUtils.compressToStream(avatar) != null) {
            RequestBody lsImg = RequestBody.create(MediaType.parse("image/jpeg"), ImageUtils.compressToStream(avatar).toByteArray());
            // The key carries quotes so that, used as a multipart part name, it also gives the
            // part a filename of img.
            params.put("img\"; filename=\"img", lsImg);
        }
        apiService.modifyPortrait(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null || !(response.code() == 200)) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    try {
                        // Parsed with Portrait as the value type so the presenter can hand
                        // result.getValues() to the view as a Portrait.
                        Bean<Portrait> bean = JsonUtil.parseJson(response.body().string(), new TypeToken<Bean<Portrait>>() {
                        }.getType());
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Upload failures are also logged before the callback.
                Logger.logVerbose(t.toString());
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void logout(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        // Sent with only the common signed params; the caller decides what a successful reply
        // means.
        apiService.logout(params.appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null || !(response.code() == 200)) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    try {
                        Bean bean = JsonUtil.parseJson(response.body().string(), new TypeToken<Bean>() {
                        }.getType());
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void modifyEmail(final String email, final ResponseCallback callback) {
        HashMap<String, Object> params = CommonParams.buildCommonParams();
        // String.valueOf turns a null email into the text "null" rather than leaving the value
        // null.
        params.put("email", String.valueOf(email));
        apiService.modifyEmail(((RequestHashMap) params).appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null || !(response.code() == 200)) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    try {
                        Bean bean = JsonUtil.parseJson(response.body().string(), new TypeToken<Bean>() {
                        }.getType());
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void checkStudentEmail(String email, final ResponseCallback callback) {
        HashMap<String, Object> params = CommonParams.buildCommonParams();
        params.put("email", email);
        // The call is typed with Bean, so the converter parses the body and no try block or manual
        // string read is needed.
        apiService.checkStudentEmail(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // Unlike the nickname call, any 2xx status is accepted here.
                if (response.body() == null || !response.isSuccessful()) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void updateGender(int selectSex, ResponseCallback callback) {
        // Gender is sent as update type 1 with the int as text; for example selectSex 2 becomes
        // type "1", value "2".
        updateUserInfo(1, String.valueOf(selectSex), callback);
    }

    public void updateIdNumber(String idNumber, ResponseCallback callback) {
        // The id number goes out unchanged as update type 2.
        updateUserInfo(2, idNumber, callback);
    }

    // type:1.genter 2.id
    private void updateUserInfo(int type, String value, final ResponseCallback callback) {
        HashMap<String, Object> params = CommonParams.buildCommonParams();
        // Both entries are strings: the type is converted with String.valueOf and value is passed
        // as given.
        params.put("type", String.valueOf(type));
        params.put("value", value);
        apiService.updateUserInfo(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.body() == null || !(response.code() == 200)) {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                } else {
                    try {
                        // The body is already parsed by the converter and is handed over as is.
                        Bean bean = response.body();
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

}
