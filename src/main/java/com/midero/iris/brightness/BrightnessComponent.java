/*
 * Reads or sets the screen brightness of an Android Activity's window. The parameter "GET" reads
 * the window's screenBrightness, and any other string is parsed as a float, clamped and applied.
 */
package com.midero.iris.brightness;

import android.app.Activity;
import android.view.WindowManager;

import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;

public class BrightnessComponent implements Component {

    private static final String PARAMETER_GET_VALUE = "GET";

    private final Activity activity;

    public BrightnessComponent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void launch(final Parameter parameter) {

        if (PARAMETER_GET_VALUE.equals(parameter.parameters)) {
            getBrightness(parameter);
        } else {
            adjustBrightness(parameter);
        }
    }

    /**
     * Reads on the calling thread and reports the float as text, for example "-1.0".
     */
    private void getBrightness(Parameter parameter) {
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        parameter.callback.onResult(String.valueOf(lp.screenBrightness));
    }

    private void adjustBrightness(final Parameter parameter) {
        // Window attributes are changed on the UI thread, and the callback runs only after they
        // are applied.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-numeric string throws here inside the runnable, so the callback is not
                // reached.
                float value = Float.valueOf(parameter.parameters);
                value = validateBrightness(value);

                final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = value;
                activity.getWindow().setAttributes(lp);

                parameter.callback.onResult("");
            }
        });
    }

    /**
     * Values above 1 become 1 and any negative becomes -1, which Android treats as no override.
     * For example, 1.5 becomes 1, -0.3 becomes -1, and 0.4 is kept.
     */
    private float validateBrightness(float value) {

        if (1 < value) {
            value = 1;
        }

        if (0 > value) {
            value = -1;
        }

        return value;
    }
}
