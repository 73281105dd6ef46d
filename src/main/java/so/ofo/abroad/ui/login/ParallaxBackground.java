/*
 * Moves two views in response to the gravity sensor to give a tilt parallax over a background
 * image, and places them with margins scaled to that image. The constructor measures the login
 * background drawable against the screen width to derive scale factors. setParallaxViews must be
 * called before applyMargins or startListening, since both use the views. startListening and
 * stopListening add and remove the sensor listener.
 */
package so.ofo.abroad.ui.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.RelativeLayout;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;

public class ParallaxBackground {
    // Screen width
    private float screenWidth;

    // Width and height ratio
    private float widthScale;
    private float heightScale;
    private float imageAspectRatio;

    // Parallax views and context
    private View leftView;
    private View rightView;
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    // Parallax sensor listener
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] and values[1] are the gravity x and y axes. Each unit shifts both views by
            // 2 pixels, with x inverted; e.g. x = 1.5 moves both views 3 pixels left.
            float pitch = event.values[0];
            float roll = event.values[1];
            leftView.setTranslationX(-pitch * 2);
            leftView.setTranslationY(roll * 2);
            rightView.setTranslationX(-pitch * 2);
            rightView.setTranslationY(roll * 2);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };


    public ParallaxBackground(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        screenWidth = ScreenUtils.getScreenWidth(context);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.login_bg);
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        imageAspectRatio = imageWidth / imageHeight;
        // E.g. a 1080-pixel-wide image on a 720-pixel-wide screen gives widthScale 1.5.
        widthScale = imageWidth / screenWidth;
        // Height times the width-to-height ratio is the image width, so this algebraically equals
        // widthScale.
        heightScale = imageHeight * imageAspectRatio / screenWidth;
    }

    public void setParallaxViews(View leftView, View rightView) {
        this.leftView = leftView;
        this.rightView = rightView;
    }

    // Apply proper margins to parallax views
    public void applyMargins() {
        // Left view
        RelativeLayout.LayoutParams lprams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
        // Fixed offsets are divided by the scale, truncated to int and converted from dp. With
        // scale 1.5, 38 becomes 25 dp and 76 becomes 50 dp.
        lprams.leftMargin = ScreenUtils.dpToPx(context, (int) (38 / widthScale));
        lprams.topMargin = ScreenUtils.dpToPx(context, (int) (76 / heightScale));
        leftView.setLayoutParams(lprams);

        // Right View
        RelativeLayout.LayoutParams rprams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        // With scale 1.5, 130 becomes 86 dp; the top margin matches the left view's.
        rprams.leftMargin = ScreenUtils.dpToPx(context, (int) (130 / widthScale));
        rprams.topMargin = ScreenUtils.dpToPx(context, (int) (76 / heightScale));
        rightView.setLayoutParams(rprams);
    }

    // Getters
    public float getImageAspectRatio() {
        return imageAspectRatio;
    }

    public float getHeightScale() {
        return heightScale;
    }

    public void startListening() {
        // The listener stays registered until stopListening, and every event writes to both views.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListening() {
        sensorManager.unregisterListener(sensorListener);
    }

}
