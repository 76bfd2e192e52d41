/*
 * Serves station search, nearby stations, search history and saved favorites to other components
 * as a content provider, picking a handler for each URI by the code its UriMatcher returns.
 * Station and nearby lookups go through the station repository, and their results are copied into
 * in-memory MatrixCursor rows; history is the repository's own cursor. Favorites live in a local
 * SQLite table, FAVORITES, whose columns are renamed in both directions: toDbValues maps the
 * caller's keys to table columns and queryFavorites maps them back. onCreate must run before
 * query, insert, update or delete, because it creates the helper, repositories and matcher they
 * use, and shutdown releases the helper and the history repository.
 */
package ch.sbb.mobile.android.vnext.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.BaseColumns;
import android.util.Log;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.repository.common.AppError;
import ch.sbb.mobile.android.repository.fahrplan.dto.StandortDto;
import app.connection.mapper.CoordinateConverter;
import ch.sbb.mobile.android.vnext.common.location.LocationProvider;
import ch.sbb.mobile.android.vnext.user.account.store.CredentialStore;

import core.shared.app.common.data.source.repository.station.StationRepository;
import core.shared.app.common.data.source.repository.station.StationRepositoryImpl;
import core.shared.app.common.data.source.repository.history.HistoryRepository;
import core.shared.app.common.data.source.repository.history.HistoryRepositoryImpl;

import java.util.List;

import retrofit.RetrofitError;

public class ViadiProvider extends CommonProvider {

    private final static String logTag = ViadiProvider.class.getSimpleName();

    /**
     * Turns incoming URIs into the codes below; stays null until onCreate builds it.
     */
    private UriMatcher uriMatcher;

    /**
     * Created in onCreate and destroyed in shutdown.
     */
    private HistoryRepository historyRepository;

    /**
     * Created in onCreate with the app's language tag and credential store; serves both station
     * search and the nearby lookup.
     */
    private StationRepository stationRepository;

    //-------------------------------------------------------------------------------------------

    private final static int NEARBY = 1;

    /**
     * Match codes from uriMatcher. Both favorites and favorites/<id> map to FAVORITES, so handlers
     * can tell them apart only through the last path segment.
     */
    private final static int FAVORITES = 2;

    private final static int STANDORT = 3;

    private final static int HISTORY = 4;

    /**
     * Column names callers see in favorites cursors, and also the keys toDbValues reads from their
     * ContentValues. The row built in queryFavorites lists its values in this exact order, so
     * adding or reordering a name here needs the same change there.
     */
    private static final String[] favoriteFields = new String[]{
            "id",
            "favoriteName",
            "positionX",
            "positionY",
            "width",
            "height",
            "picture",
            "lastUpdate",
            "stationId",
            "stationName"
    };


    //-------------------------------------------------------------------------------------------

    private class FavoritesDbHelper extends SQLiteOpenHelper {

