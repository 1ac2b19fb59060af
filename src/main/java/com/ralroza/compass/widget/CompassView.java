/*
 * Shows the compass needle as an image and turns it with View rotation, which spins the whole view
 * about its pivot, by default its centre.
 */
package com.ralroza.compass.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The compass needle image; setAngle turns it.
 */
public class CompassView extends AppCompatImageView {
    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the drawn needle to the angle, in degrees clockwise.
     */
    public void setAngle(float angle) {
        setRotation(angle);
    }
}
