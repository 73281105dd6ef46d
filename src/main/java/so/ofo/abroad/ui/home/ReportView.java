/*
 * Renders a list of ReportBean entries as tappable rows in one card and expands that card through
 * a CollapseView. The layout is inflated once in the constructor; setReports copies the new list
 * into the view's own list, rebuilds every row and then sets the content and expands. Each row's
 * click routes by typeId to a report page or a web page and then logs an analytics event carrying
 * that typeId. setCollapseView must be set before setReports for the card to be shown.
 */
package so.ofo.abroad.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.ReportBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.widget.CollapseView;

public class ReportView implements CollapsibleCard {
    private LayoutInflater inflater;
    private View view;
    private LinearLayout container;
    private Context context;
    private CollapseView collapseView;
    /**
     * Owned list that callers' lists are copied into; created in the constructor after the views
     * are inflated.
     */
    private ArrayList<ReportBean> reports;

    public ReportView(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
        reports = new ArrayList<>();
    }

    private void initViews() {
        view = inflater.inflate(R.layout.home_report_view, null);
        container = (LinearLayout) view.findViewById(R.id.report_view_container);
    }

    public void setReports(List<ReportBean> reports) {
        // Null or empty input leaves the current rows and the card state unchanged; it never
        // collapses the card.
        if (reports == null || reports.isEmpty() || this.reports == null) {
            return;
        }
        // Clearing before addAll makes the card show only the latest list; the caller's list
        // object itself is not kept.
        this.reports.clear();
        this.reports.addAll(reports);
        if (renderReports()) {
            if (collapseView != null) {
                collapseView.setContent(view, null);
                collapseView.expand();
            }
        }
    }

    @Override
    public void setCollapseView(CollapseView collapseView) {
        this.collapseView = collapseView;
    }

    @Override
    public View getView() {
        return view;
    }

    private boolean renderReports() {
        if (reports == null || reports.isEmpty()) {
            return false;
        }
        // Clearing first keeps repeated setReports calls from stacking duplicate rows.
        container.removeAllViews();
        // For three reports the container gets item, spacer, item, spacer, item, five children,
        // with no spacer after the last row.
        for (int i = 0; i < reports.size(); i++) {
            ReportBean bean = reports.get(i);
            container.addView(createItemView(bean));
            // empty spacer between consecutive items
            if (i != reports.size() - 1) {
                // The spacer is a blank View 31dp high, converted to pixels for the current screen
                // density.
                container.addView(new View(context),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                ScreenUtils.dpToPx(context, 31)));
            }
        }
        // True only when at least one row was built, which is what lets setReports expand the
        // card.
        return true;
    }


    private View createItemView(final ReportBean report) {
        View item = inflater.inflate(R.layout.report_list_item, null);
        TextView text = (TextView) item.findViewById(R.id.report_item_tv);
        ImageView icon = (ImageView) item.findViewById(R.id.report_item_logo);
        text.setText(report.getName());
        // A remote image URL wins over a local resource id; when neither is set the icon keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(report.getImg())) {
            ImageUtils.loadImage(report.getImg(), icon);
        } else if(report.getSrcId()!=0) {
            icon.setImageResource(report.getSrcId());
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Type ids 2, 4, 1 and 5 each open their own page; any other id opens nothing but
                // is still logged below.
                if (report.getTypeId() == 2) {
                    PageJumper.toRepairNew(context, "", "", "HomePage", true);
                } else if (report.getTypeId() == 4) {
                    PageJumper.toIllegalParking(context);
                } else if (report.getTypeId() == 1) {
                    PageJumper.toUnauthorizedLock(context);
                } else if (report.getTypeId() == 5) {
                    // Type 5 opens the report's own URL in the common web view with a null title.
                    PageJumper.toCommonWebview(context, report.getUrl(), null);
                }
                // The analytics event is sent on every click, whether or not a page was opened.
                HashMap<String, String> params = new HashMap<>();
                params.put("typeId", String.valueOf(report.getTypeId()));
                Analytics.trackClick("HomePage", "report_item", params);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return item;
    }

}
