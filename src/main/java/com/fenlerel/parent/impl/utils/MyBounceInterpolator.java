/*
 * Maps animation time to a damped cosine, so the value overshoots 1 and settles there like a
 * bounce.
 */
package com.fenlerel.parent.impl.utils;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this gives 0. At time 1 with amplitude 1 and frequency 10: 1 - 0.368 ×
        // (-0.839) ≈ 1.309.
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
