/*
 * Supplies advertisement image pages to a ViewPager. Each position's view is inflated once and its
 * image is loaded through Picasso with a placeholder and rounded corners. The view is then cached
 * and added back to the container on later calls. A tap on the image opens the ad by its type: a
 * link in the web view or the browser, an ad action, or an ad page.
 */
package so.ofo.abroad.ui.userbike.map;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.Advertisement;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.StringUtils;

public class AdsPagerAdapter extends PagerAdapter {
    /**
     * Views are keyed by position and stay in the cache after destroyItem, so a position always
     * returns the view first built for it.
     */
    private SparseArray<View> viewCache = new SparseArray<View>();
    private Context context;
    private ArrayList<Advertisement> ads;

    public AdsPagerAdapter(Context context, ArrayList<Advertisement> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // ads must be non-null; an empty list gives zero pages.
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so the pager compares them by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = viewCache.get(position);
        if (view == null) {
            view = View.inflate(context, R.layout.layout_activity_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.images);
            Picasso.with(context).load(ads.get(position).getImg())
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .transform(new RoundedCornersTransformation(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                                    AbroadApplication.getInstance().getResources().getDisplayMetrics()), 0)
                    )
                    .into(imageView);
            viewCache.put(position, view);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The ad is looked up at click time using the captured position.
                    Advertisement ad = ads.get(position);
                    int type = ad.getAdsType();
                    // Type 0 opens the link: browser type 0 shows it in the in-app web view titled
                    // with the app string, and any other browser type opens the external browser.
                    // Type 1 runs the ad action, type 2 opens the ad page with the link, and other
                    // types do nothing.
                    if (type == 0) {
                        if (ad.getBrowserType() == 0) {
                            PageJumper.toCommonWebview(context, ad.getLink(), StringUtils.getString3(R.string.ofo));
                        } else {
                            BleSettingsJumper.openInBrowser(context, ad.getLink());
                        }
                    } else if (1 == type) {
                        BleSettingsJumper.openAdAction(context);
                    } else if (2 == type) {
                        BleSettingsJumper.openAdPage(context, ad.getLink());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        // The cached view is added again on each instantiation, which works only because
        // destroyItem removed it from the container first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cached view is the same object instantiateItem returned, so removing it by position
        // removes the page the pager asked for.
        container.removeView(viewCache.get(position));
    }
}
