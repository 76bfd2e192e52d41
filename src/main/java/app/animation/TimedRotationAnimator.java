/*
 * Rotates a view by a curve value that also depends on elapsed time, and reports through the
 * inherited continuing flag whether the motion goes on. computeAngle samples the curve, and Basic
 * adds the vector's direction and returns the flag.
 */
package app.animation;

import android.view.View;

import w0.TimedValueCurve;
import w0.ValueCache;

public abstract class TimedRotationAnimator extends TimedValueCurve {

    public abstract boolean isComplete(View view, float radius, long l, ValueCache cQSpec);

    public float computeAngle(float angle, long startTime, View view, ValueCache cQSpec) {
        curve.getPosition(angle, this.values);
        float[] coeffs = this.values;
        float rate = coeffs[1];
        // A zero rate ends the motion: continuing turns false and coeffs[2] is used as the angle.
        if (rate == 0.0F) {
            this.continuing = false;
            return coeffs[2];
        } else {
            if (Float.isNaN(this.lastCycle)) {
                throw null;
            }

            float cycle = this.lastCycle;
            double elapsedSeconds = (startTime - this.lastTime) * 1.0E-9D;
            // Advances the cycle by rate times seconds and wraps it with % 1. For example, rate
            // 0.5 over 3 s from 0.2 gives 1.7 % 1 = 0.7.
            this.lastCycle = (float) ((rate * elapsedSeconds + cycle) % 1.0D);
            throw null;
        }
    }

    public static class Basic extends TimedRotationAnimator {

        public boolean rotateView(View view, ValueCache cQSpec, float radius, long startTime, double x, double y) {
            float angle = computeAngle(radius, startTime, view, cQSpec);
            view.setRotation(angle + (float) Math.toDegrees(Math.atan2(y, x)));
            return this.continuing;
        }

        @Override
        public boolean isComplete(View view, float radius, long startTime, ValueCache cQSpec) {
            return this.continuing;
        }
    }
}
