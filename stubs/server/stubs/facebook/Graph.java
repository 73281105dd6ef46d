/*
 * Stand-in for Facebook's Graph service, as the Facebook SDK asks it (a Robolectric shadow of GraphRequest.executeAsync,
 * applied to every run through robolectric.properties): "me" answers the profile of the token's user, any other request
 * an empty object; the answer comes back on the main looper.
 */
package stubs.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;

@Implements(GraphRequest.class)
public class Graph {
    @RealObject
    GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() throws Exception {
        JSONObject answer = new JSONObject();
        AccessToken token = request.getAccessToken() != null ? request.getAccessToken() : AccessToken.getCurrentAccessToken();
        if ("me".equals(request.getGraphPath()) && token != null) {
            String id = token.getUserId();
            answer.put("id", id).put("name", "Rider " + id).put("email", "rider" + id + "@mail.example").put("gender", "female")
                    .put("age_range", new JSONObject().put("min", 21))
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://graph.example/" + id + ".jpg")));
        }
        GraphResponse response = ReflectionHelpers.callConstructor(GraphResponse.class, ClassParameter.from(GraphRequest.class, request),
                ClassParameter.from(HttpURLConnection.class, null), ClassParameter.from(String.class, answer.toString()),
                ClassParameter.from(JSONObject.class, answer));
        if (request.getCallback() != null) {
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
        }
        return null;
    }
}
