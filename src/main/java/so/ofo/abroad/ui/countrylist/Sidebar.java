/*
 * Vertical index bar that draws the letters A to Z plus # evenly spaced and, on touch, scrolls a
 * ListView to the matching letter section. The y coordinate of a touch picks a letter, and the
 * CountryListAdapter wrapped in the list's HeaderViewListAdapter supplies the sections. The first
 * row of the matching section is then selected, offset by the list's header views. Touches do
 * nothing until setListView has been called.
 */
package so.ofo.abroad.ui.countrylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.utils.Logger;

/**
 * 展示一组字符串的右边栏，用来快速定位到某类字符串
 */
public class Sidebar extends View {
    private Paint paint;
    private Context context;

    private ListView  listView;
    private float     itemHeight;
    private String[]  letters = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                                              "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                                              "U", "V", "W", "X", "Y", "Z", "#"};

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AbroadApplication.getInstance().getResources().getColor(R.color.black));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(spToPx(context, 13));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float itemWidth = getWidth()/2;
        // Integer division sets the slot height, and getSectionIndex reuses it. For example, a 540
        // px tall view gives 20 px per letter.
        itemHeight = getHeight()/letters.length;

        for (int i = letters.length - 1; i > -1; i--) {
            // Each baseline sits at the bottom of its slot, and CENTER alignment centers the
            // letter horizontally.
            canvas.drawText(letters[i], itemWidth, itemHeight * (i + 1), paint);
        }
    }

    private int getSectionIndex(float y) {
        // Clamping makes drags above or below the bar select A or #. For example, y = 45 with 20
        // px slots gives index 2, which is C.
        int idx = (int)(y/itemHeight);
        if (idx < 0) {
            idx = 0;
        }

        if (idx > letters.length - 1) {
            idx = letters.length -1;
        }

        return idx;
    }

    /**
     * 设置ListView
     * @param listView 字符表示的列表
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public static int spToPx(Context context, float sp){
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (sp * scale + 0.5f);
    }

    private void setHeaderTextAndscroll(MotionEvent event) {
        try {
            if (listView != null) {
                String itemLetter = letters[getSectionIndex(event.getY())];
                // Any other adapter setup throws a ClassCastException, which the catch below only
                // logs.
                CountryListAdapter adapter = (CountryListAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                // getSections also rebuilds the section maps that getPositionForSection reads
                // below.
                final String[] sections = (String[]) adapter.getSections();
                for (int i = sections.length - 1; i > - 1; i--) {
                    String headLetter = sections[i];
                    // A letter with no matching section leaves the list where it is.
                    if (headLetter.equals(itemLetter)) {
                        if (adapter.getPositionForSection(i) == 1) {
                            listView.setSelection(listView.getHeaderViewsCount());
                        } else {
                            listView.setSelection(listView.getHeaderViewsCount() + adapter.getPositionForSection(i));
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down, move, up and cancel keeps the rest of the gesture coming to
        // this view.
        boolean result = true;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                setHeaderTextAndscroll(event);
                setBackgroundResource(R.drawable.sidebar_background_pressed);
                break;

            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndscroll(event);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setBackgroundColor(0);
                break;

            default:
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }

}
