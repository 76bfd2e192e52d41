/*
 * Describes a station read from a cursor row: a packed location data string, a display name and a
 * magic type tag such as history or gps. fromCursor packs type, id, latitude and longitude with
 * createLocationData. Equality compares names only.
 */
package ch.ubique.sbb.model;

import android.database.Cursor;
import android.util.Log;

import ch.ubique.sbb.util.Strings;
import ch.ubique.sbb.view.StationTileView;

public class Station {

    public static final String MAGIC_TYPE_HISTORY = "history";
    public static final String MAGIC_TYPE_NEARBY = "gps";

    public final String standortData;
    public final String standortName;
    public final String magicType;

    public Station(String data, String name, String magicType) {
        standortData = data;
        standortName = name;
        this.magicType = magicType;
    }

    /**
     * Coordinates are read as longs, so type A, id 12, latitude 47 and longitude 8 produce the
     * data string "A ; 12 ; 47 ; 8".
     */
    public static Station fromCursor(Cursor cursor, String magicType) {
        final String data = StationTileView.LocationTileDescription.createLocationData(
                cursor.getString(cursor.getColumnIndex("standortType")),
                cursor.getString(cursor.getColumnIndex("standortId")),
                cursor.getLong(cursor.getColumnIndex("latitude")),
                cursor.getLong(cursor.getColumnIndex("longitude")));

        Log.d("stationId", data);

        return new Station(
                data,
                cursor.getString(cursor.getColumnIndex("standortName")),
                magicType);
    }

    @Override
    public boolean equals(Object o) {
        // Stations with the same name are equal even when their data or magic type differ.
        if (!(o instanceof Station)) {
            return false;
        }
        else {
            return Strings.equal(((Station) o).standortName, this.standortName);
        }
    }
}
