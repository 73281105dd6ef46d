/*
 * Inflates view_marker into this FrameLayout and keeps references to its marker image and note
 * views.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;

public class MarkerView extends FrameLayout {

    private ImageView markerImage;
    private TextView markerNote;

    public MarkerView(Context context) {
        this(context, null);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_marker , this );
        markerImage = view.findViewById(R.id.id_mark_img);
        markerNote = view.findViewById(R.id.id_mark_note);
    }
}