        /**
         * Only stores the settings; onCreate or onUpgrade below runs on the first
         * getWritableDatabase or getReadableDatabase call, not here.
         */
        public FavoritesDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Only STANDORTID may be null; every other column is NOT NULL, so a row lacking any of
            // them is rejected. A failure here is only logged, which leaves the database without
            // the table.
            try {
                db.execSQL(
                    "CREATE TABLE " + "FAVORITES" + " (" +
                    (BaseColumns._ID + " INTEGER primary key, ") +
                    ("DB_FAVORITE_LASTUPDATE" + " LONG not null, ") +
                    ("DB_FAVORITE_NAME" + " TEXT not null, ") +
                    ("DB_FAVORITE_STANDORTNAME" + " TEXT not null, ") +
                    (" DB_FAVORITE_STANDORTID" + " TEXT, ") +
                    ("DB_FAVORITE_POSX" + " INTEGER not null, ") + // TODO:
                    ("DB_FAVORITE_POSY" + " INTEGER not null, ") + // Sinnvolel Defaults definieren
                    ("DB_FAVORITE_WIDTH" + " INTEGER not null, ") +
                    ("DB_FAVORITE_HEIGHT" + " INTEGER not null, ") +
                    ("DB_FAVORITE_PICTURE" + " BLOB not null") +
                    ");"
                );
            } catch (SQLiteException e) {
                Log.e(logTag, "Could not create tables because " + e.getMessage(), e);
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops and recreates FAVORITES, so every stored favorite is lost,
            // and the definition must stay identical to the one in onCreate. DROP and CREATE share
            // one try, so if the table is absent the DROP throws and the CREATE is skipped as
            // well.
            try {

                db.execSQL(
                        "DROP TABLE " + "FAVORITES" + ";"
                );

                db.execSQL(
                        "CREATE TABLE " + "FAVORITES" + " (" +
                                BaseColumns._ID + " INTEGER primary key, " +
                                "DB_FAVORITE_LASTUPDATE" + " LONG not null, " +
                                "DB_FAVORITE_NAME" + " TEXT not null, " +
                                "DB_FAVORITE_STANDORTNAME" + " TEXT not null, " +
                                " DB_FAVORITE_STANDORTID" + " TEXT, " +
                                "DB_FAVORITE_POSX" + " INTEGER not null, " + // TODO:
                                "DB_FAVORITE_POSY" + " INTEGER not null, " + // Sinnvolel Defaults definieren
                                "DB_FAVORITE_WIDTH" + " INTEGER not null, " +
                                "DB_FAVORITE_HEIGHT" + " INTEGER not null, " +
                                "DB_FAVORITE_PICTURE" + " BLOB not null" +
                                ");");


            } catch (SQLiteException e) {
                Log.e(logTag, "Could not upgrade tables because " + e.getMessage(), e);
            }
        }
    }

    //-------------------------------------------------------------------------------------------

    private FavoritesDbHelper dbHelper;

    /**
     * Projection read from FAVORITES; queryFavorites looks up each column by name, so the order
     * here doesn't affect the result.
     */
    private static final String[] favoriteColumns = new String[] {
            BaseColumns._ID,
            "DB_FAVORITE_NAME",
            "DB_FAVORITE_POSX",
            "DB_FAVORITE_POSY",
            "DB_FAVORITE_WIDTH",
            "DB_FAVORITE_HEIGHT",
            "DB_FAVORITE_PICTURE",
            "DB_FAVORITE_LASTUPDATE",
            "DB_FAVORITE_STANDORTID",
            "DB_FAVORITE_STANDORTNAME"
    };

    //-------------------------------------------------------------------------------------------

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // An unmatched URI falls through with c still null, so the caller gets a null cursor. For
        // favorites/<id> the id segment isn't read and all favorites come back; projection,
        // selection and sort arguments are ignored for every code.
        Cursor c = null;
        switch (uriMatcher.match(uri)) {
            case STANDORT:                                                  // standort/*
                c = queryStations(getIdFromUri(uri));
                break;

            case NEARBY:                                                    // nearby
                c = queryNearby();
                break;

            case FAVORITES:                                                 // favorites, favorites/*
                c = queryFavorites();
                break;

            case HISTORY:
                c = queryHistory();
                break;

            default:                                                        //other
                if (Log.isLoggable("sbbmobilevnext", Log.DEBUG)) {
                    Log.d("sbbmobilevnext", "Query failed: unkown uri: " + uri);
                }

        }
        return c;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        // ContentProvider's default for this overload calls the five-argument query, so the signal
        // is never checked while a lookup runs.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    /**
     * Searches stations for the last URI segment and copies the matches into string rows. The id
     * column is only the row index, so three results get ids 0, 1 and 2, not values taken from the
     * stations.
     */
    private Cursor queryStations(String query) {
        String[] projection = new String[]{
                "id",
                "standortName",
                "standortId",
                "standortType",
                "latitude",
                "longitude"
        };

        MatrixCursor c = new MatrixCursor(projection);

        try {
            int i = 0;

            boolean orte = false;

            List<StandortDto> result = stationRepository.findStations(query, orte);

            for (StandortDto s : result) {
                c.addRow(
                        new String[]{
                                String.valueOf(i),
                                s.getDisplayName(),
                                s.getExternalId(),
                                s.getType().getType(),
                                String.valueOf(s.getLatitude()),
                                String.valueOf(s.getLongitude())
                        });
                i++;
            }

        } catch (final RetrofitError | AppError e) {
            // Network and app errors become an IllegalStateException carrying only the message, so
            // the caller of query gets an unchecked exception rather than a null or empty cursor.
            e.printStackTrace();
            Log.e("sbbmobilevnext", e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getMessage());
        }

        return c;
    }

