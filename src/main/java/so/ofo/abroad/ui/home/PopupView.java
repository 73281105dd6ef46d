/*
 * Builds a home-screen card from a PopupBean and shows it inside a CollapseView. show binds the
 * bean, which inflates one of two layouts by type, fills the texts and wires both buttons to
 * onClick, then hands the new view to the collapse view and expands it. For type 1 the accept
 * button collapses the card and opens the mining pass page, while the option button collapses it
 * and sends a postpone request. For other types accept collapses the card and stores the popup id,
 * while option opens a link or a pass purchase page without collapsing. setCollapseView must be
 * called before show for the card to appear.
 */
package so.ofo.abroad.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.wallet.pass.miningpass.MiningPassApi;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.CollapseView;
import so.ofo.abroad.widget.MediumBoldTextView;

@NBSInstrumented public class PopupView implements View.OnClickListener, CollapsibleCard {
  private LayoutInflater inflater;
  private TextView titleTv;
  private TextView subTitleTv;
  private TextView acceptTv;
  private TextView optionTv;
  /**
   * Cached from the bean when the layout is inflated; onClick reads it to pick the behaviour for
   * each button.
   */
  private int popupType;
  private View view;
  private Context context;
  private CollapseView collapseView;
  private PopupBean popup;

  public PopupView(Context context) {
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  private void initViews() {
    if (null == popup) {
      return;
    }
    popupType = popup.getType();
    // Only type 1 gets the mining layout; every other value, including 0, gets the price layout.
    if (popupType == 1) {
      view = inflater.inflate(R.layout.home_mining_popup_view, null);
    } else {
      view = inflater.inflate(R.layout.home_price_popup_view, null);
    }

    titleTv = (TextView) view.findViewById(R.id.title_tv);
    // The cast requires the accept and option ids in both layouts to be MediumBoldTextView, or
    // findViewById's result throws a ClassCastException.
    acceptTv = (MediumBoldTextView) view.findViewById(R.id.accept_tv);
    optionTv = (MediumBoldTextView) view.findViewById(R.id.option_tv);
    subTitleTv = (TextView) view.findViewById(R.id.title_sub_tv);
  }

  public void show(PopupBean popup) {
    if (popup == null) {
      return;
    }
    bindPopup(popup);
    // Without a collapse view the popup is still bound but never displayed, and getView returns
    // the new view.
    if (collapseView != null) {
      collapseView.setContent(view, null);
      collapseView.expand();
    }
  }

  private void bindPopup(final PopupBean popup) {
    this.popup = popup;
    // Each bind inflates a fresh view, so the earlier view and its listeners are replaced when
    // setContent runs in show.
    initViews();
    if (!StringUtils.isEmpty(popup.getMainContent())) {
      titleTv.setVisibility(View.VISIBLE);
      titleTv.setText(popup.getMainContent());
    } else {
      titleTv.setVisibility(View.GONE);
    }
    if (!StringUtils.isEmpty(popup.getGoContent())) {
      // With no go content the accept button keeps its text from the layout; the subtitle below
      // behaves the same way.
      acceptTv.setText(popup.getGoContent());
    }
    if (!StringUtils.isEmpty(popup.getSubTitle())) {
      subTitleTv.setText(popup.getSubTitle());
    }

    if (!StringUtils.isEmpty(popup.getSubContent())) {
      optionTv.setVisibility(View.VISIBLE);
      optionTv.setText(popup.getSubContent());
    } else {
      optionTv.setVisibility(View.GONE);
    }
    acceptTv.setOnClickListener(this);
    optionTv.setOnClickListener(this);
  }

  @Override public void setCollapseView(CollapseView collapseView) {
    this.collapseView = collapseView;
  }

  @Override public View getView() {
    return view;
  }

  @Override @Instrumented public void onClick(View view) {
    VdsAgent.onClick(this, view);
    NBSEventTraceEngine.onClickEventEnter(view, this);
    switch (view.getId()) {
      case R.id.accept_tv:
        // Accept collapses the card first in both types, before navigating or recording the
        // choice.
        dismissPopup();
        if (popupType == 1) {
          PageJumper.toMiningPass(context);
          Analytics.trackClick("HomePage", "try_it_now");
        } else {
          if (popup != null) {
            // Records the id of the confirmed price popup under the PRICE_POP_UP key.
            PrefUtils.putString2("PRICE_POP_UP", popup.getId());
          }
          Analytics.trackClick("HomePage", "confirm_pop_up");
        }
        break;
      case R.id.option_tv:
        // Only type 1 collapses on the option button; for other types the card stays expanded
        // while the link opens.
        if (popupType == 1) {
          dismissPopup();
          MiningPassApi api = new MiningPassApi();
          // Both callbacks are empty, so the postpone result has no effect on the card, which is
          // already collapsing.
          api.postponeGmp(new so.ofo.abroad.callback.ResponseCallback() {
            @Override public void onSuccess(BaseBean baseBean) {

            }

            @Override public void onError(Throwable t, int code) {

            }
          });
          Analytics.trackClick("HomePage", "remind_me_later");
        } else {
          openLink();
          Analytics.trackClick("HomePage", "change_pop_up");
        }
        break;
      default:
        break;
    }
    NBSEventTraceEngine.onClickEventExit();
  }

  private void openLink() {
    if (popup != null) {
      // A link URL takes priority over a pass id; when both are empty the option button only logs
      // the click.
      if (!StringUtils.isEmpty(popup.getLinkurl())) {
        PageJumper.toCommonWebview(context, popup.getLinkurl(), StringUtils.getString3(R.string.ofo));
      } else if (!StringUtils.isEmpty(popup.getPassId())) {
        PageJumper.toPurchasePass(context, popup.getPassId(), false);
      }
    }
  }

  private void dismissPopup() {
    // Collapses only an expanded card, so a second click on an already collapsed card does
    // nothing.
    if (collapseView != null && collapseView.isExpanded()) {
      collapseView.collapse();
    }
  }
}
