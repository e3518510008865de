/*
 * Gives read access to a prepackaged SQLite table of geoid heights keyed by whole-degree latitude
 * and longitude. The first time it runs, the constructor copies the database out of the app assets
 * into the app's databases folder, before SQLiteOpenHelper ever opens it. That is why onCreate and
 * onUpgrade create nothing. getGeoidHeight looks up one cell and returns -9999 when no row matches
 * or the query fails.
 */
package com.talritec.globexplorer.Databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GeoidCorrectionDatabase extends SQLiteOpenHelper {

    private static final String LOG_TAG = "GeoidCorrectionDatabase";

    //================================================================================
    // CONSTANTS
    //================================================================================

    private static final String DATABASE_NAME = "geoid-corrections.db";
    private static final int VERSION = 1;

    /* TABLES */
    private static final String TABLE_MAPPINGS = "mappings";

    /* COLUMN FOR THE MAPPINGS TABLE */
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_GEOID_HEIGHT = "geoid_height";

    //================================================================================
    // CONSTRUCTORS
    //================================================================================

    public GeoidCorrectionDatabase(Context context) {
        // SQLiteOpenHelper does not open the file here; it opens it on the first
        // getReadableDatabase call. That lets the copy below put the file in place first.
        super(context, DATABASE_NAME, null, VERSION);

        // The path is built by hand from the data directory. It has to be the same file the helper
        // opens under DATABASE_NAME; otherwise the helper ignores the copy and creates an empty
        // database.
        String database_path = context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + DATABASE_NAME;
        File database_file = new File(database_path);

        // Only a missing file triggers the copy. An existing file is kept as it is.
        if(!database_file.exists()) { // Copies the db from resources to internal storage
            database_file.getParentFile().mkdirs(); // a fresh install has no databases folder yet
            InputStream database_is = null;
            OutputStream database_os = null;
            try {
                database_is = context.getAssets().open("databases" + File.separator + DATABASE_NAME);
                database_os = new FileOutputStream(database_path);

                // Copies in 1 KB chunks; read returns -1 at the end of the stream, which stops the
                // loop.
                byte[] buffer = new byte[1024];
                int length;

                while ((length = database_is.read(buffer)) > 0)
                    database_os.write(buffer, 0x0, length);

                // On success both streams are closed here and again in the finally block. Closing
                // an already-closed stream has no effect.
                database_os.flush();
                database_os.close();
                database_is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The output stream is closed before the delete so the file is no longer held
                // open. With the file deleted, the next construction tries the copy again.
                closeQuietly(database_os);
                database_file.delete(); // an incomplete copy must not be kept as the database
            } finally {
                closeQuietly(database_os);
                closeQuietly(database_is);
            }
        }
    }

    /**
     * Closes a stream without propagating errors: null is ignored and an IOException is only
     * printed. This lets it run in catch and finally blocks without replacing an exception already
     * in flight.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //================================================================================
    // OVERRIDDED METHODS
    //================================================================================

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Nothing to migrate: the schema comes entirely from the copied file, and VERSION is 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    //================================================================================
    // PUBLIC METHODS
    //================================================================================

    /**
     * Query the database at the specified coordinates
     *
     * @param latitude The latitude of the object
     * @param longitude The longitude of the object
     *
     * @return The geoid correction at the specified coordinates. Note that -9999 can be returned if geoid value is not found
     */
    public double getGeoidHeight(double latitude, double longitude) {
        // This call actually opens the file. If the copy failed it creates an empty database
        // instead, and the query below then throws an SQLiteException, which is caught so that
        // -9999 is returned.
        SQLiteDatabase database = getReadableDatabase();

        // The float literal -9999.0f widens exactly to -9999.0.
        double value = -9999.0f;

        // Truncated to whole degrees the same way the caller does, e.g. 48.85 gives "48" and -0.5
        // gives "0". The values are passed as bound arguments to match the integer keys.
        String latitude_string = String.valueOf((int) latitude);
        String longitude_string = String.valueOf((int) longitude);

        String selection = COL_LATITUDE + "=? AND " + COL_LONGITUDE + "=?";
        String[] selection_args = {latitude_string, longitude_string};
        String[] columns = {COL_GEOID_HEIGHT};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Only the first matching row is read.
        String limit = "1";

        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_MAPPINGS, columns, selection, selection_args, groupBy, having, orderBy, limit);
            if (cursor.moveToFirst())
                value = cursor.getDouble(0);

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return value;
    }
}