    private Cursor queryHistory() {
        // The value 4 goes straight to getHistory. The repository's cursor is returned as is,
        // without copying, so the caller has to close it.
        return this.historyRepository.getHistory(4);
    }

    /**
     * Unlike station search, these rows have no id column. When no last location is known, the
     * cursor comes back empty rather than null.
     */
    private Cursor queryNearby() {
        final String[] columns = new String[] {
                "standortType",
                "standortName",
                "standortId",
                "latitude",
                "longitude"
        };
        final MatrixCursor c = new MatrixCursor(columns);
        try {
            Location standort = LocationProvider.getLastLocation(false);
            if (standort != null) {

                // Both coordinates go to the repository as micro-degree longs, with 4 as the third
                // argument.
                final long lat = CoordinateConverter.INSTANCE.toMicroDegrees(standort.getLatitude());
                final long lon = CoordinateConverter.INSTANCE.toMicroDegrees(standort.getLongitude());

                List<StandortDto> nearby = stationRepository.findNearbyStations(lat, lon, 4);

                for (StandortDto s : nearby) {
                    // A null external id becomes an empty string, so the id column never holds
                    // null.
                    String id = s.getExternalId() != null ? s.getExternalId() : "";
                    c.addRow(new String[] {
                            s.getType().getType(),
                            s.getDisplayName(),
                            id,
                            String.valueOf(s.getLatitude()),
                            String.valueOf(s.getLongitude())
                    });
                    Log.e(logTag, ">>>Nearby Standort: " + s.getDisplayName());
                }
            }
        } catch (final RetrofitError | IllegalStateException | AppError e) {
            // Same conversion as in queryStations. Here an IllegalStateException raised by the
            // location or repository calls is also caught and rethrown with only its message.
            e.printStackTrace();
            Log.e(logTag, e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getMessage());
        }
        return c;
    }

    //-------------------------------------------------------------------------------------------

    private SQLiteDatabase getWritableDb () {
        // On first use getWritableDatabase creates or upgrades the database, which can throw if
        // the file can't be opened.
        return this.dbHelper.getWritableDatabase();
    }

    //-------------------------------------------------------------------------------------------
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        switch (uriMatcher.match(uri)) {
            case FAVORITES:             // favorites, favorites/*
                // For the bare favorites URI the last segment is "favorites", which matches no
                // _id, so nothing is deleted and 0 is returned; only favorites/<id> removes a row.
                // Unlike insert and update, a SQLite error raised here is not caught.
                deleted = deleteFavorite(getIdFromUri(uri));
                break;

            default:                    // other
                if (Log.isLoggable("sbbmobilevnext", Log.DEBUG)) {
                    Log.d("sbbmobilevnext", "Delete failed: unkown uri: " + uri);
                }

        }
        return deleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertResult = null;
        switch (uriMatcher.match(uri)) {
            case FAVORITES: // favorites, favorites/*
                // On success this is the request URI with the new row id appended: favorites with
                // id 7 gives favorites/7, while favorites/x gives favorites/x/7.
                insertResult = insertFavorite(uri, values);
                break;

            default: // other
                if (Log.isLoggable("sbbmobilevnext", Log.DEBUG)) {
                    Log.d("sbbmobilevnext", "Insert failed: unkown uri: " + uri);
                }
        }
        return insertResult;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();

