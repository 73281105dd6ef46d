/*
 * Callbacks for the ride-share screen; the upload flag separates image-upload loading from
 * share-finish loading.
 */
package so.ofo.abroad.ui.trips;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ImageUploadBean;

public interface RideShareView {

    void showRideSharePath(Bean<ImageUploadBean> bean);

    void onShareFinished();

    void showLoading(boolean upload);

    void hideLoading(boolean upload);
}
