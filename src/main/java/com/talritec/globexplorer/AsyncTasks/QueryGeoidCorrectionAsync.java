/*
 * Looks up the geoid height for the whole-degree cell that contains a position, on a background
 * thread, and passes it to a listener once the lookup finishes. Results are kept in a static list
 * that every instance shares, so a cell that is already in the list is answered without a database
 * query.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.GeoidHeightQueryResult;

import java.util.ArrayList;
import java.util.List;

public class QueryGeoidCorrectionAsync extends AsyncTask<Void, Void, Void> {

    private static final String LOG_TAG = "QueryGeoidCorrectionAsync";

    /**
     * Shared by all instances for the life of the process. Entries are added here but never
     * removed.
     */
    private static final List<GeoidHeightQueryResult> cachedResults = new ArrayList<>();

    private final int latitude;
    private final int longitude;
    /**
     * Uses the same -9999 value that getGeoidHeight returns when it finds no row.
     */
    private double geoidCorrection = -9999.0;

    private final OnCompleteListener listener;

    //================================================================================
    // CONSTRUCTORS
    //================================================================================

    public QueryGeoidCorrectionAsync(double latitude, double longitude, OnCompleteListener listener) {
        // The casts truncate toward zero, e.g. 45.9 becomes 45 and -1.7 becomes -1, so every
        // position in one degree cell shares a single cache entry.
        this.latitude = (int)latitude;
        this.longitude = (int)longitude;
        this.listener = listener;
    }

    //================================================================================
    // OVERRIDDED METHODS
    //================================================================================

    @Override
    protected Void doInBackground(Void... voids) {
        List<GeoidHeightQueryResult> list = cachedResults;

        GeoidHeightQueryResult result = GeoidHeightQueryResult.getResult(list, latitude, longitude);

        if(result == null) { // If no cached value found, then query the gdb
            geoidCorrection = GlobeXplorerApplication.getGeoidCorrectionDatabase().getGeoidHeight(latitude, longitude);
            // A not-found result of -9999 is cached as well, so later lookups of that cell return
            // -9999 without querying again.
            list.add(new GeoidHeightQueryResult(latitude, longitude, geoidCorrection)); // Adds the result to the cache
        } else
            geoidCorrection = result.getGeoidHeight();

        return null;
    }

    @Override
    protected void onPostExecute(Void o) {
        super.onPostExecute(o);
        // onPostExecute runs on the UI thread, and the listener passed to the constructor must not
        // be null.
        listener.onComplete(geoidCorrection);
    }

    //================================================================================
    // LISTENER INTERFACE
    //================================================================================

    public interface OnCompleteListener {
        void onComplete(double result);
    }
}