        // The helper compares version 2 with the stored version; raising it runs onUpgrade, which
        // wipes FAVORITES.
        this.dbHelper = new FavoritesDbHelper(context, "DB_VIADI", null, 2);

        // The BCP 47 language tag from resources is passed on to the station repository.
        String languageTag = context.getString(R.string.language_tag_bcp47);
        CredentialStore store = CredentialStore.getInstance(context);
        this.historyRepository = new HistoryRepositoryImpl(context);
        this.stationRepository = new StationRepositoryImpl(context, languageTag, store);

        // Setup uri patterns
        if (uriMatcher== null ) {
            // The matcher is built only once per instance. Its authority comes from getAuthority,
            // so clients that build URIs with the same method match these patterns.
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            String authority = getAuthority(context);

            uriMatcher.addURI(authority, "nearby", ViadiProvider.NEARBY);
            uriMatcher.addURI(authority, "history", ViadiProvider.HISTORY);
            uriMatcher.addURI(authority, "favorites", ViadiProvider.FAVORITES);
            uriMatcher.addURI(authority, "favorites/*", ViadiProvider.FAVORITES);
            uriMatcher.addURI(authority, "standort/*", ViadiProvider.STANDORT);
        }

        return false;
    }

    //-------------------------------------------------------------------------------------------

    @Override
    public void shutdown() {
        // Releases the database helper and the history repository created in onCreate before the
        // framework's own shutdown.
        this.dbHelper.close();
        this.historyRepository.destroy();
        super.shutdown();
    }

    //-------------------------------------------------------------------------------------------

    private String getIdFromUri(final Uri uri) {
        // getLastPathSegment has decoded the segment already, so a "+" or "%" in it stays as it is.
        String id = uri.getLastPathSegment();
        // For favorites/12 this yields "12"; for a URI with no extra segment it yields the last
        // fixed segment, such as "favorites".
        return id;
    }

    public static String getAuthority(Context context) {
        // The authority is the package name plus ".provider.viadi", so package a.b gives
        // a.b.provider.viadi. The method is public and static so other classes can build matching
        // URIs without an instance.
        return context.getPackageName() + ".provider.viadi";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int updateResult = 0;
        switch (uriMatcher.match(uri)) {
            case FAVORITES: // favorites, favorites/*
                // The count from updateFavorite is discarded; any matched FAVORITES URI reports 1,
                // even when no row had that id.
                updateFavorite(uri, values, getIdFromUri(uri));
                updateResult = 1;
                break;

            default: // other
                if (Log.isLoggable("sbbmobilevnext", Log.DEBUG)) {
                    Log.d("sbbmobilevnext", "Update failed: unkown uri: " + uri);
                }
        }
        return updateResult;
    }

    //-------------------------------------------------------------------------------------------

    private Uri updateFavorite(Uri uri, ContentValues values, String id) {
        // All nine columns are always written, so a partial update sets the missing ones to null.
        // A NOT NULL column then makes update throw; the exception is logged and updated becomes
        // 0.
        ContentValues dbValues = toDbValues(values);
        long updated;

        try {
            updated = getWritableDb().update("FAVORITES", dbValues, BaseColumns._ID + "=?", new String[] {id });
        } catch (Exception e) {
            Log.e(logTag, "Could not insert data because " + e.getMessage(), e);
            updated = 0;
        }

        // The returned URI carries the changed-row count, but update doesn't use it.
        return Uri.withAppendedPath(uri, String.valueOf(updated));
    }

    //-------------------------------------------------------------------------------------------

    private Uri insertFavorite(Uri uri, ContentValues values) {
        ContentValues dbValues = toDbValues(values);
        long insert;

        try {
            // CONFLICT_IGNORE makes SQLite skip a row that breaks a constraint instead of
            // aborting. insertWithOnConflict returns the new row id or -1, while an exception is
            // turned into 0, so the caller then sees favorites/0.
            insert = getWritableDb().insertWithOnConflict("FAVORITES", null, dbValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.e(logTag, "Could not insert data because " + e.getMessage(), e);
            insert = 0;
        }

        return Uri.withAppendedPath(uri, String.valueOf(insert));
    }

    //-------------------------------------------------------------------------------------------

    private int deleteFavorite(String id) {
        // Matches _id against the string id; the column's INTEGER affinity converts it, so "5"
        // removes row 5.
        return getWritableDb().delete(
                "FAVORITES",
                BaseColumns._ID + "=?",
                new String[] { id });
    }


    //-------------------------------------------------------------------------------------------

    private Cursor queryFavorites() {

        // Copies every FAVORITES row into a MatrixCursor under the public favoriteFields names, so
        // callers never see table column names. The database cursor is closed before returning,
        // and the row id is handed out as a string.
        MatrixCursor c = new MatrixCursor(favoriteFields);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("FAVORITES");

        Cursor cursor = qb.query(dbHelper.getReadableDatabase(), favoriteColumns, null, null, null, null, null);



        // A null database cursor gives an empty result instead of null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getInt and getLong return 0 for SQL NULL, but those columns are NOT NULL, so
                // only the STANDORTID string can come back null here.
                long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                String name = cursor.getString(cursor.getColumnIndex("DB_FAVORITE_NAME"));
                Integer posx = cursor.getInt(cursor.getColumnIndex("DB_FAVORITE_POSX"));
                Integer posy = cursor.getInt(cursor.getColumnIndex("DB_FAVORITE_POSY"));
                Integer width = cursor.getInt(cursor.getColumnIndex("DB_FAVORITE_WIDTH"));
                Integer height = cursor.getInt(cursor.getColumnIndex("DB_FAVORITE_HEIGHT"));
                byte[] image = cursor.getBlob(cursor.getColumnIndex("DB_FAVORITE_PICTURE"));
                Long lastUpdate = cursor.getLong(cursor.getColumnIndex("DB_FAVORITE_LASTUPDATE"));
                String standortId = cursor.getString(cursor.getColumnIndex("DB_FAVORITE_STANDORTID"));
                String standortName = cursor.getString(cursor.getColumnIndex("DB_FAVORITE_STANDORTNAME"));

                c.addRow(new Object[] {
                        String.valueOf(id),
                        name,
                        posx,
                        posy,
                        width,
                        height,
                        image,
                        lastUpdate,
                        standortId,
                        standortName
                });
            }
            cursor.close();
        }

        return c;
    }


    //-------------------------------------------------------------------------------------------

    private ContentValues toDbValues(ContentValues values) {
        // Renames the public keys to table columns. A missing key gives null from its getAs method
        // and is still put, so the result always has all nine columns. A value of the wrong type
        // also gives null: positionX sent as "abc" is stored as null and then fails the NOT NULL
        // rule.
        ContentValues dbValues = new ContentValues();
        dbValues.put("DB_FAVORITE_NAME", values.getAsString("favoriteName"));
        dbValues.put("DB_FAVORITE_POSX", values.getAsInteger("positionX"));
        dbValues.put("DB_FAVORITE_POSY", values.getAsInteger("positionY"));
        dbValues.put("DB_FAVORITE_WIDTH", values.getAsInteger("width"));
        dbValues.put("DB_FAVORITE_HEIGHT", values.getAsInteger("height"));
        dbValues.put("DB_FAVORITE_PICTURE", values.getAsByteArray("picture"));
        dbValues.put("DB_FAVORITE_LASTUPDATE", values.getAsLong("lastUpdate"));
        dbValues.put("DB_FAVORITE_STANDORTID", values.getAsString("stationId"));
        dbValues.put("DB_FAVORITE_STANDORTNAME", values.getAsString("stationName"));
        return dbValues;
    }

}
