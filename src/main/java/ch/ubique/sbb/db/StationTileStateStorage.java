/*
 * Stores station tiles through the content provider at TilesContract.CONTENT_URI. Each row maps to
 * a StationTileState holding a tile description, grid position and size. loadTiles turns every row
 * into a state. saveTiles updates rows whose description id is non-zero and bulk-inserts the
 * others, then reloads the table to copy the new ids back onto the caller's states by matching
 * grid position. deleteTile removes one row by id, so an id of 0 means a tile not yet stored.
 */
package ch.ubique.sbb.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import ch.ubique.sbb.view.StationTileView;
import ch.ubique.sbb.view.StationTileView.LocationTileDescription;
import ch.ubique.sbb.view.TileGrid;

import java.util.ArrayList;
import java.util.List;

public class StationTileStateStorage {

    /**
     * Mutable holder filled through chained setters; createTile builds a view of the stored size
     * inside the given grid from the description.
     */
    public static class StationTileState {
        private LocationTileDescription descr;
        private Point pos;
        private Point size;

        public StationTileView createTile(TileGrid<StationTileView> parent) {
            return new StationTileView(parent, descr, size);
        }

        public Point getPosition() {
            return pos;
        }

        public Point getSize() {
            return size;
        }

        public LocationTileDescription getTileDescription() {
            return descr;
        }

        public StationTileState setPosition(Point p) {
            this.pos = p;
            return this;
        }

        public StationTileState setSize(Point p) {
            this.size = p;
            return this;
        }

        public StationTileState setTileDescription(LocationTileDescription d) {
            this.descr = d;
            return this;
        }
    }

    /**
     * Obtained once from the context given to the constructor and used for every query, update,
     * insert and delete.
     */
    private final ContentResolver resolver;

    public StationTileStateStorage(Context c) {
        resolver = c.getContentResolver();
    }

    public StationTileState[] loadTiles() {

        // Null selection, arguments and sort order return all rows in the provider's default
        // order; the projection lists every column read below.
        Cursor cursor = resolver.query(TilesContract.CONTENT_URI, new String[]{"id",
                        "stationId",
                        "stationName",
                        "favoriteName",
                        "positionX",
                        "positionY",
                        "width",
                        "height",
                        "picture",
                "lastUpdate"},
                null, null, null);

        List<StationTileState> list = new ArrayList<StationTileState>();

        // The query may return null, in which case the loop is skipped and an empty array is
        // returned.
        while (cursor != null && cursor.moveToNext()) {
            // Layout and type are not stored, so every loaded tile becomes a PHOTO layout of
            // STATION type regardless of what it was when saved.
            StationTileState state = new StationTileState().
                    setPosition(new Point(
                            cursor.getInt(cursor.getColumnIndex("positionX")),
                            cursor.getInt(cursor.getColumnIndex("positionY")))).
                    setSize(new Point(
                            cursor.getInt(cursor.getColumnIndex("width")),
                            cursor.getInt(cursor.getColumnIndex("height")))).
                    setTileDescription(new LocationTileDescription(
                            cursor.getString(cursor.getColumnIndex("favoriteName")),
                            cursor.getString(cursor.getColumnIndex("stationName")),
                            cursor.getString(cursor.getColumnIndex("stationId")),
                            cursor.getBlob(cursor.getColumnIndex("picture")),
                            LocationTileDescription.TileLayout.PHOTO,
                            LocationTileDescription.TileType.STATION,
                            cursor.getLong(cursor.getColumnIndex("id"))));
            // lastUpdate is not a constructor argument, so it is set after the description is
            // built.
            state.getTileDescription().setLastUpdate(cursor.getLong(cursor.getColumnIndex("lastUpdate")));
            list.add(state);
        }

        if (cursor != null) {
            cursor.close();
        }

        onTilesLoaded(list);

        return list.toArray(new StationTileState[list.size()]);
    }

    public void saveTiles(StationTileState[] tiles) {

        List<ContentValues> new_tiles = new ArrayList<ContentValues>();

        // The id column is written only for updates; inserted rows get their ids from the
        // provider.
        for (StationTileState tile : tiles) {
            final ContentValues values = new ContentValues();

            values.put("lastUpdate", tile.getTileDescription()
                    .getLastUpdate());
            values.put("positionX", tile.getPosition().x);
            values.put("positionY", tile.getPosition().y);
            values.put("width", tile.getSize().x);
            values.put("height", tile.getSize().y);
            values.put("favoriteName", tile
                    .getTileDescription()
                    .getName());
            values.put("stationName", tile
                    .getTileDescription()
                    .getLocation());
            values.put("stationId", tile
                    .getTileDescription()
                    .getStationData());
            values.put("picture", tile
                    .getTileDescription()
                    .getPictureBlob());

            Log.d("storeTiles", "#" + tile.getTileDescription()
                    .getId() + " " + tile
                    .getTileDescription()
                    .getLocation());

            Log.d("storeTiles", "img: " + (
                    (tile.getTileDescription().getPictureBlob() != null)
                            ? tile.getTileDescription().getPictureBlob().length + " bytes"
                            : "null"));

            // An id of 0 marks a tile never stored; it is queued for a single bulk insert instead
            // of an update.
            if (tile.getTileDescription().getId() == 0) {
                new_tiles.add(values);
            }
            else {
                final long tileId = tile.getTileDescription().getId();
                values.put("id", tileId);
                // The id goes both into the URI path and into the selection argument, so the
                // update targets only that row.
                resolver.update(Uri.withAppendedPath(TilesContract.CONTENT_URI, Long.toString(tileId)),
                        values,
                        "id=?",
                        new String[]{Long.toString(tileId)});
            }
        }

        // The table is reloaded after inserting because bulkInsert returns only a row count, not
        // the new ids.
        if (new_tiles.size() > 0) {
            resolver.bulkInsert(TilesContract.CONTENT_URI, new_tiles.toArray(new ContentValues[new_tiles.size()]));

            StationTileState[] new_tiles_complete = loadTiles();

            // assign the ids created by the insert to the tiles at the same position
            for (StationTileState tileAfter : new_tiles_complete) {
                for (StationTileState tileBefore : tiles) {
                    if (tileBefore.getPosition().equals(tileAfter.getPosition())) {
                        Log.d("created id", tileBefore.getTileDescription().getId() + " -> " + tileAfter.getTileDescription().getId());
                        tileBefore.getTileDescription().setId(tileAfter.getTileDescription().getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * As in the update, the id is both appended to the URI and passed as the selection argument.
     */
    public void deleteTile(long id) {
        resolver.delete(Uri.withAppendedPath(TilesContract.CONTENT_URI, Long.toString(id)),
                "id=?",
                new String[]{Long.toString(id)});
    }

    private void onTilesLoaded(List<StationTileState> list) {
    }
}
