package com.fenlerel.parent.impl.customviews;

import android.animation.TypeEvaluator;

/**
 * Moves every element of a double array from its start to its end value together, e.g. a
 * latitude and a longitude.
 */
public class DoubleArrayEvaluator implements TypeEvaluator<double[]> {

    @Override
    public double[] evaluate(float fraction, double[] startValue, double[] endValue) {
        double[] values = new double[startValue.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = startValue[i] + fraction * (endValue[i] - startValue[i]);
        }
        return values;
    }
}
