/*
 * Converts a saved route response in GeoJSON form into a GPX file on a background thread. The
 * track color is read from preferences in onPreExecute on the UI thread. doInBackground loads the
 * whole file, takes the first route's coordinate list, builds a single-segment track named after
 * the file, and exports it to GPX_PATH. Its result is kept in gpxCreated, which onPostExecute only
 * logs. IO and JSON errors are printed and leave gpxCreated false.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.graphics.Color;
import android.os.AsyncTask;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGpxFromOsrmGeojsonFileAsync extends AsyncTask<File, Void, Void> {

    private static final String TAG = "CreateGpxFromOsrmGeojsonFileAsync";
    /**
     * Built only when at least one coordinate was read.
     */
    private TrackList navigationRoute = null;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    boolean gpxCreated = false;
    int trackColor;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        trackColor =  GlobeXplorerApplication.getPreferences().getInt("prefs_trackColor", Color.RED);
    }

    @Override
    protected Void doInBackground(File... file) {

        // Only the first argument is used. A path that is not a regular file skips all work and
        // leaves gpxCreated false.
        File geoJsonFile = file[0];
        if (geoJsonFile.isFile()) {

            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(geoJsonFile)));

                String line;
                StringBuffer jsonSb = new StringBuffer();
                JSONObject osrmJsonObject;
                while((line = br.readLine()) != null)
                {
                    // readLine strips line terminators, so a newline is added back before the
                    // whole text is parsed at once.
                    jsonSb.append(line + "\n");
                    DLog.d("Json line: ", "> " + line);
                }

                osrmJsonObject = new JSONObject(jsonSb.toString());

                // getString throws JSONException if "code" is missing, which the catch below
                // handles. Any other code value skips conversion without an error.
                if (osrmJsonObject.getString("code").equalsIgnoreCase("Ok")) { // OSRM result status is OK

                    // Only the first entry of "routeList" is converted; further routes are
                    // ignored.
                    JSONArray coordinates = osrmJsonObject.getJSONArray("routeList").getJSONObject(0).getJSONObject("geometry").getJSONArray("coordinates");

                    TrackSegment trackSegment = new TrackSegment();
                    for (int i = 0; i < coordinates.length(); i++) {
                        // each coordinate is "[lng,lat]"
                        String coordinateToChar = coordinates.get(i).toString().replaceAll("\\[|\\]", "");
                        String[] coordinatesArray = coordinateToChar.split(",");

                        double trackPointLng = HelperUtils.getDoubleFromString(coordinatesArray[0]);
                        double trackPointLat = HelperUtils.getDoubleFromString(coordinatesArray[1]);

                        // A -1 result is only logged; the point is still appended with that value.
                        if (trackPointLng == -1 || trackPointLat == -1)
                            DLog.e(TAG, "Error parsing lat and/or lng from JSONObject : " + coordinateToChar);

                        // TrackPoint takes latitude first, which reverses the longitude-first
                        // order of the coordinate pair.
                        TrackPoint trackPoint = new TrackPoint(trackPointLat, trackPointLng, -9999); //'-9999' equals to no value altitude
                        trackSegment.appendTrackPoint(trackPoint);
                    }

                    if (trackSegment.size() > 0) {
                        Track navigationRouteTrack = new Track();
                        String routeName = geoJsonFile.getName();
                        // The name is the text before the first dot, e.g. "route.osrm.json" gives
                        // track "route" and file "route.gpx".
                        navigationRouteTrack.setName(routeName.split("\\.")[0]);
                        navigationRouteTrack.appendSegment(trackSegment);
                        navigationRouteTrack.setColor(trackColor);
                        navigationRoute = new TrackList();
                        navigationRoute.addTrack(navigationRouteTrack);

                        String gpxFileName = routeName.split("\\.")[0] + ".gpx";

                        GPXContainer gpxConverter = new GPXContainer();
                        // Marks the single track as selected before the list is handed to the
                        // converter.
                        navigationRoute.selectAll();
                        gpxConverter.setTrackList(navigationRoute);
                        gpxCreated = gpxConverter.exportTracksToGPX(Constants.GPX_PATH + "/" + gpxFileName, true);
                    }
                }
            } catch (IOException | JSONException e) {
                // On failure gpxCreated keeps its false default.
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream whether parsing succeeded or threw.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The outcome is only logged; no caller is notified.
        if (gpxCreated) {
            DLog.d(TAG, "All is good !!");
        }
        else {
            DLog.d(TAG, "Something went wrong !");
        }
    }
}
