/*
 * Parses GPX and Ozi geo files on a background thread into waypoint, route and track lists, then
 * reports the results to listeners on the UI thread. One of three constructors picks single GPX,
 * single Ozi or multiple-file mode, and the chained add and set methods register listeners and
 * options before the task runs. onPreExecute validates a single Ozi file, doInBackground parses,
 * recolors the parsed items from preferences and can append them to the application lists and
 * database, and onPostExecute dispatches by mode, file type and Ozi sub type. The result fields
 * and the error code carry state from the background step to the completion step.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;
import android.os.Build;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Managers.DatabaseManager;
import com.talritec.globexplorer.Models.File.FileType;
import com.talritec.globexplorer.Models.File.GpxFile;
import com.talritec.globexplorer.Models.File.OziFile;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.feature_file_read_write.GPXContainer;
import com.talritec.globexplorer.feature_file_read_write.GpxFileError;
import com.talritec.globexplorer.feature_file_read_write.OziFileError;

import de.siegmar.fastcsv.reader.CsvParser;
import de.siegmar.fastcsv.reader.CsvReader;
import de.siegmar.fastcsv.reader.CsvRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * This class is designed to parse any of supported geo files
 *
 */
public class DeserializeFileAsync extends AsyncTask<Void, Integer, Void> {

    private final static String LOG_TAG = DeserializeFileAsync.class.getSimpleName();

    /**
     * Mode used if <shortcode>files</shortcode> were selected
     * @see #files
     */
    private final static int MODE_MULTIPLE_FILE = 1;

    /**
     * Mode used if single file was selected
     * @see #oziFile
     * @see #gpxFile
     *
     * @see #fileType
     */
    private final static int MODE_SINGLE_FILE = 0;

    /**
     * Specifies mode to run the task.
     */
    private int mode;

    /**
     * Multiple {@link File} mode
     */
    private File[] files;

    /**
     * Single {@link OziFile} mode
     */
    private OziFile oziFile;

    /**
     * Single {@link GpxFile} mode
     */
    private GpxFile gpxFile;

    /**
     * Set only by the single-file constructors and left null in multiple-file mode, so the
     * single-file branches in doInBackground and onPostExecute test it together with the mode.
     */
    private FileType fileType;

    /**
     * When true, doInBackground ends by appending every parsed item to the application lists and
     * the database on the background thread. It is read only then, so it has to be set before the
     * task runs.
     */
    private boolean addToHeapAndDatabase = false;

    /**
     * <shortcode>error == 0</shortcode> - no errors occurred
     * <shortcode>error == 1</shortcode> - file is not valid {@linkplain #MODE_SINGLE_FILE only in MODE_SINGLE_FILE}
     * <shortcode>error == 2</shortcode> - {@link IOException} occurred
     */
    private int error = 0;

    /**
     * Stays -1 until a single GPX file is parsed, then holds the code from populateFromFilePath. 0
     * is treated as success and any other value is passed to the GPX error listener. In
     * multiple-file mode it is never assigned.
     */
    private int gpxParseResult = -1;

    /**
     * Created only in multiple-file mode, right before the file loop. It stays null in single-file
     * mode and is handed to OnDeserializeFiles along with gpxErrors.
     */
    private List<OziFileError> oziErrors;

    private List<GpxFileError> gpxErrors;

    //to get the results; added to heap and database only if addToHeapAndDatabase is set

    private WayPointList wayPointList;
    /**
     * Assigned only while a PLT file is parsed. In multiple-file mode each PLT file overwrites it,
     * and only the single Ozi PLT path in onPostExecute reads it.
     */
    private Track track;
    private RouteList routeList;
    /**
     * Assigned only by RT2 parsing. RTE parsing uses a local route variable and leaves this field
     * untouched.
     */
    private Route route;
    /**
     * The three lists are rebuilt at the start of doInBackground, unless the task stops early on a
     * preset error. A successful single GPX parse replaces them with the container's own lists.
     */
    private TrackList trackList;

    /**
     * Every listener is optional and stays null until it is registered. Each call site checks for
     * null before calling.
     */
    private OnProgressUpdateListener onProgressUpdateListener;
    private OnDeserializeFiles onDeserializeFiles;
    private OnErrorOziFileParseListener onErrorOziFileParseListener;
    private OnErrorGpxFileReadListener onErrorGpxFileReadListener;
    private OnDeserializeFileGPX onDeserializeFileGPX;
    private OnDeserializeFileWPT onDeserializeFileWPT;
    private OnDeserializeFilePLT onDeserializeFilePLT;
    private OnDeserializeFileRTE onDeserializeFileRTE;
    private OnDeserializeFileRT2 onDeserializeFileRT2;

