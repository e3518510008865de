/*
 * Requests routes from one or more routing URLs on a background thread and turns the routes in
 * each JSON reply into secondary tracks for the listener. onPreExecute checks account
 * verification, profile permission and primary-device status, and stores the first failure in
 * error. doInBackground skips all network work while that error is set. Otherwise it fetches each
 * URL in turn and passes every HTTP 200 reply whose code is Ok to readJsonObject, which adds
 * tracks to the shared tracks list. Failed replies replace error without stopping the loop, while
 * thrown exceptions end it. onPostExecute then reports either the error or the collected tracks.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.OverTrack.RoutingApiManager;
import com.talritec.globexplorer.Models.OverTrack.OverTrackUser;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Utils.HelperUtils;
import com.talritec.globexplorer.Utils.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchRouteAsync extends AsyncTask<Void, Void, Void>{
    private static final String TAG = "FetchRouteAsync";
    private final int READ_TIMEOUT = 30000;//Value is in milliseconds
    private final int CONNECT_TIMEOUT = 30000;//Value is in milliseconds
    /**
     * Created in onPreExecute, so doInBackground and onPostExecute rely on it being non-null; each
     * later failure replaces it with a new Error, so only the last failure is reported.
     */
    private Error error;
    /**
     * Read once from preferences before the background work starts and applied to every track
     * built in readJsonObject.
     */
    private int trackColor;
    private EventListener3 eventListener3;
    private String responseMessage;
    /**
     * Overwritten for each route in readJsonObject and copied into that route's Track, so after
     * the run it holds the last parsed route's value.
     */
    private double distance = 0;
    /**
     * HTTP status of the most recently requested URL; stays -1 if no response code was read.
     */
    private int status = -1;
    private List<String> urls;
    /**
     * Stays null until the first route with at least one usable point is parsed, then accumulates
     * tracks across all URLs.
     */
    private TrackList tracks;
    private OsrmResponseCode osrmResponseCode;
    private boolean privateServerError = false;
    private String privateServerErrorMsg;
    private boolean socketTimeoutException = false;
    private boolean jsonException = false;
    private boolean fileNotFoundException = false;
    private Route customRoute = null;

    public enum OsrmResponseCode {
        Ok,
        InvalidUrl,
        InvalidService,
        InvalidVersion,
        InvalidOptions,
        InvalidQuery,
        InvalidValue,
        NoSegment,
        TooBig,
        NoRoute
    }

    /**
     * The list reference is stored as given; a null list is accepted here and reported as
     * TYPE_URL_IS_NULL when the task runs.
     */
    public FetchRouteAsync(EventListener3 listener, List<String> urlString){
        eventListener3 = listener;
        this.urls = urlString;
    }

    /**
     * Returns the same task so the call can be chained after the constructor.
     */
    public FetchRouteAsync setCustomRoute(Route route) {
        customRoute = route;
        return this;
    }

    /**
     * When a listener is set, onTaskPostExecute is always followed by exactly one of
     * onTracksLoaded or onError.
     */
    public interface EventListener3 {
        void onTaskPreExecute();
        void onTaskPostExecute();
        void onTracksLoaded(TrackList tracks);
        void onError(Error error);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        error = new Error();
        error.setType(Error.TYPE_NONE);

        // The second argument is the fallback used when the preference has never been set.
        trackColor = GlobeXplorerApplication.getPreferences().getInt("prefs_overTrackColor", -1703810);

        // Only the first failing check is recorded, so an unverified account hides any profile or
        // device problem.
        if (!GlobeXplorerApplication.getPreferences().getBoolean("prefs_accountVerified", false)) {
            error.setType(Error.TYPE_ACCOUNT_NOT_VERIFIED);
        } else if (!OverTrackUser.getInstance().canUseProfileWithId(RoutingApiManager.getSelectedProfileId())) {
            error.setType(Error.TYPE_PROFILE_NOT_ALLOWED_WITH_SUBSCRIPTION);
        } else if (!OverTrackUser.getInstance().isCurrentDevicePrimary()) {
            error.setType(Error.TYPE_DEVICE_NOT_PRIMARY);
        }

        if (error.getType() == Error.TYPE_NONE) {
            Logger.info(TAG + " onPreExecute no errors");
        } else {
            Logger.info(TAG + " onPreExecute error.type = " + error.getType());
        }

        if (eventListener3 != null){
            eventListener3.onTaskPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // Do not call routing if some error occurred.
        if (error.getType() != Error.TYPE_NONE) {
            return null;
        }

        // Return with error if no urls set
        if (urls == null) {
            error = new Error();
            error.setType(Error.TYPE_URL_IS_NULL);
            return null;
        }

        HttpURLConnection  connection = null;
        InputStream        stream     = null;
        BufferedReader     reader     = null;

        String response;

        try {
            // URLs are tried one after another; a bad status or a non-Ok code does not stop the
            // loop, but any exception caught below skips all remaining URLs.
            for (int i = 0; i < urls.size(); i++) {
                // Release what the previous URL opened before opening the next one.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    reader = null;
                    stream = null;
                }
                URL url = new URL(urls.get(i));
                connection = (HttpURLConnection) url.openConnection();

                // Timeouts must be set before the connection is made, which happens when the
                // response message is requested on the next line; each waits 30 seconds.
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                responseMessage = connection.getResponseMessage();

                // Retrieve the response code
                int responseCode = connection.getResponseCode();
                status = responseCode;

                // Check the connection status
                if (responseCode == 200 || responseCode == 400) {
                    // if response code 200 or 400, read the data into the string

                    if (status == 200){
                        stream = connection.getInputStream();
                    } else {
                        stream = connection.getErrorStream();
                    }
                    if (stream == null) {
                        // No body to read, so the status is kept as connectionResCode.
                        error = new Error(responseCode);
                        continue;
                    }
                    reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuilder buffer = new StringBuilder();
                    String line;

                    // Lines are joined with newlines so the whole body is parsed as one JSON text.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }

                    // Create response JSONObject from buffer
                    JSONObject jsonObj = new JSONObject(buffer.toString());

                    // getString throws JSONException when the code field is absent, which ends the
                    // loop through the catch below.
                    response = jsonObj.getString("code");


                    // The Ok match ignores case but valueOf below is exact: a 400 body with code
                    // NoRoute gives an OSRM error, while noroute matches no constant and becomes
                    // an exception error. A 200 reply with a non-Ok code is also stored as an OSRM
                    // error.
                    if (status == 200 && OsrmResponseCode.Ok.name().equalsIgnoreCase(response)) {
                        // Parse response JSONObject to update the Track List
                        readJsonObject(jsonObj);
                    } else {
                        try {
                            OsrmResponseCode osrmResCode = OsrmResponseCode.valueOf(response);
                            error = new Error(osrmResCode);
                        } catch (IllegalArgumentException e) {
                            error = new Error(e);
                        }
                    }
                } else {
                    error = new Error(responseCode);
                }
            }
        } catch (SocketTimeoutException e1) {
            socketTimeoutException = true;
            error = new Error(e1);
            e1.printStackTrace();
        } catch (JSONException e1) {
            error = new Error(e1);
            jsonException = true;
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            error = new Error(e1);
            fileNotFoundException = true;
            e1.printStackTrace();
        } catch (IOException e) {
            error = new Error(e);
            e.printStackTrace();
        } finally {
            // Releases the last URL's resources; those of earlier URLs were released at the top of
            // the next iteration.
            if (connection != null) {
                connection.disconnect();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Walks routes[i].geometry.coordinates and turns each route into one Track with a single
     * segment. A JSONException here is caught locally, so tracks added before it stay in the list
     * while error is set, and the URL loop continues.
     */
    private void readJsonObject(JSONObject jsonObj) {
        try {
            JSONArray routesJsonArray = jsonObj.getJSONArray("routes");

            int i = 0;

            TrackSegment trackSegment;
            Track route;

            // -9999 marks a missing value: a coordinate array with fewer than two numbers keeps it
            // and is skipped by the test below.
            double xCoordinate = -9999;
            double yCoordinate = -9999;

            while (i<routesJsonArray.length()){
                trackSegment = new TrackSegment();
                distance = routesJsonArray.getJSONObject(i).getDouble("distance");

                JSONArray coordinatesArr = routesJsonArray.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates");
                int j = 0;

                while (j<coordinatesArr.length()){
                    JSONArray coord = coordinatesArr.getJSONArray(j);
                    xCoordinate = -9999;
                    yCoordinate = -9999;

                    if (coord.length() >= 2) {
                        xCoordinate = coord.getDouble(0);
                        yCoordinate = coord.getDouble(1);
                    }

                    if (yCoordinate != -9999 && xCoordinate != -9999){
                        // The second array element is passed first and the first element second;
                        // the third argument reuses the -9999 marker.
                        TrackPoint point = new TrackPoint(yCoordinate, xCoordinate, -9999f);
                        trackSegment.appendTrackPoint(point);
                    }

                    ++j;
                }

                // A route whose coordinates are all unusable yields no track; if every route is
                // like this, tracks stays null.
                if (trackSegment.size() > 0) {
                    route = new Track();
                    route.setDistance(distance);
                    route.setFromOverTrack(true);
                    route.setAllTrackPointsTimestampNow();
                    // The name is derived from the application's current track list, not from the
                    // tracks built in this task.
                    route.setName(HelperUtils.createTrackName(GlobeXplorerApplication.getTrackList()));
                    route.appendSegment(trackSegment);

                    if (tracks == null) {
                        tracks = new TrackList();
                    }

                    tracks.addTrack(route);
                    route.setColor(trackColor);
                    route.setIsSecondary(true);
                }
                ++i;
            }
        } catch (JSONException e) {
            error = new Error(e);
            jsonException = true;
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A stored error takes precedence, even if another URL already loaded tracks.
        if (error.getType() == Error.TYPE_NONE) {
            Logger.info(TAG + " onPostExecute no error");
        } else {
            Logger.error(TAG + "  " + error.getLogString());
        }

        if (eventListener3 != null){
            eventListener3.onTaskPostExecute();

            if (error.getType() != Error.TYPE_NONE) {
                eventListener3.onError(error);
            } else if (tracks != null && tracks.size() > 0) {
                eventListener3.onTracksLoaded(tracks);
            } else {
                eventListener3.onError(error);
            }
        }
    }

    /**
     * Holds one failure category plus its detail: each constructor picks the type from the kind of
     * argument, while setType serves the pre-execution checks that carry no detail.
     */
    public static class Error {
        public static final int TYPE_NONE = 0;
        /**
         * Used for every non-Ok routing code, including codes that arrive with HTTP 200.
         */
        public static final int TYPE_OSRM_RES_CODE_400 = 1;
        public static final int TYPE_CONNECTION_RES_CODE_UNHANDLED = 2;
        public static final int TYPE_EXCEPTION_THROWN = 3;
        public static final int TYPE_URL_IS_NULL = 4;
        public static final int TYPE_ACCOUNT_NOT_VERIFIED = 5;
        public static final int TYPE_PROFILE_NOT_ALLOWED_WITH_SUBSCRIPTION = 6;
        public static final int TYPE_DEVICE_NOT_PRIMARY = 7;
        
        private int type;
        private Exception exception;
        private OsrmResponseCode osrmResponseCode;
        /**
         * -1 means no HTTP status applies; only the int constructor stores a real one.
         */
        private int connectionResCode;

        public Error() {
            this.type = TYPE_NONE;
            connectionResCode = -1;
        }

        public Error(OsrmResponseCode osrmResponseCode) {
            this.type = TYPE_OSRM_RES_CODE_400;
            this.osrmResponseCode = osrmResponseCode;
            connectionResCode = -1;
        }

        public Error(int connectionResCode) {
            this.type = TYPE_CONNECTION_RES_CODE_UNHANDLED;
            this.connectionResCode = connectionResCode;
        }

        public Error(Exception exception) {
            this.type = TYPE_EXCEPTION_THROWN;
            this.exception = exception;
            connectionResCode = -1;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public Exception getException() {
            return exception;
        }

        public OsrmResponseCode getOsrmResponseCode() {
            return osrmResponseCode;
        }

        public int getConnectionResCode() {
            return connectionResCode;
        }

        /**
         * Builds multi-line text with type, HTTP code, routing code, exception cause and message;
         * absent parts print as (null), and no newline follows the last line.
         */
        public String getLogString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Type : ").append(type).append("\n");
            stringBuilder.append("ConnectionResCode : ").append(connectionResCode).append("\n");
            stringBuilder.append("OsrmResponseCode : ");
            if (osrmResponseCode == null) {
                stringBuilder.append("(null)");
            }
            else {
                stringBuilder.append(osrmResponseCode.name());
            }
            stringBuilder.append("\n");
            stringBuilder.append("Exception Cause : ");
            if (exception == null || exception.getCause() == null) {
                stringBuilder.append("(null)");
            }
            else {
                stringBuilder.append(exception.getCause().toString());
            }
            stringBuilder.append("\n");
            stringBuilder.append("Exception Message : ");
            if (exception == null) {
                stringBuilder.append("(null)");
            }
            else {
                stringBuilder.append(exception.getMessage());
            }
            return stringBuilder.toString();
        }
    }
}
