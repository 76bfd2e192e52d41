package app.transition;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A sub-classable class that determines the path of movement from start to end coordinates.
 */
public abstract class PathMotion {

    public PathMotion() {
    }

    /**
     * Constructor used for inflation from XML attributes; this base class reads none of them.
     */
    public PathMotion(Context context, AttributeSet attrs) {
    }

    /**
     * Return a Path along which an x/y position should follow.
     *
     * @param startX The x-coordinate at the start.
     * @param startY The y-coordinate at the start.
     * @param endX   The x-coordinate at the end.
     * @param endY   The y-coordinate at the end.
     * @return a Path along which an x/y position should follow.
     */
    public abstract Path getPath(float startX, float startY, float endX, float endY);

}
