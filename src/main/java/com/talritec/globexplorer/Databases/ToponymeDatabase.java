/*
 * Stores places and departments in a local SQLite database and searches place names in two ways. A
 * place keeps its coordinates as text and a department number, which getPlaceWhere turns into a
 * Department object through getDepartment. getFilteredPlaceCursor returns an open cursor over name
 * matches. getNearestPlaces builds a name filter, computes the distance to every matching row,
 * keeps the nbResults nearest ids, and reloads each one as a full Place through getPlaceWhere. The
 * two search methods are synchronized on the instance; the single-row lookups are not.
 */
package com.talritec.globexplorer.Databases;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.provider.BaseColumns;

import com.talritec.globexplorer.Models.Database.Toponyme.Department;
import com.talritec.globexplorer.Models.Database.Toponyme.Place;
import com.talritec.globexplorer.Utils.DLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToponymeDatabase extends SQLiteOpenHelper {

    private static final String LOG_TAG = "ToponymeDatabase";

    //================================================================================
    // CONSTANTS
    //================================================================================

    public static final String DATABASE_NAME = "toponymes_gps_globe.db";
    public static final int VERSION = 1;

    /* TABLES NAMES */
    public static final String TABLE_PLACES = "places";
    public static final String TABLE_DEPARTMENTS = "departments";

    /* COLUMNS OF THE PLACES TABLE */
    public static final String COL_PLACE_ID = BaseColumns._ID;
    public static final String COL_PLACE_NAME = "name";
    public static final String COL_PLACE_DEPARTMENT_NUMBER = "department_number";
    public static final String COL_PLACE_ZONE = "zone";
    public static final String COL_PLACE_TYPE = "type";
    public static final String COL_PLACE_LATITUDE = "latitude";
    public static final String COL_PLACE_LONGITUDE = "longitude";

    /* COLUMNS OF THE DEPARTMENTS TABLE */
    public static final String COL_DEPARTMENT_ID = BaseColumns._ID;
    public static final String COL_DEPARMENT_NAME = "name";
    public static final String COL_DEPARMENT_NUMBER = "number";

    //================================================================================
    // CONSTRUCTORS
    //================================================================================

    public ToponymeDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    //================================================================================
    // OVERRIDDED METHODS
    //================================================================================

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Coordinates are TEXT columns, so every reader parses them with Double.parseDouble and
        // has to handle null or malformed values. Zone defaults to -1 when no value is given. The
        // NOCASE collation makes equality tests and sorting on name case-insensitive for ASCII
        // letters.
        String placesCreationQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_PLACES + " ("
                + COL_PLACE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_PLACE_DEPARTMENT_NUMBER + " INTEGER, "
                + COL_PLACE_ZONE + " INTEGER DEFAULT -1, "
                + COL_PLACE_NAME + " TEXT COLLATE NOCASE, "
                + COL_PLACE_TYPE + " TEXT, "
                + COL_PLACE_LATITUDE + " TEXT, "
                + COL_PLACE_LONGITUDE + " TEXT"
                + ")";

        // UNIQUE on number allows at most one row per department number, so the LIMIT 1 in
        // getDepartment drops nothing.
        String departmentsCreationQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_DEPARTMENTS + " ("
                + COL_DEPARTMENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_DEPARMENT_NAME + " TEXT, "
                + COL_DEPARMENT_NUMBER + " INTEGER UNIQUE"
                + ")";

        // onCreate runs only when the database file is first created. IF NOT EXISTS makes a
        // repeated run harmless.
        sqLiteDatabase.execSQL(placesCreationQuery);
        sqLiteDatabase.execSQL(departmentsCreationQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    //================================================================================
    // PUBLIC METHODS
    //================================================================================

    /**
     * Query the database for the places whose name matches the search terms
     *
     * @param terme The literal search to perform.
     * @param nbResults The maximum number of rows to return.
     *
     * @return A cursor over the id, department number, name and type of the matching places, or null on error
     */
    public synchronized Cursor getFilteredPlaceCursor(String terme, int nbResults) {
        SQLiteDatabase database = getReadableDatabase();

        String wheres = "";
        List<String> args = new ArrayList<>();

        // Splits on single spaces. String.split drops trailing empty pieces, so "paris " is one
        // term, while a double space inside the text yields empty words that the loop skips.
        String[] terms = terme.split(" ");

        // A single term becomes a prefix match, e.g. "Par" binds "Par%". An empty string binds
        // "%", which matches every name up to the limit.
        if(terms.length == 1) {
            wheres += COL_PLACE_NAME + " LIKE ? ";
            args.add(terms[0].trim() + "%");
        }
        else {
            StringBuilder builder = new StringBuilder();
            // The first non-empty word must start the name, and each later word may appear
            // anywhere in it. For example, "saint mal" gives name LIKE 'saint%' AND name LIKE
            // '%mal%'. Words are not reordered, so the first word typed is always the anchored
            // one.
            for(String word: terms) {

                word = word.trim();

                if(!word.isEmpty()) {
                    if(builder.length() == 0) {
                        // Each clause ends with a space so that the next AND, or the final LIMIT,
                        // stays a separate token.
                        builder.append(COL_PLACE_NAME + " LIKE ? ");
                        args.add(word + "%");
                    }
                    else {
                        builder.append("AND " + COL_PLACE_NAME + " LIKE ? ");
                        args.add("%" + word + "%");
                    }
                }
            }
            wheres += builder.toString();
        }

        // Only the words are bound as arguments; nbResults is an int and is concatenated directly
        // after LIMIT.
        String query = "SELECT " + COL_PLACE_ID + "," + COL_PLACE_DEPARTMENT_NUMBER +"," + COL_PLACE_NAME + "," + COL_PLACE_TYPE + " FROM " + TABLE_PLACES + " WHERE " + wheres + "LIMIT " + nbResults;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, args.toArray(new String[0]));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The cursor is returned open, and the caller must close it. A null return means the query
        // threw an SQLException.
        return cursor;
    }

    /**
     * Query the database with the provided "where" clause for a unique Place instance
     *
     * @param selection The selection to query the database with, formatted.
     * @param selectionArgs The arguments matching the selection to query the database with
     *
     * @return A unique place instance matching the filters. If no place found, returns null
     */
    public Place getPlaceWhere(String selection, String[] selectionArgs) {

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;

        Place place = null;

        try {

            String table = TABLE_PLACES;
            // A null columns array selects every column, which the getColumnIndexOrThrow calls
            // below depend on.
            String[] columns = null;
            String groupBy = null;
            String having = null;
            String sortBy = null;
            String limit = "1";

            cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, sortBy, limit);

            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_PLACE_ID));
                int departmentNumber = cursor.getInt(cursor.getColumnIndexOrThrow(COL_PLACE_DEPARTMENT_NUMBER));
                // Runs a second query while this cursor is still open. The department is null when
                // no department row has this number.
                Department department = getDepartment(departmentNumber);
                String name = cursor.getString(cursor.getColumnIndexOrThrow(COL_PLACE_NAME));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(COL_PLACE_TYPE));

                // -1.0 is kept when the text is null (parseDouble then throws
                // NullPointerException) or is not a number, so a place with bad coordinates still
                // loads.
                double latitude = -1.0f;
                try {
                    latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(COL_PLACE_LATITUDE)));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                double longitude = -1.0f;
                try {
                    longitude = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(COL_PLACE_LONGITUDE)));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                place = new Place().withId(id).withDepartment(department).withName(name).withType(type).withLatitude(latitude).withLongitude(longitude);
            }

        } catch(SQLException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when an SQLException was caught.
            if(cursor != null)
                cursor.close();
        }
        return place;
    }

    /**
     * @param number The department's number to look for
     *
     * @return The department's instance matching the number, otherwise null
     */
    public Department getDepartment(int number) {

        SQLiteDatabase database = getReadableDatabase();

        Department department = null;

        Cursor cursor = null;
        try {

            String table = TABLE_DEPARTMENTS;
            String[] columns = null;
            String selection = COL_DEPARMENT_NUMBER + "=?";
            String[] selection_args = {String.valueOf(number)};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = "1";

            cursor = database.query(table, columns, selection, selection_args, groupBy, having, orderBy, limit);

            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(COL_DEPARMENT_NAME));
                department = new Department(name, number);
            }

        } catch(SQLException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return department;
    }

    /**
     * From a literal search query, the method will query the database for the nearest places from the provided coordinates
     *
     * @param terme The literal search to perform.
     * @param nbResults The number of result to return.
     * @param latitude The latitude coordinate of the user.
     * @param longitude The longitude coordinate of the user.
     *
     * @return A list of the nearest Place instances matching the provided coordinates, or null on error.
     */
    public synchronized List<Place> getNearestPlaces(String terme, int nbResults, double latitude, double longitude) {

        SQLiteDatabase database = getReadableDatabase();

        String query = null;
        List<String> args = new ArrayList<>();

        long lTime = System.currentTimeMillis();

        // The split is used only to count the words and to take the last one; the LIKE patterns
        // are built from the whole terme.
        String[] terms = terme.split(" ");

        /* Create a string composed of the terme where space are replaced by '-' char */
        String termeWithDash = terme.replace(" ", "-");
        // The two variants let one search match names written with either dashes or spaces, e.g.
        // "saint malo" is tried both as "saint-malo" and as "saint malo".
        String termeWithoutDash = terme.replace("-", " ");

        // One term means terme contains no space, so termeWithDash equals terme and only the
        // dash-to-space variant differs from it.
        if(terms.length == 1) {

            String wheres = "";
            // Queries longer than five characters match anywhere in the name; shorter ones match
            // only at its start. For example, "lo" gives 'lo%' but "bretagne" gives '%bretagne%'.
            if(terme.length() > 5) {

                wheres += COL_PLACE_NAME + " LIKE ?"
                        + " OR " + COL_PLACE_NAME + " LIKE ?";
                args.add("%" + termeWithDash + "%");
                args.add("%" + termeWithoutDash + "%");

            } else {

                wheres += COL_PLACE_NAME + " LIKE ?"
                        + " OR " + COL_PLACE_NAME + " LIKE ?";
                args.add(termeWithDash + "%");
                args.add(termeWithoutDash + "%");
            }

            query = "SELECT " + COL_PLACE_ID + "," + COL_PLACE_LATITUDE +"," + COL_PLACE_LONGITUDE + " FROM " + TABLE_PLACES + " WHERE " + wheres;

        } else {

            int bonusDepNumber = -1;
            try {

                // A numeric last word is read as a department number, e.g. "saint malo 35" gives
                // 35. A last word of "-1" cannot be told apart from having no number, because -1
                // is the marker for that case.
                bonusDepNumber = Integer.parseInt(terms[terms.length - 1]);

            } catch (NumberFormatException e) {
                // The last term is not a department number
            }

            if(bonusDepNumber == -1) { /* If no department number is set in the terme string */

                String wheres = "";
                if(terme.length() > 5) {

                    wheres += COL_PLACE_NAME + " LIKE ?"
                            + " OR " + COL_PLACE_NAME + " LIKE ?";
                    args.add("%" + termeWithDash + "%");
                    args.add("%" + termeWithoutDash + "%");

                } else {

                    wheres += COL_PLACE_NAME + " LIKE ?";
                    wheres += " OR " + COL_PLACE_NAME + " LIKE ?";
                    args.add(termeWithDash + "%");
                    args.add(termeWithoutDash + "%");
                }

                query = "SELECT " + COL_PLACE_ID + "," + COL_PLACE_LATITUDE +"," + COL_PLACE_LONGITUDE + " FROM " + TABLE_PLACES + " WHERE " + wheres;

            } else { /* A department number was set by the user as the last term */

                String wheres = "";
                // Accounts for the single separator character that sits before the department
                // number.
                int depNameOffset = 1;

                if(terme.length() > 5) {


                    // In SQL, AND binds tighter than OR, so each name pattern is paired with its
                    // own department condition. The number is concatenated rather than bound, and
                    // it can only be an integer because it comes from parseInt.
                    wheres += COL_PLACE_NAME + " LIKE ? AND "
                            + COL_PLACE_DEPARTMENT_NUMBER + "=" + bonusDepNumber
                            + " OR " + COL_PLACE_NAME + " LIKE ? AND "
                            + COL_PLACE_DEPARTMENT_NUMBER + "=" + bonusDepNumber;
                    // Removes the last word and its separator. For "saint malo 35" (13 characters)
                    // the cut is at 13 - 1 - 2 = 10, which leaves "saint-malo" and "saint malo".
                    args.add("%" + termeWithDash.substring(0, termeWithDash.length() - depNameOffset - terms[terms.length - 1].length()) + "%");
                    args.add("%" + termeWithoutDash.substring(0, termeWithoutDash.length() - depNameOffset - terms[terms.length - 1].length()) + "%");


                } else {

                    // The five-character test counts the department number too, so "lo 35" takes
                    // this branch and matches names starting with "lo" in department 35.
                    wheres += COL_PLACE_NAME + " LIKE ? AND "
                            + COL_PLACE_DEPARTMENT_NUMBER + "=" + bonusDepNumber;
                    args.add(termeWithDash.substring(0, termeWithDash.length() - depNameOffset - terms[terms.length - 1].length()) + "%");

                    wheres += " OR " + COL_PLACE_NAME + " LIKE ? AND "
                            + COL_PLACE_DEPARTMENT_NUMBER + "=" + bonusDepNumber;
                    args.add(termeWithoutDash.substring(0, termeWithoutDash.length() - depNameOffset - terms[terms.length - 1].length()) + "%");
                }

                DLog.e(LOG_TAG, "C - Time elapsed = " + (System.currentTimeMillis() - lTime));

                query = "SELECT " + COL_PLACE_ID + "," + COL_PLACE_LATITUDE +"," + COL_PLACE_LONGITUDE  + " FROM " + TABLE_PLACES + " WHERE " + wheres;
            }
        }

        Cursor cursor = null;
        try {
            // The query has no LIMIT, so every matching row is read. The count of results is cut
            // down afterwards by distance.
            cursor = database.rawQuery(query, args.toArray(new String[0]));

            // Location.distanceBetween writes the distance in meters into results[0].
            float results[] = new float[1];
            List<Float> distances = new ArrayList<>(nbResults);
            List<Integer> ids = new ArrayList<>(nbResults);
            // Holds the distance of every id that was ever kept, including ones replaced later.
            // Only ids still kept are looked up afterwards.
            Map<Integer, Float> distanceMap = new HashMap<>();

            while(cursor.moveToNext()) {
                try {

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_PLACE_ID));
                    double x = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(COL_PLACE_LATITUDE)));
                    double y = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow(COL_PLACE_LONGITUDE)));

                    Location.distanceBetween(latitude, longitude, x, y, results);

                    // Fills the list up to nbResults ids, then replaces the farthest kept id
                    // whenever a row is nearer. For example, with nbResults 2 and kept distances
                    // of 500 m and 1200 m, a row at 800 m replaces the 1200 m entry. The kept list
                    // is scanned for each row, so the cost grows with rows times nbResults. With
                    // nbResults 0 nothing is kept and an empty list is returned.
                    if(distances.size() < nbResults) {
                        distances.add(results[0]);
                        ids.add(id);
                        distanceMap.put(id, results[0]);
                    } else {

                        /* Replace the farthest kept place if this one is nearer */
                        float biggestDistance = 0.0f;
                        int biggestDistanceIndex = 0;

                        for(int t = 0; t < distances.size(); t++) {
                            if(distances.get(t) > biggestDistance) {
                                biggestDistance = distances.get(t);
                                biggestDistanceIndex = t;
                            }
                        }

                        if(results[0] < biggestDistance) {
                            distances.set(biggestDistanceIndex, results[0]);
                            ids.set(biggestDistanceIndex, id);
                            distanceMap.put(id, results[0]);
                        }
                    }

                } catch (NumberFormatException | NullPointerException e) {
                    // Rows whose coordinates are null or not numbers are skipped.
                    e.printStackTrace();
                }
            }

            /* Close the cursor */
            cursor.close();

            // Each kept id is reloaded in full through getPlaceWhere, which also queries the
            // department, so every result costs two more queries.
            List<Place> places = new ArrayList<>();
            for(int id: ids) {
                Place place = getPlaceWhere(COL_PLACE_ID + "=?", new String[]{String.valueOf(id)});
                if(place != null)
                    try {
                        float distance = distanceMap.get(id);
                        place.setDistance(distance);
                        places.add(place);
                    } catch (NullPointerException e) {
                        // silent fail
                    }
            }

            // The kept ids are ordered by replacement slot, not by distance, so this sort with
            // Place.distanceComparator sets the order of the returned list.
            Collections.sort(places, Place.distanceComparator);

            return places;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }

        // Reached only when an SQLException was caught.
        return null;
    }
}
