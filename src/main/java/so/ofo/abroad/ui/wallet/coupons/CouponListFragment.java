/*
 * Shows a list of coupons handed in at creation. newInstance stores the list and type map in the
 * fragment arguments, and onCreate reads them back. onCreateView then either shows a no-coupons
 * message or builds a vertical RecyclerView backed by a CouponAdapter. A decoration adds top
 * spacing above the first row only.
 */
package so.ofo.abroad.ui.wallet.coupons;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CouponsBean;
import so.ofo.abroad.ui.base.BaseFragment;
import so.ofo.abroad.utils.ScreenUtils;

public class CouponListFragment extends BaseFragment {

    /**
     * Spacing in dp, converted to pixels on each call in SpacesItemDecoration.
     */
    private final int itemSpacing = 24;
    private CouponAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView noDataTv;
    private ArrayList<CouponsBean> coupons;
    private HashMap<String, String> typeMap;

    /**
     * The argument keys written here must match those read in onCreate. Both values go in as
     * Serializable, so the list, the map and their contents must stay serializable.
     */
    public static CouponListFragment newInstance(ArrayList<CouponsBean> couponsBeanList, HashMap<String, String> typeMap) {

        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("couponList", couponsBeanList);
        arguments.putSerializable("couponTypeMap", typeMap);
        couponListFragment.setArguments(arguments);

        return couponListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // The casts are unchecked; the stored types come from newInstance.
        coupons = (ArrayList<CouponsBean>) arguments.getSerializable("couponList");
        typeMap = (HashMap<String, String>) arguments.getSerializable("couponTypeMap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons_list, container, false);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        noDataTv = (TextView) view.findViewById(R.id.no_data_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_coupon_rv);

        // A null or empty list hides the RecyclerView and never creates an adapter, so adapter
        // stays null in that case.
        if (coupons == null || coupons.size() == 0) {

            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataTv.setText(R.string.no_coupons);

        } else {

            // Each new view gets its layout manager, spacing decoration and adapter together.
            adapter = new CouponAdapter(getContext(), coupons, typeMap);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpacesItemDecoration());
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: with itemSpacing 24, only adapter position 0 gets a top offset, equal to 24
            // dp in pixels. Every other row keeps the zero offsets RecyclerView starts with.
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = ScreenUtils.dpToPx(getActivity(), itemSpacing);
            }
        }
    }
}
