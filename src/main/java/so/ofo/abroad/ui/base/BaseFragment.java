package so.ofo.abroad.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import so.ofo.abroad.events.ValueHolder;
import so.ofo.abroad.utils.EventBusUtil;

/**
 * Fragment that receives the app's EventBus events in handleEvent while it exists.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.registerEvent(this);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregisterEvent(this);
        super.onDestroy();
    }

    /** True for a fragment drawn under the status bar. */
    protected boolean isFullScreen() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ValueHolder valueHolder) {
    }
}
