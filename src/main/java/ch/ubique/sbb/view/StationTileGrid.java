/*
 * Specializes TileGrid to StationTileView tiles and passes each of the three standard view
 * constructors straight to the parent.
 */
package ch.ubique.sbb.view;

import android.content.Context;
import android.util.AttributeSet;

public class StationTileGrid extends TileGrid<StationTileView> {

    public StationTileGrid(Context context) {
        super(context);
    }

    public StationTileGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationTileGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
