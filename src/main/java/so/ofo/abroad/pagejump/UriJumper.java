/*
 * Opens any URI string with a generic ACTION_VIEW intent, letting the system pick the handler.
 * Empty input is ignored, and a null context falls back to the application instance before
 * startPage.
 */
package so.ofo.abroad.pagejump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.utils.StringUtils;

public class UriJumper extends BaseJumper {

    public static void openUri(Context context, String uriString) {
        if (StringUtils.isEmpty(uriString)) {
            return;
        }

        Context appContext = context;
        if (context == null) {
            appContext = AbroadApplication.getInstance();
        }
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startPage(appContext, intent);
    }

}
