/*
 * Drives paging for the wallet detail list. refresh requests page 0, and loadMore requests the
 * page after the last non-empty one. Each successful answer from WalletDetailModel either replaces
 * or extends one accumulated list, which is handed to the view. pageIndex and endReached carry
 * paging state between calls, and a successful first page resets both.
 */
package so.ofo.abroad.ui.wallet.topUpDetail;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.WalletDetail;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;

public class WalletDetailPresenter implements WalletDetailContract.Presenter {
    private String tag = "walletPresenter";
    private WalletDetailModel model;
    private WalletDetailContract.DetailView view;
    private final int firstPage = 0;
    /**
     * Index of the last page that returned rows; -1 means none yet, so the next loadMore asks for
     * page 0.
     */
    private int pageIndex = -1;
    private boolean endReached = false;

    private List<WalletDetail> details;

    public WalletDetailPresenter(WalletDetailContract.DetailView view) {
        this.model = new WalletDetailModel();
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void refresh(String type) {
        loadPage(type, firstPage);
    }

    @Override
    public void loadMore(String type) {
        Logger.logInfo(tag, "type:" + type + ",mHasEnd:" + endReached);

        if (endReached) {
            view.showWarning(StringUtils.getString(R.string.no_next_page_data));
        } else {
            // Example: after a refresh that returned rows, pageIndex is 0 and this asks for page
            // 1. After an empty first page it is -1, so this reloads page 0.
            loadPage(type, pageIndex + 1);
        }
    }

    private void loadPage(final String type, final int page) {
        Logger.logInfo(tag, "type:" + type + ",pageIndex:" + page);
        // Only the first page shows the blocking loading indicator, but every response calls
        // hideLoading.
        if(page == 0) {
            view.showLoading();
        }
        model.loadDetails(type, page, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                view.hideLoading();
                Bean<List<WalletDetail>> bean = (Bean<List<WalletDetail>>) data;
                // A body with error code 200 counts as success; any other code is passed to
                // ApiErrorHandler with the server message.
                if (bean.getErrorCode() == 200) {
                    List<WalletDetail> details = bean.getValues();
                    if (page == firstPage) {
                        endReached = false;
                        pageIndex = -1;
                        WalletDetailPresenter.this.details = details;
                        if (details != null && details.size() > 0) {
                            pageIndex = page;
                            view.showList(WalletDetailPresenter.this.details);
                        } else {
                            view.showEmpty();
                        }
                    } else {
                        if (details != null && details.size() > 0) {
                            pageIndex = page;
                            // The list the view already shows is extended in place and shown
                            // again, so the adapter sees all pages loaded so far.
                            WalletDetailPresenter.this.details.addAll(details);
                            view.showList(WalletDetailPresenter.this.details);
                        } else {
                            endReached = true;
                            view.showWarning(StringUtils.getString(R.string.no_next_page_data));
                        }
                    }
                } else {
                    ApiErrorHandler.showApiError(view.getHostActivity(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                view.showMessage(StringUtils.getString(R.string.api_error_net_timeout));
            }
        });
    }
}
