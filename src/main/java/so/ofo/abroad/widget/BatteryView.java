/*
 * Shows a charge level as four cell views from view_battery. All cells use one drawable picked by
 * the percent, and each cell appears once the percent passes its quarter.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import so.ofo.abroad.R;

public class BatteryView extends LinearLayout {
    private View cell1, cell2, cell3, cell4;

    /**
     * This constructor sets up the cells through the other constructors, as setBatteryStyle
     * needs them.
     */
    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.view_battery, this);
        cell1 = findViewById(R.id.battery_cell_1);
        cell2 = findViewById(R.id.battery_cell_2);
        cell3 = findViewById(R.id.battery_cell_3);
        cell4 = findViewById(R.id.battery_cell_4);
    }


    public void setBatteryStyle(int percent) {
        int batteryStyle;
        // Three tiers: up to 10, up to 95, and up to 100 each get their own drawable. Above 100
        // the resource is 0, which clears the cells' background.
        if (10 >= percent) {
            batteryStyle = R.drawable.shape_rect_fill_ff0030_r2;
        } else if (95 >= percent) {
            batteryStyle = R.drawable.shape_rect_fill_ffe200_r2;
        } else if (100 >= percent) {
            batteryStyle = R.drawable.shape_rect_fill_00e049_r2;
        } else batteryStyle = 0;

        cell1.setBackgroundResource(batteryStyle);
        cell2.setBackgroundResource(batteryStyle);
        cell3.setBackgroundResource(batteryStyle);
        cell4.setBackgroundResource(batteryStyle);

        // Each cell stands for a quarter. At 60, cells 1 to 3 show with the middle-tier drawable
        // and cell 4 is hidden; at 0 or less every cell is hidden.
        cell1.setVisibility(percent > 0 ? VISIBLE : GONE);
        cell2.setVisibility(percent > 25 ? VISIBLE : GONE);
        cell3.setVisibility(percent > 50 ? VISIBLE : GONE);
        cell4.setVisibility(percent > 75 ? VISIBLE : GONE);
    }
}
