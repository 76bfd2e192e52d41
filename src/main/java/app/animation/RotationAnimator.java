/*
 * Sets a view's rotation to an offset read from the inherited curve plus the direction of a
 * vector.
 */
package app.animation;

import android.view.View;

import w0.ValueCurve;

public abstract class RotationAnimator extends ValueCurve {


    public abstract void applyRotation(View view, float radius);

    public static class Basic extends RotationAnimator {

        @Override
        public void applyRotation(View view, float radius) {

        }

        public void rotateView(View view, float radius, double x, double y) {
            float angle = getValue(radius);
            // atan2(y, x) for x=0, y=1 gives 90 degrees, which is added to the curve value.
            view.setRotation(angle + (float) Math.toDegrees(Math.atan2(y, x)));
        }
    }
}
