/*
 * Registers for the default light sensor and reports each reading to a callback as dark or bright.
 * start must come before stop, because stop uses the sensor manager that start obtains. The first
 * dark reading to which the callback answers true unregisters the listener.
 */
package com.zenvevel.scan.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the light sensor and reports light level changes to a callback.
 *
 */
public class LightSensorController implements SensorEventListener {
    private SensorManager sensorManager;

    private Context context;

    private LightLevelCallback callback;

    /**
     * Once a dark reading has stopped listening, this flag stays false, so no later dark reading
     * reaches the callback, even after start is called again.
     */
    private boolean lightTriggered = true;

    public interface LightLevelCallback {

        /**
         * Called with whether it is dark and the current lux value.
         * Returning true while dark stops listening.
         */
        boolean onLightLevelChanged(Boolean light, float lux);
    }

    public LightSensorController(Context context) {
        this.context = context;
    }

    public void start(LightLevelCallback callback) {
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        final Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_LIGHT sensors, values[0] is the ambient light in lux.
        float lux = event.values[0];

        // Under 5 lux counts as dark. Bright readings are always forwarded, and the callback's
        // return value is ignored for them.
        if (lux < 5) {
            if (callback != null && lightTriggered && callback.onLightLevelChanged(true, lux)) {
                stop();
                lightTriggered=false;
            }
        } else if (callback != null) {
            callback.onLightLevelChanged(false, lux);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }


    public void stop() {
        try{
            sensorManager.unregisterListener(this);
        }catch(Exception e) {}
    }

}
