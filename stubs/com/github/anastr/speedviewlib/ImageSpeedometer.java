package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for speedviewlib's ImageSpeedometer (not served by the registries here): a TextView
 * that shows the speed it is given, in whole units, kept between the minimum and maximum.
 */
public class ImageSpeedometer extends TextView {

    private float minSpeed = 0f, maxSpeed = 100f;

    public ImageSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /** The needle's tremble is an animation; there is no needle here. */
    public void setWithTremble(boolean withTremble) {
    }

    public void setSpeedAt(float speed) {
        setText(String.valueOf(Math.round(Math.max(minSpeed, Math.min(maxSpeed, speed)))));
    }
}
