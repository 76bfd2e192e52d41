/*
 * Sets a view's rotation to the ValueCurveCompat value at a distance plus the direction of vector
 * (x, y) in degrees.
 */
package app.animation;

import android.view.View;

import w0.ValueCurveCompat;

public abstract class RotationAnimatorCompat extends ValueCurveCompat {

    public RotationAnimatorCompat() {
    }

    public abstract void applyRotation(View instance, float distance);

    public static class Basic extends RotationAnimatorCompat {

        /**
         * Leaves the view untouched; only rotateView changes the rotation.
         */
        @Override
        public void applyRotation(View instance, float distance) {
        }

        public void rotateView(View instance, float distance, double x, double y) {
            float angle = getValue(distance);
            instance.setRotation(angle + (float) Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
