/*
 * Stores and reloads the app's waypoints, routes, tracks, waypoint groups and one row of session
 * settings in a single SQLite database, through a SQLiteOpenHelper that builds the schema and
 * upgrades it. Routes and standalone waypoints share the waypoints table: a route's waypoints
 * carry toponyme 1 and the route's _id, while standalone ones carry toponyme 0 and a group id.
 * Track points live in their own table, tied to a track only by track_id. Writes that span several
 * rows open a transaction and then call the single-row helpers, whose transactions nest inside it,
 * so one failed inner insert rolls back the whole outer write. After each insert into an
 * AUTOINCREMENT table, the new id is read from sqlite_sequence and stored on the model object.
 */
package com.talritec.globexplorer.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talritec.globexplorer.Models.Database.GlobeXplorer.SessionValues;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointGroup;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GlobeXplorerDatabase extends SQLiteOpenHelper
{
    private static final String LOG_TAG = "GlobeXplorerDatabase";

    /**
     * SQLiteOpenHelper compares this with the version recorded in the file: a new file runs
     * onCreate, and a file with a lower version runs onUpgrade. Raising it needs a matching
     * oldVersion branch in onUpgrade.
     */
    public static final int VERSION = 2;
    public static final String DATABASE_NAME = "globeXplorer.db";

    /**
     * Table names. getNames accepts only the routes, tracks, waypoints and waypoint_groups entries
     * of these.
     */
    public static final String TABLE_WAYPOINTS       = "waypoints";
    public static final String TABLE_TRACKPOINTS     = "trackpoints";
    public static final String TABLE_TRACKS          = "tracks";
    public static final String TABLE_ROUTES          = "routes";
    public static final String TABLE_WAYPOINT_GROUPS = "waypoint_groups";

    /**
     * Private, so the session row is reached only through getSessionValues, updateSessionValue and
     * initializeSessionExtensionsTable.
     */
    private static final String TABLE_SESSION_EXTENSIONS = "session_extensions";

    /**
     * Columns of the waypoints table, which holds both standalone and route waypoints. toponyme
     * tells them apart: addWayPoint writes 0 and appendWayPointToRoute writes 1.
     */
    public static final String COL_WAYPOINT_ID          = "_id";
    public static final String COL_WAYPOINT_NAME        = "name";
    public static final String COL_WAYPOINT_LATITUDE    = "latitude";
    public static final String COL_WAYPOINT_LONGITUDE   = "longitude";
    public static final String COL_WAYPOINT_ALTITUDE    = "altitude";
    public static final String COL_WAYPOINT_DESCRIPTION = "description";
    public static final String COL_WAYPOINT_COLOR       = "color";
    public static final String COL_WAYPOINT_DISPLAY     = "display";
    public static final String COL_WAYPOINT_SELECTED    = "selected";
    public static final String COL_WAYPOINT_TOPONYME_TYPE = "toponyme";
    /**
     * Both default to 0, so a standalone waypoint has route_id 0 and a route waypoint has
     * waypoint_group_id 0. AUTOINCREMENT ids start at 1, so 0 never matches a stored route or
     * group.
     */
    public static final String COL_WAYPOINT_ROUTE_ID      = "route_id";
    public static final String COL_WAYPOINT_WPT_GROUP_ID  = "waypoint_group_id";

    /**
     * Columns of trackpoints. The table declares no primary key, so a point belongs to a track
     * only through track_id.
     */
    public static final String COL_TRACKPOINT_TRACK_ID  = "track_id";
    public static final String COL_TRACKPOINT_LATITUDE  = "latitude";
    public static final String COL_TRACKPOINT_LONGITUDE = "longitude";
    public static final String COL_TRACKPOINT_ALTITUDE  = "altitude";
    public static final String COL_TRACKPOINT_COLOR     = "color";
    public static final String COL_TRACKPOINT_SPEED     = "speed";
    public static final String COL_TRACKPOINT_TIME      = "time";

    /**
     * Several of these share their strings with other tables' constants ("_id", "name", "color"),
     * which is what lets getNames use one column name for four tables.
     */
    public static final String COL_TRACK_ID              = "_id";
    public static final String COL_TRACK_NAME            = "name";
    public static final String COL_TRACK_DISPLAY         = "display";
    public static final String COL_TRACK_SELECTED        = "selected";
    /**
     * Added by the version 2 step in onUpgrade. onCreate already declares it, so only files
     * created at version 1 get it through ALTER TABLE.
     */
    public static final String COL_TRACK_IS_FROM_OVERTRACK = "is_overtrack";
    public static final String COL_TRACK_COLOR           = "color";

    public static final String COL_ROUTE_ID              = "_id";
    public static final String COL_ROUTE_SELECTED        = "selected";
    public static final String COL_ROUTE_DISPLAY         = "display";
    public static final String COL_ROUTE_NAME            = "name";
    public static final String COL_ROUTE_COLOR           = "color";

    public static final String COL_WPT_GROUP_ID          = "_id";
    public static final String COL_WPT_GROUP_NAME        = "name";
    public static final String COL_WPT_GROUP_DATE_CREATED = "date_created";
    public static final String COL_WPT_GROUP_CREATION_TYPE = "creation_type";

    /**
     * Columns of the single session row. Positions and odometer values are TEXT, while flags and
     * indices are INTEGER. updateSessionValue writes every value as a string and relies on SQLite
     * column affinity to store numeric strings in INTEGER columns as integers.
     */
    public static final String COL_SESSION_LATITUDE                = "latitude";
    public static final String COL_SESSION_LONGITUDE               = "longitude";
    public static final String COL_SESSION_ALTITUDE                = "altitude";
    public static final String COL_SESSION_PITCH                   = "pitch";
    public static final String COL_SESSION_HEADING                 = "heading";
    public static final String COL_SESSION_RESOLUTION              = "resolution";
    public static final String COL_SESSION_ENSEMBLE                = "ensemble";
    public static final String COL_SESSION_VIEW_MODE               = "view_mode";
    public static final String COL_SESSION_ODOMETER_1_VALUE        = "odometer_1_value";
    public static final String COL_SESSION_ODOMETER_1_RUNNING      = "odometer_1_running";
    public static final String COL_SESSION_ODOMETER_1_REVERSED     = "odometer_1_reversed";
    public static final String COL_SESSION_ODOMETER_2_VALUE        = "odometer_2_value";
    public static final String COL_SESSION_ODOMETER_2_RUNNING      = "odometer_2_running";
    public static final String COL_SESSION_ODOMETER_2_REVERSED     = "odometer_2_reversed";
    public static final String COL_SESSION_WAYPOINT_CURRENT_INDEX  = "waypoint_curr_index";

    // Session session extensions has only one row, therefore its id will always be 0
    private static final String COL_SESSION_EXTENSIONS_UNIQUE_ID = COL_WAYPOINT_ID;
    private static final int SESSION_EXTENSIONS_UNIQUE_ID = 0;

    /**
     * DEFAULT 0 together with CHECK (_id = 0) and the primary key lets the table hold at most one
     * row: any other _id fails the check, and a second row with _id 0 hits the primary key. The
     * CHECK names _id literally, which matches COL_SESSION_EXTENSIONS_UNIQUE_ID.
     */
    private static final String SQL_CREATE_TABLE_SESSION_EXTENSIONS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_SESSION_EXTENSIONS + " (" +
            COL_SESSION_EXTENSIONS_UNIQUE_ID + " INTEGER PRIMARY KEY DEFAULT " + SESSION_EXTENSIONS_UNIQUE_ID + " CHECK (_id = " + SESSION_EXTENSIONS_UNIQUE_ID + ") ," +
            COL_SESSION_LATITUDE               + " TEXT, " +
            COL_SESSION_LONGITUDE              + " TEXT, " +
            COL_SESSION_ALTITUDE               + " TEXT, " +
            COL_SESSION_ENSEMBLE               + " TEXT, " +
            COL_SESSION_PITCH                  + " TEXT, " +
            COL_SESSION_HEADING                + " TEXT, " +
            COL_SESSION_RESOLUTION             + " INTEGER, " +
            COL_SESSION_VIEW_MODE              + " INTEGER, " +
            COL_SESSION_ODOMETER_1_VALUE       + " TEXT, " +
            COL_SESSION_ODOMETER_1_RUNNING     + " INTEGER, " +
            COL_SESSION_ODOMETER_1_REVERSED    + " INTEGER, " +
            COL_SESSION_ODOMETER_2_VALUE       + " TEXT, " +
            COL_SESSION_ODOMETER_2_RUNNING     + " INTEGER, " +
            COL_SESSION_ODOMETER_2_REVERSED    + " INTEGER, " +
            COL_SESSION_WAYPOINT_CURRENT_INDEX + " INTEGER)";

    /**
     * AUTOINCREMENT makes SQLite record the highest id ever used in sqlite_sequence, which
     * getLargestRowIdFromTable reads. Ids are never reused, even after deletes.
     */
    private static final String SQL_CREATE_TABLE_WAYPOINTS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_WAYPOINTS + " (" +
            COL_WAYPOINT_ID          + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_WAYPOINT_NAME        + " TEXT, " +
            COL_WAYPOINT_LATITUDE    + " TEXT, " +
            COL_WAYPOINT_LONGITUDE   + " TEXT, " +
            COL_WAYPOINT_ALTITUDE    + " TEXT, " +
            COL_WAYPOINT_DESCRIPTION + " TEXT, " +
            COL_WAYPOINT_COLOR       + " INTEGER, " +
            COL_WAYPOINT_DISPLAY     + " INTEGER, " +
            COL_WAYPOINT_SELECTED    + " INTEGER, " +
            COL_WAYPOINT_TOPONYME_TYPE + " INTEGER, " +
            COL_WAYPOINT_ROUTE_ID      + " INTEGER DEFAULT 0, " +
            COL_WAYPOINT_WPT_GROUP_ID  + " INTEGER DEFAULT 0)";

    /**
     * No AUTOINCREMENT here, so trackpoints has no sqlite_sequence row. appendTrackPointToTrack
     * only uses the row id that insertOrThrow returns.
     */
    private static final String SQL_CREATE_TABLE_TRACKPOINTS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TRACKPOINTS + " (" +
            COL_TRACKPOINT_LATITUDE  + " TEXT, " +
            COL_TRACKPOINT_LONGITUDE + " TEXT, " +
            COL_TRACKPOINT_ALTITUDE  + " TEXT, " +
            COL_TRACKPOINT_COLOR     + " INTEGER, " +
            COL_TRACKPOINT_SPEED     + " TEXT, " +
            COL_TRACKPOINT_TIME      + " TEXT, " +
            COL_TRACKPOINT_TRACK_ID  + " INTEGER)";

    /**
     * Track names are UNIQUE and NOT NULL. addTrack inserts with CONFLICT_IGNORE, so saving a
     * second track with an existing name returns false and writes nothing.
     */
    private static final String SQL_CREATE_TABLE_TRACKS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_TRACKS + " (" +
            COL_TRACK_ID              + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_TRACK_NAME            + " TEXT NOT NULL UNIQUE, " +
            COL_TRACK_DISPLAY         + " INTEGER, " +
            COL_TRACK_SELECTED        + " INTEGER, " +
            COL_TRACK_IS_FROM_OVERTRACK + " INTEGER DEFAULT 0, " +
            COL_TRACK_COLOR           + " INTEGER)";

    /**
     * Route names are UNIQUE and NOT NULL as well. addRoute and updateRoute depend on this through
     * CONFLICT_IGNORE.
     */
    private static final String SQL_CREATE_TABLE_ROUTES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ROUTES + " (" +
            COL_ROUTE_ID              + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_ROUTE_NAME            + " TEXT NOT NULL UNIQUE, " +
            COL_ROUTE_DISPLAY         + " INTEGER, " +
            COL_ROUTE_SELECTED        + " INTEGER, " +
            COL_ROUTE_COLOR           + " INTEGER)";

    /**
     * Group names are UNIQUE. addWayPointGroup uses insertOrThrow, so a duplicate name throws
     * inside it, the exception is caught, and the method returns -1.
     */
    private static final String SQL_CREATE_TABLE_WPT_GROUPS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_WAYPOINT_GROUPS + " (" +
            COL_WPT_GROUP_ID   + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_WPT_GROUP_NAME + " TEXT NOT NULL UNIQUE, " +
            COL_WPT_GROUP_DATE_CREATED  + " TEXT, " +
            COL_WPT_GROUP_CREATION_TYPE + " INTEGER)";


    /**
     * Opens nothing yet: the file is created or upgraded on the first getReadableDatabase or
     * getWritableDatabase call. The null factory selects the default cursor implementation.
     */
    public GlobeXplorerDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs once for a new file, inside the helper's own transaction. Every statement uses IF NOT
     * EXISTS, so running them against tables that already exist has no effect.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        DLog.w(LOG_TAG, "GlobeXplorerDatabase.onCreate() start...");
        db.execSQL(SQL_CREATE_TABLE_SESSION_EXTENSIONS);
        db.execSQL(SQL_CREATE_TABLE_WAYPOINTS);
        db.execSQL(SQL_CREATE_TABLE_TRACKPOINTS);
        db.execSQL(SQL_CREATE_TABLE_TRACKS);
        db.execSQL(SQL_CREATE_TABLE_ROUTES);
        db.execSQL(SQL_CREATE_TABLE_WPT_GROUPS);
        DLog.w(LOG_TAG, "GlobeXplorerDatabase.onCreate() done...");
    }

    /**
     * Each version step is guarded by oldVersion, so a version 1 file runs the tracks ALTER and a
     * version 2 file runs nothing. A failed ALTER is logged and swallowed, so the helper still
     * records the new version and the step is not retried on a later open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.warn("[DB_UPDATE] Updating database version from " + oldVersion + " to " + newVersion);
        DLog.w(LOG_TAG, "[DB_UPDATE] Updating database version from " + oldVersion + " to " + newVersion);
        
        if (oldVersion < 2) {
            try {
                // DEFAULT 0 fills the new column for every existing row, so older tracks read 0
                // there.
                db.execSQL("ALTER TABLE " + TABLE_TRACKS + " ADD COLUMN " + COL_TRACK_IS_FROM_OVERTRACK + " INTEGER DEFAULT 0");
                Logger.warn("[DB_UPDATE] Added column " + COL_TRACK_IS_FROM_OVERTRACK + " to table " + TABLE_TRACKS + " successfully");
            } catch (SQLiteException e) {
                Logger.error("[DB_UPDATE] Failed to add " + COL_TRACK_IS_FROM_OVERTRACK + " to table " + TABLE_TRACKS + " !");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the name column of every row in one of the four accepted tables, in the order SQLite
     * returns them, since there is no ORDER BY. The result is an empty list, not null, when the
     * table is empty or the query throws SQLException. Waypoint names can be null, because only
     * tracks, routes and groups declare name NOT NULL.
     */
    public List<String> getNames(String tableName)
    {
        // trackpoints and session_extensions have no name column, so they and any unknown table
        // are rejected before the database is opened.
        if (! (tableName.equals(TABLE_ROUTES) || tableName.equals(TABLE_TRACKS) ||
                tableName.equals(TABLE_WAYPOINTS) || tableName.equals(TABLE_WAYPOINT_GROUPS))) {
            throw new IllegalArgumentException("Names can only be retrieved from TABLE_ROUTES, TABLE_TRACKS, TABLE_WAYPOINTS or TABLE_WAYPOINT_GROUPS");
        }

        SQLiteDatabase db = getReadableDatabase();
        List<String> names = new ArrayList<>();

        Cursor cur = null;

        try {
            String nameColumn = null;

            // All four accepted tables call their name column "name", so every case yields the
            // same string.
            switch (tableName) {
                case TABLE_ROUTES:
                case TABLE_TRACKS:
                case TABLE_WAYPOINTS:
                case TABLE_WAYPOINT_GROUPS:
                    nameColumn = COL_ROUTE_NAME;
                    break;
            }

            cur = db.query(tableName, new String[] { nameColumn }, null, null, null, null, null);

            while (cur.moveToNext())
            {
                String name = cur.getString(cur.getColumnIndex(nameColumn));
                names.add(name);
            }

            // The cursor is closed here on the normal path, and the finally block closes it only
            // if an exception skipped this line.
            cur.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cur != null && ! cur.isClosed())
                cur.close();
        }

        return names;
    }

    /**
     * Looks up one waypoint by _id with LIMIT 1 and builds it from the cursor row. Returns null
     * when no row has that id or the query fails. Both standalone and route waypoints can match,
     * because toponyme is not filtered.
     */
    public WayPoint getWayPoint(int id)
    {
        SQLiteDatabase db = getReadableDatabase();
        WayPoint wayPoint = null;

        // The id is bound as text. The comparison with the INTEGER _id still matches because
        // SQLite applies the column's numeric affinity to the parameter.
        String[] arg = new String[] { String.valueOf(id) };
        Cursor cur = null;

        try {
            cur = db.query(TABLE_WAYPOINTS, null, COL_WAYPOINT_ID + "=?", arg, null, null, null, "1");

            if (cur.moveToFirst()) {
                wayPoint = new WayPoint(cur);
            }

            cur.close();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cur != null && ! cur.isClosed()) {
                cur.close();
            }
        }

        return wayPoint;
    }

    /**
     * Loads only rows with toponyme 0, the standalone waypoints written by addWayPoint. Route
     * waypoints (toponyme 1) are loaded by getRoutes instead. On SQLException it returns whatever
     * was collected before the failure.
     */
    public WayPointList getWayPointList()
    {
        SQLiteDatabase db = getReadableDatabase();
        WayPointList wayPointList = new WayPointList();
        WayPoint wayPoint;

        // The transaction only groups the read. It is marked successful once the cursor has passed
        // its last row, and since nothing is written, ending it without success changes no data.
        db.beginTransaction();
        Cursor cur = null;

        try {
            cur = db.query(
                            TABLE_WAYPOINTS, null, COL_WAYPOINT_TOPONYME_TYPE + "=?",
                            new String[] { String.valueOf(0) }, null, null, null
            );

            while (cur.moveToNext())
            {
                wayPoint = new WayPoint(cur);
                wayPointList.appendWayPoint(wayPoint);
            }

            // isAfterLast is true after moveToNext returns false at the end, and also for an empty
            // result, so an empty table still marks the transaction successful.
            if (cur.isAfterLast()) {
                db.setTransactionSuccessful();
            }

            cur.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cur != null && ! cur.isClosed())
                cur.close();

            db.endTransaction();
        }

        return wayPointList;
    }

    /**
     * Reads every group row in query order. Each WayPointGroup is built from its creation type,
     * and then its id, name and creation date are set from the columns. On SQLException the groups
     * read so far are returned.
     */
    public List<WayPointGroup> getWayPointGroups()
    {
        SQLiteDatabase db = getReadableDatabase();
        List<WayPointGroup> wayPointGroups = new ArrayList<>();
        WayPointGroup wayPointGroup;

        db.beginTransaction();
        Cursor cur = null;

        try {
            cur = db.query(TABLE_WAYPOINT_GROUPS, null, null, null, null, null, null);

            while (cur.moveToNext())
            {
                int id = cur.getInt(cur.getColumnIndex(COL_WPT_GROUP_ID));
                String groupName = cur.getString(cur.getColumnIndex(COL_WPT_GROUP_NAME));
                String dateCreated = cur.getString(cur.getColumnIndex(COL_WPT_GROUP_DATE_CREATED));
                int creationType = cur.getInt(cur.getColumnIndex(COL_WPT_GROUP_CREATION_TYPE));

                wayPointGroup = new WayPointGroup(creationType);
                wayPointGroup.setDatabaseId(id);
                wayPointGroup.setName(groupName);
                wayPointGroup.setDateCreated(dateCreated);

                wayPointGroups.add(wayPointGroup);
            }

            cur.close();

            if (cur.isAfterLast()) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cur != null && ! cur.isClosed()) {
                cur.close();
            }

            db.endTransaction();
        }

        return wayPointGroups;
    }

    /**
     * Rebuilds each route with one extra query for the waypoints whose route_id equals the route's
     * _id, so N routes cost N+1 queries. Waypoints are filled column by column rather than through
     * the cursor constructor. Their toponym is set to 1 whatever value is stored, and their group
     * id is not read.
     */
    public RouteList getRoutes()
    {
        SQLiteDatabase db = getReadableDatabase();

        RouteList routeList = new RouteList();

        Route route;
        WayPoint wayPoint;

        db.beginTransaction();
        Cursor curRoutes = null;
        Cursor curWaypoints = null;

        try {
            curRoutes = db.query(TABLE_ROUTES, null, null, null, null, null, null);

            while (curRoutes.moveToNext())
            {
                int id            = curRoutes.getInt(curRoutes.getColumnIndex(COL_ROUTE_ID));
                String name       = curRoutes.getString(curRoutes.getColumnIndex(COL_ROUTE_NAME));
                // Any stored value above 0 counts as true, so the 1 or 0 that ContentValues writes
                // for a boolean reads back as true or false.
                boolean display   = curRoutes.getInt(curRoutes.getColumnIndex(COL_ROUTE_DISPLAY)) > 0;
                boolean selected  = curRoutes.getInt(curRoutes.getColumnIndex(COL_ROUTE_SELECTED)) > 0;
                int color         = curRoutes.getInt(curRoutes.getColumnIndex(COL_ROUTE_COLOR));

                route = new Route();

                route.setDatabaseId(id);
                route.setName(name);
                route.setDisplay(display);
                route.setSelected(selected);
                route.setColor(color);

                // curWaypoints is reassigned for every route and closed at the end of each pass.
                // The finally block only closes the one left open if an exception interrupts a
                // pass.
                curWaypoints = db.query(TABLE_WAYPOINTS, null, COL_WAYPOINT_ROUTE_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);

                while (curWaypoints.moveToNext())
                {
                    int wptId          = curWaypoints.getInt(curWaypoints.getColumnIndex(COL_WAYPOINT_ID));
                    String wptName     = curWaypoints.getString(curWaypoints.getColumnIndex(COL_WAYPOINT_NAME));
                    // Coordinates are stored as TEXT and parsed back with
                    // HelperUtils.getDoubleFromString. Altitude is then narrowed to float.
                    double latitude    = HelperUtils.getDoubleFromString(curWaypoints.getString(curWaypoints.getColumnIndex(COL_WAYPOINT_LATITUDE)));
                    double longitude   = HelperUtils.getDoubleFromString(curWaypoints.getString(curWaypoints.getColumnIndex(COL_WAYPOINT_LONGITUDE)));
                    float altitude     = (float) HelperUtils.getDoubleFromString(curWaypoints.getString(curWaypoints.getColumnIndex(COL_WAYPOINT_ALTITUDE)));
                    String description = curWaypoints.getString(curWaypoints.getColumnIndex(COL_WAYPOINT_DESCRIPTION));
                    int wptColor       = curWaypoints.getInt(curWaypoints.getColumnIndex(COL_WAYPOINT_COLOR));
                    boolean wptDisplay = curWaypoints.getInt(curWaypoints.getColumnIndex(COL_WAYPOINT_DISPLAY)) > 0;
                    boolean wptSelected = curWaypoints.getInt(curWaypoints.getColumnIndex(COL_WAYPOINT_SELECTED)) > 0;

                    wayPoint = new WayPoint();

                    wayPoint.setDatabaseId(wptId);
                    wayPoint.setName(wptName);
                    wayPoint.setLatitude(latitude);
                    wayPoint.setLongitude(longitude);
                    wayPoint.setAltitude(altitude);
                    wayPoint.setDescription(description);
                    wayPoint.setColor(wptColor);
                    wayPoint.setDisplay(wptDisplay);
                    wayPoint.setSelected(wptSelected);
                    wayPoint.setToponymType(1);

                    route.appendWayPoint(wayPoint);
                }

                curWaypoints.close();
                routeList.addRoute(route);
            }

            if (curRoutes.isAfterLast()) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (curRoutes != null && ! curRoutes.isClosed())
                curRoutes.close();
            if (curWaypoints != null && ! curWaypoints.isClosed())
                curWaypoints.close();

            db.endTransaction();
        }

        return routeList;
    }

    /**
     * Each track is rebuilt from its row and given exactly one segment holding all its points,
     * because trackpoints stores track_id but no segment number. A track saved by addTrack with
     * segments of 10, 5 and 5 points comes back as one segment of 20 points, in the order SQLite
     * returns them, since there is no ORDER BY. A track with no points still gets one empty
     * segment.
     */
    public TrackList getTracks()
    {
        SQLiteDatabase db = getReadableDatabase();

        TrackList trackList = new TrackList();

        Track track;
        TrackSegment trackSegment;
        TrackPoint trackPoint;

        db.beginTransaction();
        Cursor curTracks = null;
        Cursor curTrackpoints = null;

        try {
            curTracks = db.query(TABLE_TRACKS, null, null, null, null, null, null);

            while (curTracks.moveToNext())
            {
                track = new Track(curTracks);
                // The trackpoints query is keyed by whatever id the Track built from the row
                // reports, so that constructor must read _id for points to be found.
                int trackId = track.getDatabaseId();

                curTrackpoints = db.query(
                        TABLE_TRACKPOINTS,
                        null,
                        COL_TRACKPOINT_TRACK_ID + "=?",
                        new String[] { String.valueOf(trackId) },
                        null, null, null
                );

                trackSegment = new TrackSegment();
                track.appendSegment(trackSegment);

                while (curTrackpoints.moveToNext())
                {
                    trackPoint = new TrackPoint(curTrackpoints);
                    trackSegment.appendTrackPoint(trackPoint);
                }

                curTrackpoints.close();
                trackList.addTrack(track);
            }

            if (curTracks.isAfterLast()) {
                db.setTransactionSuccessful();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (curTracks != null && ! curTracks.isClosed())
                curTracks.close();
            if (curTrackpoints != null && ! curTrackpoints.isClosed())
                curTrackpoints.close();

            db.endTransaction();
        }

        return trackList;
    }

    /**
     * Inserts the route row, reads its new _id, then inserts each waypoint through
     * appendWayPointToRoute. Those inserts open nested transactions on the same connection. If any
     * of them fails, the outer transaction is never marked successful, and endTransaction rolls
     * back the route row and every waypoint already inserted. Returns false for a duplicate name,
     * a missing sequence row or any failed waypoint.
     */
    public boolean addRoute(Route route)
    {
        SQLiteDatabase db = getWritableDatabase();
        int routeId;

        ContentValues values = new ContentValues();
        values.put(COL_ROUTE_NAME, route.getName());
        values.put(COL_ROUTE_DISPLAY, route.getDisplay());
        values.put(COL_ROUTE_SELECTED, route.isSelected());
        values.put(COL_ROUTE_COLOR, route.getColor());

        db.beginTransaction();
        boolean success = false;

        try {
            // CONFLICT_IGNORE turns a duplicate route name into a -1 result instead of an
            // exception. That skips everything below and leaves success false.
            long rowId = db.insertWithOnConflict(TABLE_ROUTES, null, values, SQLiteDatabase.CONFLICT_IGNORE);

            if (rowId != -1)
            {
                // If we succeeded in adding the route to the database, we need to
                // retrieve the newly generated primary key id and assign it to our route object
                if (-1 != (routeId = getLargestRowIdFromTable(TABLE_ROUTES)))
                {
                    // This must be set before the loop, because appendWayPointToRoute writes
                    // route.getDatabaseId() into each waypoint's route_id.
                    route.setDatabaseId(routeId);
                    boolean errors = false;

                    // The loop stops at the first waypoint that fails to insert. Later waypoints
                    // are not inserted and their database ids are not set.
                    for (int i = 0; i < route.size() && !errors; i++) {
                        if (-1 == appendWayPointToRoute(route.at(i), route))
                            errors = true;
                    }

                    if (! errors)
                    {
                        db.setTransactionSuccessful();
                        success = true;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Works like addRoute for tracks: it inserts the row with CONFLICT_IGNORE, reads the new _id,
     * then writes the points of every segment, segment by segment, through appendTrackPointToTrack
     * under the same outer transaction. Unlike addRoute, the loops do not stop at a failed point,
     * so the remaining points are still inserted. Even so, errors keeps the outer transaction
     * unmarked, and everything is rolled back.
     */
    public boolean addTrack(Track track)
    {
        SQLiteDatabase db = getWritableDatabase();
        int trackId;

        ContentValues values = track.getContentValues();

        db.beginTransaction();
        boolean success = false;

        try {
            long rowId = db.insertWithOnConflict(TABLE_TRACKS, null, values, SQLiteDatabase.CONFLICT_IGNORE);

            if (rowId != -1)
            {
                // If we succeeded in adding the track to the database, we need to
                // retrieve the newly generated primary key id and assign it to our track object
                if (-1 != (trackId = getLargestRowIdFromTable(TABLE_TRACKS)))
                {
                    boolean errors = false;
                    // This must come before the loops, because appendTrackPointToTrack reads
                    // track.getDatabaseId() for each point's track_id.
                    track.setDatabaseId(trackId);
                    TrackSegment trackSegment;

                    for (int i = 0; i < track.size(); i++)
                    {
                        trackSegment = track.at(i);
                        for (int j = 0; j < trackSegment.size(); j++) {
                            if (-1 == appendTrackPointToTrack(trackSegment.at(j), track)) {
                                errors = true;
                            }
                        }
                    }

                    if (! errors)
                    {
                        db.setTransactionSuccessful();
                        success = true;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Inserts one group and stores its new _id on the object. Returns the insert's row id, or -1
     * when insertOrThrow throws, for example on a duplicate name, which is caught here as
     * SQLException.
     */
    public long addWayPointGroup(WayPointGroup wayPointGroup)
    {
        SQLiteDatabase db = getWritableDatabase();
        int wayPointGroupId;
        long rowId = -1;

        ContentValues values = new ContentValues();
        values.put(COL_WPT_GROUP_NAME,          wayPointGroup.getName());
        values.put(COL_WPT_GROUP_DATE_CREATED,  wayPointGroup.getDateCreated());
        values.put(COL_WPT_GROUP_CREATION_TYPE, wayPointGroup.getCreationType());

        db.beginTransaction();

        try  {
            rowId = db.insertOrThrow(TABLE_WAYPOINT_GROUPS, null, values);

            if (rowId != -1)
            {
                if (-1 != (wayPointGroupId = getLargestRowIdFromTable(TABLE_WAYPOINT_GROUPS)))
                {
                    wayPointGroup.setDatabaseId(wayPointGroupId);
                    db.setTransactionSuccessful();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return rowId;
    }

    /**
     * Checks whether a group with creation type 0 already exists for the date string that
     * WayPointGroup.createFormattedDate returns now. The match is exact string equality on
     * date_created, so only groups stored in the same format are found. Returns false if the query
     * fails.
     */
    public boolean dailyGroupCreated()
    {
        SQLiteDatabase db = getReadableDatabase();
        String dateCreated = WayPointGroup.createFormattedDate();
        // The "0" parameter matches the stored integer 0 because SQLite applies creation_type's
        // INTEGER affinity to it before comparing.
        String[] args = new String[] { dateCreated, String.valueOf(0) };
        Cursor cur = null;
        boolean exists = false;

        try {
            cur = db.query(
                    TABLE_WAYPOINT_GROUPS,
                    new String[] { COL_WPT_GROUP_DATE_CREATED },
                    COL_WPT_GROUP_DATE_CREATED + "=? AND " + COL_WPT_GROUP_CREATION_TYPE + "=?",
                    args, null, null, null, "1"
            );

            if (cur.moveToFirst()) {
                exists = true;
            }

            cur.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cur != null && ! cur.isClosed()) {
                cur.close();
            }
        }

        return exists;
    }

    /**
     * Inserts a standalone waypoint with toponyme set to 0 and route_id left at its default of 0.
     * That is why getWayPointList picks it up and getRoutes never does. Returns the insert's row
     * id, or -1 if insertOrThrow threw.
     */
    public long addWayPoint(WayPoint wayPoint)
    {
        SQLiteDatabase db = getWritableDatabase();
        int wayPointId;
        long rowId = -1;

        ContentValues values = new ContentValues();
        // Doubles go into TEXT columns, where SQLite stores their text form. Readers parse them
        // back from strings.
        values.put(COL_WAYPOINT_LATITUDE,    wayPoint.getLatitude());
        values.put(COL_WAYPOINT_LONGITUDE,   wayPoint.getLongitude());
        values.put(COL_WAYPOINT_ALTITUDE,    wayPoint.getAltitude());
        values.put(COL_WAYPOINT_NAME,        wayPoint.getName());
        values.put(COL_WAYPOINT_DESCRIPTION, wayPoint.getDescription());
        values.put(COL_WAYPOINT_COLOR,       wayPoint.getColor());
        values.put(COL_WAYPOINT_DISPLAY,     wayPoint.getDisplay());
        values.put(COL_WAYPOINT_SELECTED,    wayPoint.isSelected());
        values.put(COL_WAYPOINT_TOPONYME_TYPE, 0);
        values.put(COL_WAYPOINT_WPT_GROUP_ID, wayPoint.getGroupId());

        db.beginTransaction();

        try  {
            rowId = db.insertOrThrow(TABLE_WAYPOINTS, null, values);

            if (rowId != -1)
            {
                if (-1 != (wayPointId = getLargestRowIdFromTable(TABLE_WAYPOINTS)))
                {
                    wayPoint.setDatabaseId(wayPointId);
                    db.setTransactionSuccessful();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return rowId;
    }

    /**
     * Inserts one point under the track's current database id, so the track row should already be
     * stored. When addTrack calls this, its transaction nests inside addTrack's, and a -1 return
     * makes addTrack roll back.
     */
    public long appendTrackPointToTrack(TrackPoint trackPoint, Track track)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = trackPoint.getContentValues();
        values.put(COL_TRACKPOINT_TRACK_ID, track.getDatabaseId());

        long rowId = -1;
        db.beginTransaction();

        try  {
            rowId = db.insertOrThrow(TABLE_TRACKPOINTS, null, values);

            if (rowId != -1) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return rowId;
    }

    /**
     * Inserts one route waypoint with toponyme 1 and route_id set to the route's database id, then
     * copies the new _id onto the waypoint. Like the other single inserts it runs in its own
     * transaction, which nests when addRoute calls it. Returns -1 on failure.
     */
    public long appendWayPointToRoute(WayPoint wayPoint, Route route)
    {
        SQLiteDatabase db = getWritableDatabase();
        int wayPointId;
        long rowId = -1;

        ContentValues values = new ContentValues();
        values.put(COL_WAYPOINT_LATITUDE,    wayPoint.getLatitude());
        values.put(COL_WAYPOINT_LONGITUDE,   wayPoint.getLongitude());
        values.put(COL_WAYPOINT_ALTITUDE,    wayPoint.getAltitude());
        values.put(COL_WAYPOINT_NAME,        wayPoint.getName());
        values.put(COL_WAYPOINT_DESCRIPTION, wayPoint.getDescription());
        values.put(COL_WAYPOINT_COLOR,       wayPoint.getColor());
        values.put(COL_WAYPOINT_DISPLAY,     wayPoint.getDisplay());
        values.put(COL_WAYPOINT_SELECTED,    wayPoint.isSelected());
        values.put(COL_WAYPOINT_TOPONYME_TYPE, 1);
        values.put(COL_WAYPOINT_ROUTE_ID, route.getDatabaseId());

        db.beginTransaction();

        try  {
            rowId = db.insertOrThrow(TABLE_WAYPOINTS, null, values);

            if (rowId != -1)
            {
                // Reading sqlite_sequence inside the same transaction sees this insert, so the
                // sequence value is this row's _id. If the highest id ever used was 41, the insert
                // gets 42 and seq reads 42.
                if (-1 != (wayPointId = getLargestRowIdFromTable(TABLE_WAYPOINTS)))
                {
                    wayPoint.setDatabaseId(wayPointId);
                    db.setTransactionSuccessful();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return rowId;
    }

    /**
     * Deletes the track row and then, only if one was removed, all of its points; both deletes
     * commit together. Returns false when no track has that id, and trackpoints is left untouched.
     */
    public boolean removeTrack(Track track)
    {
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;

        db.beginTransaction();

        try {
            int count = db.delete(TABLE_TRACKS, COL_TRACK_ID + "=?", new String[] { String.valueOf(track.getDatabaseId()) });

            if (count > 0)
            {
                // Remove the associated trackpoints
                db.delete(TABLE_TRACKPOINTS, COL_TRACKPOINT_TRACK_ID + "=?", new String[] { String.valueOf(track.getDatabaseId()) });
                db.setTransactionSuccessful();
                success = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Deletes the route row and then every waypoint whose route_id matches it. Route ids start at
     * 1, so the second delete never touches standalone waypoints, whose route_id is 0. When
     * updateRoute calls this, the transaction nests inside the outer one.
     */
    public boolean removeRoute(Route route)
    {
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;

        db.beginTransaction();

        try {
            int count = db.delete(TABLE_ROUTES, COL_ROUTE_ID + "=?", new String[] { String.valueOf(route.getDatabaseId()) });

            if (count > 0)
            {
                // Remove the associated waypoints
                db.delete(TABLE_WAYPOINTS, COL_WAYPOINT_ROUTE_ID + "=?", new String[] { String.valueOf(route.getDatabaseId()) });
                db.setTransactionSuccessful();
                success = true;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Deletes one waypoint by _id without a transaction of its own. Returns the number of rows
     * removed, which is 0 or 1 because _id is the primary key. Deleting a route waypoint this way
     * leaves its route row in place.
     */
    public int removeWayPoint(WayPoint wayPoint)
    {
        SQLiteDatabase db = getWritableDatabase();

        int count = db.delete(TABLE_WAYPOINTS, COL_WAYPOINT_ID + "=?", new String[]{String.valueOf(wayPoint.getDatabaseId())});

        return count;
    }

    /**
     * Applies the given column values to the waypoint with this _id, so every key in cv must be a
     * waypoints column name. Returns the number of rows changed, which is 0 if the id does not
     * exist.
     */
    public int updateWayPoint(int wayPointId, ContentValues cv)
    {
        SQLiteDatabase db = getWritableDatabase();

        int numRowsAffected = db.update(TABLE_WAYPOINTS, cv, COL_WAYPOINT_ID + "=?", new String[] { String.valueOf(wayPointId)});

        return numRowsAffected;
    }

    /**
     * Writes every value the waypoint's getContentValues produces, and reports whether a row with
     * its database id changed.
     */
    public boolean updateWayPoint(WayPoint wayPoint)
    {
        int wayPointId = wayPoint.getDatabaseId();
        ContentValues cv = wayPoint.getContentValues();

        return updateWayPoint(wayPointId, cv) > 0;
    }

    /**
     * Replaces a route by deleting it with its waypoints and adding it again inside one outer
     * transaction. removeRoute and addRoute nest inside it, so if the add fails, the delete is
     * rolled back too. On success the route and each waypoint get new, larger ids, because
     * AUTOINCREMENT never reuses them: route 3 comes back as 8 when the highest route id ever used
     * was 7.
     */
    public boolean updateRoute(Route route)
    {
        SQLiteDatabase db = getWritableDatabase();
        boolean success = false;

        db.beginTransaction();

        try {
            boolean deletedRoute = removeRoute(route);
            boolean addedRoute = false;

            if (deletedRoute) {
                addedRoute = addRoute(route);
            }

            if (deletedRoute && addedRoute) {
                db.setTransactionSuccessful();
                success = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * Sets one column of one waypoint to a string value. SQLite affinity converts numeric strings
     * stored in INTEGER columns, so "1" written into display becomes the integer 1. The column
     * must exist in waypoints, or update throws SQLiteException, which is not caught here.
     */
    public boolean updateWayPointColumn(int wayPointId, String columnName, String value)
    {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = { String.valueOf(wayPointId) };
        ContentValues values = new ContentValues();
        values.put(columnName, value);

        int numRowsAffected = db.update(TABLE_WAYPOINTS, values, COL_WAYPOINT_ID + "=?", args);

        return numRowsAffected > 0;
    }

    public boolean updateWayPointColumn(WayPoint wayPoint, String columnName, String value)
    {
        int id = wayPoint.getDatabaseId();
        return updateWayPointColumn(id, columnName, value);
    }

    /**
     * Performs the same single-column update on routes, matched by the route's database id.
     * Returns false when no row has that id.
     */
    public boolean updateRouteColumn(Route route, String columnName, String value)
    {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = { String.valueOf(route.getDatabaseId()) };
        ContentValues values = new ContentValues();
        values.put(columnName, value);

        int numRowsAffected = db.update(TABLE_ROUTES, values, COL_ROUTE_ID + "=?", args);

        return numRowsAffected > 0;
    }

    /**
     * Performs the same update on tracks. Setting name to another track's name violates UNIQUE,
     * and update throws a constraint exception.
     */
    public boolean updateTrackColumn(Track track, String columnName, String value)
    {
        SQLiteDatabase db = getWritableDatabase();

        String[] args = { String.valueOf(track.getDatabaseId()) };
        ContentValues values = new ContentValues();
        values.put(columnName, value);

        int numRowsAffected = db.update(TABLE_TRACKS, values, COL_TRACK_ID + "=?", args);

        return numRowsAffected > 0;
    }

    /**
     * Never returns null. If the single session row exists, it is read into SessionValues. If the
     * table is empty, the row is first created from SessionValues.getDefaultContentValues(), and
     * the method then returns a SessionValues from its no-argument constructor instead of reading
     * the new row. A query failure also falls back to that constructor.
     */
    public SessionValues getSessionValues()
    {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        SessionValues sessionValues = null;

        try {
            cursor = db.query(TABLE_SESSION_EXTENSIONS, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                sessionValues = new SessionValues(cursor);
            }

            // This should only occur if for some reason,
            // the session_extensions was never initialized
            else {
                DLog.w(LOG_TAG, "table session_extensions was never initialized, now initializing...");
                // Creating the row here matters because updateSessionValue only updates. Without a
                // row, every update would change 0 rows.
                initializeSessionExtensionsTable(SessionValues.getDefaultContentValues());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (sessionValues == null) {
            DLog.w(LOG_TAG, "Returning default session values");
            sessionValues = new SessionValues();
        } else {
            DLog.w(LOG_TAG, "Returning retrieved session values");
        }

        return sessionValues;
    }

    /**
     * Updates one column of the row with _id 0 and returns the number of rows changed: 1 normally,
     * or 0 before getSessionValues or initializeSessionExtensionsTable has created the row. Values
     * that are not strings are converted with String.valueOf, so Integer 3 is written as "3"
     * (stored as 3 in an INTEGER column) and Double 45.5 as "45.5".
     */
    public int updateSessionValue(String columnName, Object value)
    {
        SQLiteDatabase db = getWritableDatabase();
        String[] arg = new String[] { String.valueOf(SESSION_EXTENSIONS_UNIQUE_ID) };

        if (! (value instanceof String)) {
            value = String.valueOf(value);
        }

        ContentValues values = new ContentValues();
        values.put(columnName, (String) value);
        int numRowsAffected = db.update(TABLE_SESSION_EXTENSIONS, values, COL_SESSION_EXTENSIONS_UNIQUE_ID + "=?", arg);

        return numRowsAffected;
    }

    /**
     * Sets _id to 0 in the caller's ContentValues, which it changes in place, then inserts. insert
     * returns -1 instead of throwing when the row already exists, so a second call leaves the
     * first row unchanged and returns -1.
     */
    public long initializeSessionExtensionsTable(ContentValues values)
    {
        SQLiteDatabase db = getWritableDatabase();
        long rowId = -1;

        values.put(COL_SESSION_EXTENSIONS_UNIQUE_ID, SESSION_EXTENSIONS_UNIQUE_ID);
        db.beginTransaction();

        try {
            rowId = db.insert(TABLE_SESSION_EXTENSIONS, null, values);

            if (rowId != -1) {
                db.setTransactionSuccessful();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return rowId;
    }

    /**
     * Reads the seq value SQLite keeps in sqlite_sequence for AUTOINCREMENT tables, which is the
     * largest _id ever assigned there. Callers use it right after their own insert, in the same
     * transaction, to learn the new row's id. Returns -1 when the table has no sequence row, as
     * for trackpoints, session_extensions, or an AUTOINCREMENT table before its first insert.
     */
    private int getLargestRowIdFromTable(String tableName)
    {
        SQLiteDatabase db = getReadableDatabase();
        int rowId = -1;

        Cursor cur = db.rawQuery("SELECT seq FROM sqlite_sequence WHERE name=?", new String[] { tableName });

        if (cur.moveToFirst()) {
            // seq is fetched as a string and parsed, so the id comes back as an int.
            rowId = Integer.valueOf(cur.getString(cur.getColumnIndex("seq")));
        }

        cur.close();
        return rowId;
    }
}
