package so.ofo.abroad.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Description: 加载更多
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

}