    public DeserializeFileAsync(GpxFile gpxFile) {
        this.gpxFile = gpxFile;
        fileType = FileType.Gpx;
        mode = MODE_SINGLE_FILE;
    }


    public DeserializeFileAsync(OziFile oziFile) {
        this.oziFile = oziFile;
        fileType = FileType.Ozi;
        mode = MODE_SINGLE_FILE;
    }

    /**
     * fileType stays null here. If the array is null, doInBackground returns before the error
     * lists are created, so OnDeserializeFiles receives three empty lists and two null error
     * lists.
     */
    public DeserializeFileAsync(File[] multipleFiles) {
        this.files = multipleFiles;
        mode = MODE_MULTIPLE_FILE;
    }

    /**
     * Returns this so that it can be chained with the listener registrations.
     */
    public DeserializeFileAsync setAddToHeapAndDatabase(boolean addToHeapAndDatabase) {
        this.addToHeapAndDatabase = addToHeapAndDatabase;
        return this;
    }

    public DeserializeFileAsync addOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdateListener) {
        this.onProgressUpdateListener = onProgressUpdateListener;
        return this;
    }

    /**
     * Throws IllegalStateException unless the task was built with the File[] constructor, since
     * only that mode calls this listener.
     */
    public DeserializeFileAsync addOnDeserializeFilesListener(OnDeserializeFiles onDeserializeFiles) {
        if (mode != MODE_MULTIPLE_FILE) {
            throw new IllegalStateException(OnDeserializeFiles.class.getSimpleName() + " is only meant to be used with MODE_MULTIPLE_FILE");
        }
        this.onDeserializeFiles = onDeserializeFiles;
        return this;
    }

    /**
     * Called only in single Ozi mode, with code 1 when the file fails isValid or code 2 when
     * reading throws IOException.
     */
    public DeserializeFileAsync addOnErrorOziFileParseListener(OnErrorOziFileParseListener onErrorOziFileParseListener) {
        this.onErrorOziFileParseListener = onErrorOziFileParseListener;
        return this;
    }

    /**
     * Called only when onDeserializeFileGPX is also registered, because onPostExecute checks that
     * listener first and only then tests the parse code.
     */
    public DeserializeFileAsync addOnErrorGpxFileParseListener(OnErrorGpxFileReadListener onErrorGpxFileReadListener) {
        this.onErrorGpxFileReadListener = onErrorGpxFileReadListener;
        return this;
    }

    public DeserializeFileAsync addOnDeserializeFileGPXListener(OnDeserializeFileGPX onDeserializeFileGPX) {
        this.onDeserializeFileGPX = onDeserializeFileGPX;
        return this;
    }

    public DeserializeFileAsync addOnDeserializeFileWPTListener(OnDeserializeFileWPT onDeserializeFileWPT) {
        this.onDeserializeFileWPT = onDeserializeFileWPT;
        return this;
    }

    public DeserializeFileAsync addOnDeserializeFilePLTListener(OnDeserializeFilePLT onDeserializeFilePLT) {
        this.onDeserializeFilePLT = onDeserializeFilePLT;
        return this;
    }

    public DeserializeFileAsync addOnDeserializeFileRTEListener(OnDeserializeFileRTE onDeserializeFileRTE) {
        this.onDeserializeFileRTE = onDeserializeFileRTE;
        return this;
    }

    public DeserializeFileAsync addOnDeserializeFileRT2Listener(OnDeserializeFileRT2 onDeserializeFileRT2) {
        this.onDeserializeFileRT2 = onDeserializeFileRT2;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground. An invalid single Ozi file sets error to 1,
        // which makes doInBackground return at once. oziFile is assumed non-null in this mode, and
        // single GPX files get no check at this stage.
        if (mode == MODE_SINGLE_FILE && fileType == FileType.Ozi && !oziFile.isValid()) {
            error=1;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (onProgressUpdateListener != null) {
            // Only the first value is forwarded. doInBackground publishes the index of the file
            // about to be processed, so three files report 0, 1 and 2 and never 3.
            onProgressUpdateListener.onProgressUpdate(values[0]);
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // With error 1 from onPreExecute the result lists are never created. onPostExecute then
        // reports the error without reading them.
        if (error != 0) return null;//don't start task if there was an error

        // Fresh, empty lists ensure the recoloring step and the callbacks always get non-null
        // lists when the task gets past the early returns.
        wayPointList = new WayPointList();
        routeList = new RouteList();
        trackList = new TrackList();
        if (mode == MODE_SINGLE_FILE) {
            if (fileType == FileType.Ozi && oziFile != null) {
                // The four-argument overload passes null errors, so an IOException here sets error
                // to 2 instead of adding to a list.
                deserializeOziFile(oziFile, wayPointList, routeList,trackList);
            } else if (fileType == FileType.Gpx && gpxFile != null) {
                GPXContainer gpxContainer = new GPXContainer();
                gpxParseResult = gpxContainer.populateFromFilePath(gpxFile.getAbsolutePath());
                // On a non-zero code the empty lists stay in place, and onPostExecute reports the
                // code instead of the data.
                if (gpxParseResult == 0) {
                    wayPointList = gpxContainer.getWayPointList();
                    routeList = gpxContainer.getRouteList();
                    trackList = gpxContainer.getTrackList();
                }
            }
        } else if (mode == MODE_MULTIPLE_FILE) {
            // Returning here skips creating the error lists and the recoloring, so the callback
            // receives empty lists and null error lists.
            if (files == null) return null;
            oziErrors = new ArrayList<>();
            gpxErrors = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                if (onProgressUpdateListener != null) {
                    // Progress is published only when a listener exists, since onProgressUpdate
                    // has no other effect.
                    publishProgress(i);
                }
                File file = files[i];
                String extension = FilenameUtils.getExtension(file.getName());
                // The extension check ignores case, so "Trail.GPX" is parsed as GPX. The continue
                // below keeps GPX files out of the Ozi detection.
                if (extension.equalsIgnoreCase("gpx")) {
                    DLog.d(LOG_TAG,"File " + file.getName() + " is gpx file");
                    GPXContainer gpxContainer = new GPXContainer();
                    int resultCode = gpxContainer.populateFromFilePath(file.getAbsolutePath());
                    if (resultCode == 0) {
                        wayPointList.addAll(gpxContainer.getWayPointList());
                        routeList.addAll(gpxContainer.getRouteList());
                        trackList.addAll(gpxContainer.getTrackList());
                    } else {
                        // The file's non-zero code is recorded and its partial data is dropped,
                        // because the lists are merged only when the code is 0.
                        gpxErrors.add(new GpxFileError(file,resultCode));
                    }
                    continue;
                }
                // Files that are neither GPX nor recognized by isOziFile are skipped silently,
                // with no error entry.
                if (OziFile.isOziFile(file)) {
                    DLog.d(LOG_TAG, "File " + file.getName() + " is ozi file with extension " + extension);
                    OziFile oziFile;
                    //convert any File to OziFile
                    if (file instanceof OziFile) {
                        oziFile = (OziFile) file;
                    } else {
                        // Wrapping a plain File gives access to isValid and getSubType, which the
                        // checks below use.
                        oziFile = new OziFile(file);
                    }
                    //check validity
                    if (!oziFile.isValid()) {
                        // Code 1 marks an invalid file, matching the meaning documented for the
                        // error field.
                        oziErrors.add(new OziFileError(file,1));
                        continue;
                    }
                    //skip sub types that are not deserializable
                    if (oziFile.getSubType().isDeserializable()) {
                        // Each file is parsed into its own lists with oziErrors as the error sink.
                        // On an IOException, the rows read before the failure are still merged
                        // below.
                        WayPointList tmpWayPointList = new WayPointList();
                        RouteList tmpRouteList = new RouteList();
                        TrackList tmpTrackList = new TrackList();

                        deserializeOziFile(oziFile, tmpWayPointList, tmpRouteList,tmpTrackList, oziErrors);
                        wayPointList.addAll(tmpWayPointList);
                        routeList.addAll(tmpRouteList);
                        trackList.addAll(tmpTrackList);
                    }
                }
            }
        }
        //post-processing: apply colors stored in preferences
        {
            // Parsed colors are overwritten in every mode. The integer after each key is the value
            // used when that preference is not set.
            if (wayPointList.size() > 0) {
                int color = GlobeXplorerApplication.getPreferences().getInt("prefs_pointsColor", -16736285);
                for (int i = 0; i < wayPointList.size(); i++) {
                    wayPointList.at(i).setColor(color);
                }
            }
            if (routeList.size() > 0) {
                int color = GlobeXplorerApplication.getPreferences().getInt("prefs_routeColor", -1703810);
                for (int i = 0; i < routeList.size(); i++) {
                    routeList.at(i).setColor(color);
                }
            }
            if (trackList.size() > 0) {
                int color = GlobeXplorerApplication.getPreferences().getInt("prefs_trackColor", -65536);
                for (int i = 0; i < trackList.size(); i++) {
                    trackList.at(i).setColor(color);
                }
            }
        }
        // Runs on the background thread, before onPostExecute hands the same lists to the
        // listeners.
        if (addToHeapAndDatabase) {
            addToHeapAndDatabase(wayPointList,routeList,trackList);
        }
        return null;
    }

    /**
     * Clears the selection of each item, appends it to the application-wide list and writes it to
     * the database. Routes and tracks are renamed first when their name already exists in the
     * "routes" or "tracks" table, so the in-memory and stored copies share the new name. Waypoint
     * names are not checked.
     */
    private void addToHeapAndDatabase(WayPointList wayPointList, RouteList routeList, TrackList trackList) {
        if (wayPointList != null) {
            for (int i = 0; i < wayPointList.size(); i++) {
                wayPointList.at(i).setSelected(false);
                GlobeXplorerApplication.getWayPointList().appendWayPoint(wayPointList.at(i));
                GlobeXplorerApplication.getGlobeXplorerDatabase().addWayPoint(wayPointList.at(i));
            }
        }
        if (routeList != null) {
            for (int i = 0; i < routeList.size(); i++) {
                // The check runs per item, so two routes from the same import with the same name
                // are compared against the table as it stands at that moment.
                if (DatabaseManager.nameExistsInTable("routes", routeList.at(i).getName())) {
                    String name = DatabaseManager.getAvailableRouteName(routeList.at(i));
                    routeList.at(i).setName(name);
                }
                routeList.at(i).setSelected(false);
                GlobeXplorerApplication.getRouteList().addRoute(routeList.at(i));
                GlobeXplorerApplication.getGlobeXplorerDatabase().addRoute(routeList.at(i));
            }
        }
        if (trackList != null) {
            for (int i = 0; i <trackList.size(); i++) {
                if (DatabaseManager.nameExistsInTable("tracks",trackList.at(i).getName())){
                    String name = DatabaseManager.getAvailableTrackName(trackList.at(i));
                    trackList.at(i).setName(name);
                }
                trackList.at(i).setSelected(false);
                GlobeXplorerApplication.getTrackList().addTrack(trackList.at(i));
                GlobeXplorerApplication.getGlobeXplorerDatabase().addTrack(trackList.at(i));
            }
        }
    }

    /**
     * Parse the file to internal objects (WPT->WayPoint,...)
     * @param oziFile File to be parsed
     * @param wayPointList the list in which {@link WayPoint}s should be stored
     * @param routeList the list in which {@link com.talritec.globexplorer.Models.Route}s should be stored
     */
    private void deserializeOziFile(OziFile oziFile, WayPointList wayPointList, RouteList routeList, TrackList trackList, List<OziFileError> errors) {
        // The stream and reader stay null on API 26 and above, so the finally block closes only
        // what was actually opened.
        CsvReader csvReader = new CsvReader();
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        CsvParser csvParser = null;
        try {
            //below API 26 the file is read as UTF-8 through an InputStreamReader
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                csvParser = csvReader.parse(oziFile, StandardCharsets.UTF_8);
            } else {
                inputStream = new FileInputStream(oziFile);
                inputStreamReader = new InputStreamReader(inputStream,StandardCharsets.UTF_8);
                csvParser = csvReader.parse(inputStreamReader);
            }
            CsvRow row;
            //read wpt file
            if (OziFile.SubType.WPT == oziFile.getSubType()) {
                // Rows whose original line number is at most the header line count are skipped.
                // With a four-line header, rows numbered up to 4 are ignored.
                while ((row = csvParser.nextRow()) != null) {
                    //skip header
                    if (row.getOriginalLineNumber() <= oziFile.getHeader().getLineCount()) {
                        continue;
                    }
                    WayPoint wayPoint = WayPoint.fromOziRow(row, oziFile.getSubType());
                    // Rows that fromOziRow cannot turn into a waypoint come back as null and are
                    // dropped.
                    if (wayPoint != null) {
                        wayPointList.appendWayPoint(wayPoint);
                    }
                }
                //read plt file: one Track with several TrackSegments
            } else if (OziFile.SubType.PLT == oziFile.getSubType()) {
                // Stored in the field rather than a local variable, so single Ozi mode can pass
                // the track to OnDeserializeFilePLT.
                track = new Track();
                //populate name
                StringBuilder nameBuilder = new StringBuilder();
                // The name comes from the dot-separated parts of the file name. "trip.plt" gives
                // "trip" and "day.one.plt" gives "day". With more than three parts, the last two
                // are dropped and the rest are joined without dots, so "a.b.c.plt" gives "ab".
                String[] fileNameParts = oziFile.getName().split("\\.");
                if (fileNameParts.length > 0) {
                    if (fileNameParts.length > 2) {
                        for (int i = 0; i < fileNameParts.length - 2; i++) {
                            nameBuilder.append(fileNameParts[i]);
                        }
                    } else {
                        nameBuilder.append(fileNameParts[0]);
                    }
                }
                track.setName(nameBuilder.toString());
                // A first segment exists before any row is read, so points before the first break
                // point have a segment. If the first data row is a break point, this first segment
                // stays empty.
                TrackSegment trackSegment = new TrackSegment();
                track.appendSegment(trackSegment);
                while ((row = csvParser.nextRow()) != null) {
                    //skip header
                    if (row.getOriginalLineNumber() <= oziFile.getHeader().getLineCount()) {
                        continue;
                    }
                    TrackPoint trackPoint = TrackPoint.fromOziRow(row);
                    if (trackPoint != null) {
                        if (trackPoint.isBreakPoint()) {//we have located the start of new TrackSegment
                            trackSegment = new TrackSegment();
                            track.appendSegment(trackSegment);
                        }
                        trackSegment.appendTrackPoint(trackPoint);
                    }
                }
                // The track is added even when no rows produced points.
                trackList.addTrack(track);
            }
            //read rte file
            else if (OziFile.SubType.RTE == oziFile.getSubType()) {
                // This local route shadows the field, so RTE files leave the route field
                // unchanged.
                com.talritec.globexplorer.Models.Route route = null;
                while ((row = csvParser.nextRow()) != null) {
                    //skip header
                    if (row.getOriginalLineNumber() <= oziFile.getHeader().getLineCount()) {
                        continue;
                    }
                    // The first field picks the row kind. "R" starts a new route and "W" appends a
                    // waypoint to the most recent route. W rows before any R row, and rows with
                    // any other first field, are ignored.
                    if (row.getFieldCount() > 0) {
                        String firstChar = row.getField(0);
                        switch (firstChar) {
                            case "R":
                                route = Route.FromOziRow(row, oziFile.getSubType());
                                routeList.addRoute(route);
                                break;
                            case "W":
                                WayPoint wayPoint = WayPoint.fromOziRow(row, oziFile.getSubType());
                                if (wayPoint != null && route != null) {
                                    route.appendWayPoint(wayPoint);
                                }
                                break;
                        }
                    }
                }
            }
            //read rt* file
            else if (OziFile.SubType.RT2 == oziFile.getSubType()) {
                // An RT2 file yields exactly one route, stored in the field so that onPostExecute
                // can pass it to OnDeserializeFileRT2.
                route = new com.talritec.globexplorer.Models.Route();
                while ((row = csvParser.nextRow()) != null) {
                    int fieldCount = row.getFieldCount();
                    //skip header
                    if (row.getOriginalLineNumber() <= oziFile.getHeader().getLineCount()) {
                        //get route name from line 3 in file
                        if (row.getOriginalLineNumber() == 3 && fieldCount > 1) {
                            String name = row.getField(1);
                            route.setName(name);
                        }
                        continue;
                    }
                    WayPoint wayPoint = WayPoint.fromOziRow(row, oziFile.getSubType());
                    if (wayPoint != null && route != null) {
                        route.appendWayPoint(wayPoint);
                    }
                }
                // The route is added even when no waypoint rows were read.
                routeList.addRoute(route);
            }
        } catch (IOException e) {
            // With null errors (single mode) the error field becomes 2, which onPostExecute
            // reports. Otherwise a per-file entry with code 2 is added, and the work continues
            // with the next file.
            e.printStackTrace();
            if (errors == null) {
                error = 2;
            } else {
                errors.add(new OziFileError(oziFile,2));
            }
        } finally {
            // The stream and reader are opened only below API 26 and are closed here whether
            // parsing succeeded or failed. The parser is closed on every API level.
            if (csvParser != null) {
                try {
                    csvParser.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used in single Ozi mode. Passing null errors routes an IOException into the error field
     * instead of a list.
     */
    private void deserializeOziFile(OziFile oziFile, WayPointList wayPointList, RouteList routeList, TrackList trackList) {
        deserializeOziFile(oziFile, wayPointList, routeList, trackList,null);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread after doInBackground. Only the one callback that matches the mode,
        // file type and sub type is invoked.
        if (mode == MODE_SINGLE_FILE) {
            if (fileType == FileType.Ozi) {
                // error is 1 when onPreExecute found the file invalid, or 2 when reading failed.
                if (error != 0) {//error was found;
                    if (onErrorOziFileParseListener != null) onErrorOziFileParseListener.onError(error);
                } else {//task completed without errors (usual case)
                    // Each Ozi sub type has its own listener. A sub type with none of the four
                    // branches below produces no callback.
                    if (OziFile.SubType.WPT == oziFile.getSubType() ) {
                        if (wayPointList == null) {
                            throw new IllegalStateException("wayPointList is null");
                        } else {//have correct data
                            if (onDeserializeFileWPT != null) onDeserializeFileWPT.onComplete(wayPointList);
                        }
                        //read plt file: one Track with several TrackSegments
                    } else if (OziFile.SubType.PLT == oziFile.getSubType()) {
                        if (track == null) {
                            throw new IllegalStateException("track is null");
                        } else {//have correct data
                            if (onDeserializeFilePLT != null) onDeserializeFilePLT.onComplete(track);
                        }
                    }
                    //read rte file
                    else if (OziFile.SubType.RTE == oziFile.getSubType()) {
                        if (routeList == null) {
                            throw new IllegalStateException("routeList is null");
                        } else {//have correct data
                            if (onDeserializeFileRTE != null) onDeserializeFileRTE.onComplete(routeList);
                        }
                    }
                    //read rt* file
                    else if (OziFile.SubType.RT2 == oziFile.getSubType()){
                        if (route == null) {
                            throw new IllegalStateException("route is null");
                        } else {//have correct data
                            if (onDeserializeFileRT2 != null) onDeserializeFileRT2.onComplete(route);
                        }
                    }
                }
            } else if (fileType == FileType.Gpx) {
                // Both outcomes depend on the GPX completion listener. Without it, neither data
                // nor an error code is reported.
                if (onDeserializeFileGPX != null) {
                    if (gpxParseResult == 0) {//no errors
                        onDeserializeFileGPX.onComplete(wayPointList,routeList,trackList);
                    } else if (onErrorGpxFileReadListener != null){
                        onErrorGpxFileReadListener.onError(gpxParseResult);
                    }
                }
            }
        } else if (mode == MODE_MULTIPLE_FILE) {
            // Multiple-file mode reports everything through this one callback. The per-sub-type
            // and single-file error listeners are never called.
            if (onDeserializeFiles != null) {
                onDeserializeFiles.onComplete(wayPointList,routeList,trackList,oziErrors, gpxErrors);
            }
        }
    }

    /**
     * Receives the zero-based index of the file about to be processed, not the count already
     * finished.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(int processedFilesCount);
    }

    public interface OnDeserializeFiles {
        /**
         * @param wayPointList object containing all WayPoint objects
         * @param routeList object containing all Route objects
         * @param trackList object containing all Track objects
         * @param oziErrors errors occurred during Ozi iteration (empty if no error occurred)
         * @param gpxErrors errors occurred during GPX iteration (empty if no error occurred)
         */
        void onComplete(WayPointList wayPointList, RouteList routeList, TrackList trackList, List<OziFileError> oziErrors, List<GpxFileError> gpxErrors);
    }

    /**
     * Receives 1 for an invalid file or 2 for a read failure.
     */
    public interface OnErrorOziFileParseListener {
        void onError(int error);
    }

    /**
     * Receives the non-zero code returned by populateFromFilePath.
     */
    public interface OnErrorGpxFileReadListener {
        void onError(int error);
    }

    public interface OnDeserializeFileGPX {
        /**
         * @see GPXContainer#populateFromFilePath(String)
         */
        void onComplete(WayPointList WayPointList,RouteList RouteList,TrackList TrackList);
    }

    public interface OnDeserializeFileWPT {
        void onComplete(WayPointList wayPointList);
    }

    /**
     * Receives the single track built from the PLT file, split into segments at break points.
     */
    public interface OnDeserializeFilePLT {
        void onComplete(Track track);
    }

    public interface OnDeserializeFileRTE {
        void onComplete(RouteList routeList);
    }

    public interface OnDeserializeFileRT2 {
        void onComplete(Route route);
    }
    
}
