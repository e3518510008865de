/*
 * Reads a GPX document through SAX callbacks and builds lists of waypoints, routes and tracks,
 * plus view, odometer and quick-setting values taken from top-level extension tags. startElement
 * opens a fresh text buffer and creates the model object for wpt, rte, rtept, trk, trkseg or
 * trkpt. characters appends text to that buffer. endElement passes each closing tag to a parse
 * method chosen by the nesting flags; that method reads the buffer, stores the value and sets the
 * buffer to null. Closing tags of points, segments and tracks attach each object to its parent,
 * and the caller reads the results through the getters once parsing has ended.
 */
package com.talritec.globexplorer.feature_file_read_write;

import android.graphics.Color;

import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.TrackSegment;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;

import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Le Parser (analiseur) : Parcourt le document à la recherche des balises (appelées «tags» en anglais) et appelle les méthodes correspondantes.
 * Le Handler : Implémente des méthodes spécifiques à chaque type de tag à traiter et gère les données.
 */
public class GPXParserHandler extends DefaultHandler {

    // Constantes pour l'analyse XML

    // GPX
    private static final String GPX = "gpx";
    /**
     * Attribute names read from the gpx root tag. The creator value is stored, but no getter in
     * this class returns it.
     */
    private static final String VERSION = "version";
    private static final String CREATOR = "creator";

    // Extensions
    private static final String VIEW_LATITUDE = "view-latitude";
    /**
     * These tag names are matched case-insensitively against localName in
     * parseEndElementExtensions. They are matched only while no wpt, rte or trk is open.
     */
    private static final String VIEW_LONGITUDE = "view-longitude";
    private static final String VIEW_ALTITUDE = "view-altitude";
    private static final String VIEW_PITCH = "view-pitch";
    private static final String VIEW_HEADING = "view-heading";
    private static final String VIEW_RESOLUTION = "view-resolution";
    private static final String VIEW_3DMODE = "view-3D";
    private static final String MAP = "map";

    /**
     * Odometer totals are parsed as double. The running and reversed flags go through
     * Boolean.parseBoolean.
     */
    private static final String ODOMETERS = "odometers";
    private static final String ODOMETER1_TOTAL = "odometer1-total";
    private static final String ODOMETER1_RUNNING = "odometer1-running";
    private static final String ODOMETER1_REVERSED = "odometer1-reversed";
    private static final String ODOMETER2_TOTAL = "odometer2-total";
    private static final String ODOMETER2_RUNNING = "odometer2-running";
    private static final String ODOMETER2_REVERSED = "odometer2-reversed";

    private static final String NEXTWPTINDEX = "nextwptindex";

    private static final String MAP_ROTATES_2D = "map-rotates-2d";
    private static final String CURSOR_OFFSET_2D = "cursor-offset-2d";
    private static final String MAP_ROTATES_3D = "map-rotates-3d";
    private static final String CURSOR_OFFSET_3D = "cursor-offset-3d";

    private static final String COMPASS = "compass";
    private static final String HIDE_TOOLBARS_DELAY = "hide-toolbars-delay";
    private static final String SCREEN_DIMMING = "screen-dimming";
    private static final String ZOOM_BUTTONS = "zoom-buttons";

    // Waypoint
    private static final String WPT = "wpt";
    /**
     * The coordinate attribute names are shared by wpt, rtept and trkpt. The child tag names are
     * shared by waypoints, route points and tracks.
     */
    private static final String ATTR_LAT = "lat";
    private static final String ATTR_LNG = "lon";
    private static final String NAME = "name";
    private static final String ELE = "ele";
    private static final String DESC = "desc";
    private static final String COLOR = "color";

    // Route
    private static final String RTE = "rte";
    private static final String RTEPT = "rtept";

    // Track
    private static final String TRK = "trk";
    private static final String TRKSEG = "trkseg";
    private static final String TRKPT = "trkpt";
    /**
     * Read only by parseEndElementTrack, where it can switch the track's display flag.
     */
    private static final String DISPLAY = "display";

    // Autre
    private static final String EXTENSIONS = "extensions";
    private static final String TIME = "time";
    private static final String SPEED = "speed";

    // Données

    private GeoPoint location;
    /**
     * Raw text of the map extension tag, kept without entity replacement; it stays null if no map
     * tag is read.
     */
    private String ensemble;

    /**
     * Set to -9999.0 when a view-altitude tag is present but its text cannot be parsed, for
     * example empty text. It stays 0.0 when the tag never appears.
     */
    private double altitude;
    private double pitch;
    private double heading;
    private double res2D;
    private boolean isIn3DMode;

    private double odometer1Total;
    private double odometer2Total;
    private boolean odometer1IsRunning;
    private boolean odometer2IsRunning;
    private boolean odometer1IsReversed;
    private boolean odometer2IsReversed;

    /**
     * Stays 0 unless a nextwptindex tag holds an integer. Text such as "3.5" fails parseInt, and
     * the field keeps its previous value.
     */
    private int nextWptIndex=0;

    private boolean quickSettingMapRotates2D;
    private boolean quickSettingCursorUncentered2D;
    private boolean quickSettingMapRotates3D;
    private boolean quickSettingCursorUncentered3D;

    /**
     * An integer quick setting keeps its previous value when its text fails Integer.parseInt.
     */
    private int quickSettingOdometers;
    private int quickSettingCompassMode;
    private int quickSettingHideToolbarsDelay;
    private boolean quickSettingScreenDimmingEnabled;
    private boolean quickSettingZoomButtonsEnabled;

    // Propriétés internes
    private StringBuffer buffer;
    private String version;
    @SuppressWarnings("unused")
    private String creator;
    /**
     * The result lists are created once in the constructor, and startDocument does not clear them.
     * A second document parsed with the same handler therefore adds to the same lists.
     */
    private WayPointList wayPointList;
    private RouteList routeList;
    private TrackList trackList;
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Nesting flags let endElement choose which parse method sees a closing tag, and each element
     * flag is cleared when its own closing tag is handled. inExtensions is set on an extensions
     * tag and is cleared only by startDocument.
     */
    private boolean inGPX;
    private boolean inExtensions;
    private boolean inWpt;
    private boolean inRte;
    private boolean inRtePt;
    private boolean inTrk;
    private boolean inTrkSeg;
    private boolean inTrkPt;
    /**
     * Objects currently being filled. wayPoint serves both wpt and rtept; each closing tag hands
     * the object to its list or parent and then sets the field to null.
     */
    private WayPoint wayPoint;
    private TrackPoint trackPoint;
    private Route route;
    private Track track;
    private TrackSegment trackSegment;

    /**
     * Constructeur
     */
    public GPXParserHandler() {
        // The view centre starts as an empty GeoPoint, so view-latitude and view-longitude can
        // each write one coordinate into it.
        wayPointList = new WayPointList();
        routeList = new RouteList();
        trackList = new TrackList();

        location = new GeoPoint();
    }


    /**
     * processingInstruction
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        // Processing instructions get DefaultHandler's default handling and change no state here.
        super.processingInstruction(target, data);
    }

    /**
     * startDocument
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // Resets every nesting flag so parsing starts outside any element. The result lists and
        // extension values are not reset.
        inExtensions = false;
        inWpt = false;
        inTrkPt = false;
        inTrkSeg = false;
        inTrk = false;
        inRtePt = false;
        inRte = false;
        inGPX = false;
    }

    /**
     * startElement
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // A new buffer is created for every opening tag, container tags included, so at a closing
        // tag the buffer holds only text read since the last opening tag. This happens before the
        // gpx check, so text outside gpx is collected but endElement never reads it.
        buffer = new StringBuffer();

        // Tags are matched on localName, which SAX fills only when namespace processing is on;
        // without it localName is empty and every tag test here fails.
        if (localName.equalsIgnoreCase(GPX)) {
            inGPX = true;
            version = attributes.getValue(VERSION);
            creator = attributes.getValue(CREATOR);
        }
        // Every tag before the gpx root is ignored, and so is every tag after the closing gpx tag
        // clears inGPX.
        if (!inGPX) {
            return;
        }

        if (localName.equalsIgnoreCase(EXTENSIONS)) {
            inExtensions = true;
        }

        // Dans une balise <wpt>
        if (localName.equalsIgnoreCase(WPT)) {
            // If lat or lon cannot be parsed, the exception is printed and that setter is skipped.
            // The point keeps whatever coordinate a new WayPoint starts with.
            inWpt = true;

            wayPoint = new WayPoint();

            try {
                double lat = Double.parseDouble(attributes.getValue(ATTR_LAT));
                wayPoint.setLatitude(lat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                double lng = Double.parseDouble(attributes.getValue(ATTR_LNG));
                wayPoint.setLongitude(lng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        // Dans une balise <rte>
        if (localName.equalsIgnoreCase(RTE)) {
            inRte = true;

            route = new Route();
        }

        // Dans une balise <trk>
        if (localName.equalsIgnoreCase(TRK)) {
            // Tracks get a placeholder name, which a name tag directly under trk replaces later.
            inTrk = true;

            track = new Track();
            track.setName("(trace sans nom)"); // Par défaut.
        }

        // Dans une balise <rte>, <rtept>
        if (inRte && localName.equalsIgnoreCase(RTEPT)) {
            // Only reached inside an open rte, so a stray rtept creates nothing. The point reuses
            // the wayPoint field, and parseEndElementRoutePoint hands it to the route at the
            // closing rtept tag.
            inRtePt = true;

            wayPoint = new WayPoint();

            try {
                double lat = Double.parseDouble(attributes.getValue(ATTR_LAT));
                wayPoint.setLatitude(lat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                double lng = Double.parseDouble(attributes.getValue(ATTR_LNG));
                wayPoint.setLongitude(lng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        // Dans une balise <trk>, <trkseg>
        // (Pas d'imbrications <trkseg> à l'intérieur d'une balise <trkseg>).
        if (inTrk) {
            // trkseg is honoured only inside trk, and trkpt only inside an open trkseg. A trkpt
            // outside a segment creates no point.
            if (localName.equalsIgnoreCase(TRKSEG)) {
                inTrkSeg = true;

                trackSegment = new TrackSegment();
            }

            if (inTrkSeg && localName.equalsIgnoreCase(TRKPT)) {
                inTrkPt = true;

                trackPoint = new TrackPoint();

                try {
                    double lat = Double.parseDouble(attributes.getValue(ATTR_LAT));
                    trackPoint.setLatitude(lat);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    double lng = Double.parseDouble(attributes.getValue(ATTR_LNG));
                    trackPoint.setLongitude(lng);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * endElement
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // Closing tags outside gpx are ignored, in line with the gate in startElement.
        if (!inGPX) return;

        // Extension values are read only when no waypoint, route or track is open, so extensions
        // nested in those elements do not overwrite the view settings. The single & operators act
        // like && here because every operand is a boolean.
        if (inExtensions && (!inWpt) & (!inRtePt) & (!inRte) & !inTrk & !inTrkSeg & !inTrkPt) {
            parseEndElementExtensions(localName);
        }

        // Dans une balise <wpt>
        if (inWpt) {
            // parseEndElementWayPoint also handles the closing wpt tag: it appends the point and
            // clears inWpt.
            parseEndElementWayPoint(localName);
        }

        // Dans une balise <rte>
        if (inRte) {
            // The route's own name and color are read only while no rtept is open, so a point's
            // name tag is never taken as the route name.
            if (!inRtePt) {
                parseEndElementRoute(localName);
            }

            // At the closing rte tag inRtePt is already false, so the route point step below does
            // nothing after the route is stored.
            if (localName.equalsIgnoreCase(RTE)) {
                routeList.addRoute(route);

                route = null;
                inRte = false;
            }
            // At the closing rtept tag the point is finished here. The route step above was
            // skipped because inRtePt was still true.
            if (inRtePt) {
                parseEndElementRoutePoint(localName);
            }
        }

        // Dans une balise <trk>
        if (inTrk) {
            // Order matters: the point's closing tags are handled first, then the closing trkseg
            // tag attaches the finished segment to the track.
            if (inTrkSeg) {
                if (inTrkPt) {
                    parseEndElementTrackPoint(localName);
                }

                if (localName.equalsIgnoreCase(TRKSEG)) {
                    track.appendSegment(trackSegment);

                    trackSegment = null;
                    inTrkSeg = false;
                }
            }

            // The closing trk tag adds the track and sets it to null. The track step below then
            // runs with the name "trk", which matches none of its tags, so the null track is not
            // touched.
            if (localName.equalsIgnoreCase(TRK)) {
                trackList.addTrack(track);

                track = null;
                inTrk = false;
            }
            // Track name, color and display are read only outside any segment, so a trkpt's child
            // tags never reach the track.
            if (!inTrkSeg & !inTrkPt) {
                parseEndElementTrack(localName);
            }
        }

        // Clears the gate so that every tag after the root's closing tag is ignored.
        if (localName.equalsIgnoreCase(GPX)) {
            inGPX = false;
        }
    }

    /**
     * Each branch copies the text of one extension tag into its field and sets buffer to null, so
     * later text is not added until the next opening tag. A number that fails to parse prints a
     * stack trace and leaves its field unchanged; view-altitude instead falls back to -9999.0.
     * Booleans use Boolean.parseBoolean, which gives true only for "true" in any letter case, so
     * "yes" or "1" become false.
     */
    private void parseEndElementExtensions(String name) {
        if (name.equalsIgnoreCase(MAP)) {
            if (buffer != null) {
                ensemble = buffer.toString();
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(VIEW_LATITUDE)) {
            if (buffer != null) {
                try {
                    location.setLatitude(Double.parseDouble(buffer.toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(VIEW_LONGITUDE)) {
            if (buffer != null) {
                try {
                    location.setLongitude(Double.parseDouble(buffer.toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        // Parsed with Float.parseFloat and widened to double, so the value has float precision.
        // For example, "1234.56" is stored as about 1234.5600586.
        if (name.equalsIgnoreCase(VIEW_ALTITUDE)) {
            altitude = -9999.0;
            if (buffer != null) {
                try {
                    altitude = Float.parseFloat(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(VIEW_PITCH)) {
            if (buffer != null) {
                try {
                    pitch = Double.parseDouble(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(VIEW_HEADING)) {
            if (buffer != null) {
                try {
                    heading = Double.parseDouble(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(VIEW_RESOLUTION)) {
            if (buffer != null) {
                try {
                    res2D = Double.parseDouble(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(VIEW_3DMODE)) {
            if (buffer != null) {
                isIn3DMode = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ODOMETER1_TOTAL)) {
            if (buffer != null) {
                try {
                    odometer1Total = Double.parseDouble(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ODOMETER1_RUNNING)) {
            if (buffer != null) {
                odometer1IsRunning = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ODOMETER1_REVERSED)) {
            if (buffer != null) {
                odometer1IsReversed = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }
        if (name.equalsIgnoreCase(ODOMETER2_TOTAL)) {
            if (buffer != null) {
                try {
                    odometer2Total = Double.parseDouble(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ODOMETER2_RUNNING)) {
            if (buffer != null) {
                odometer2IsRunning = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ODOMETER2_REVERSED)) {
            if (buffer != null) {
                odometer2IsReversed = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(NEXTWPTINDEX)) {
            if (buffer != null) {
                try {
                    nextWptIndex = Integer.parseInt(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(MAP_ROTATES_2D)) {
            if (buffer != null) {
                quickSettingMapRotates2D = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(CURSOR_OFFSET_2D)) {
            if (buffer != null) {
                quickSettingCursorUncentered2D = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(MAP_ROTATES_3D)) {
            if (buffer != null) {
                quickSettingMapRotates3D = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(CURSOR_OFFSET_3D)) {
            if (buffer != null) {
                quickSettingCursorUncentered3D = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ODOMETERS)) {
            if (buffer != null) {
                try {
                    quickSettingOdometers = Integer.parseInt(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(COMPASS)) {
            if (buffer != null) {
                try {
                    quickSettingCompassMode = Integer.parseInt(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(HIDE_TOOLBARS_DELAY)) {
            if (buffer != null) {
                try {
                    quickSettingHideToolbarsDelay = Integer.parseInt(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(SCREEN_DIMMING)) {
            if (buffer != null) {
                quickSettingScreenDimmingEnabled = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ZOOM_BUTTONS)) {
            if (buffer != null) {
                quickSettingZoomButtonsEnabled = Boolean.parseBoolean(buffer.toString());
            }
            buffer = null;
        }

    }

    /**
     * Fills the open waypoint from its child tags, and at the closing wpt tag appends it to
     * wayPointList. A failed elevation parse leaves the altitude untouched; no sentinel value is
     * set.
     */
    private void parseEndElementWayPoint(String name) {

        // Name and description text pass through replaceXmlExpressions before they are stored.
        if (name.equalsIgnoreCase(NAME)) {
            if (buffer != null) {
                String text = (buffer.toString());
                text = replaceXmlExpressions(text);
                wayPoint.setName(text);
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(DESC)) {
            if (buffer != null) {
                String text = (buffer.toString());
                text = replaceXmlExpressions(text);
                wayPoint.setDescription(text);
            }
            buffer = null;
        }

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and some color names.
        // For any other value the exception is printed and the waypoint's color is left unchanged.
        if (name.equalsIgnoreCase(COLOR)){
            if (buffer != null) {
                try {
                    wayPoint.setColor(Color.parseColor(buffer.toString()));
                } catch(IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ELE)) {
            if (buffer != null) {
                try {
                    float altitude = Float.parseFloat(buffer.toString());
                    wayPoint.setAltitude(altitude);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(WPT)) {
            wayPointList.appendWayPoint(wayPoint);
            wayPoint = null;
            inWpt = false;
        }
    }

    /**
     * Reads only the route's own name and color; endElement calls it only while no rtept is open.
     */
    private void parseEndElementRoute(String name) {

        if (name.equalsIgnoreCase(NAME)) {
            if (buffer != null) {
                String text = (buffer.toString());
                text = replaceXmlExpressions(text);
                route.setName(text);
            }
            buffer = null;
        }

        // Unlike the waypoint case, missing or unparsable color text still sets a fixed fallback
        // color on the route.
        if (name.equalsIgnoreCase(COLOR)){
            int color;
            if (buffer != null) {
                try {
                    color = Color.parseColor(buffer.toString());
                } catch(IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    color = 0xffe6007e;
                }
            }
            else color = 0xffe6007e;
            route.setColor(color);
            buffer = null;
        }
    }

    /**
     * Fills the current route point, and at the closing rtept tag appends it to the open route. A
     * color or ele tag always sets a value: a fixed fallback color, or -9999 for elevation, when
     * the text cannot be read.
     */
    private void parseEndElementRoutePoint(String name) {
        if (name.equalsIgnoreCase(NAME)) {
            if (buffer != null) {
                String text = (buffer.toString());
                text = replaceXmlExpressions(text);
                wayPoint.setName(text);
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(COLOR)){
            int color;
            if (buffer != null){
                try {
                    color = Color.parseColor(buffer.toString());
                } catch(IllegalArgumentException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    color = 0xff009fe3;
                }
            }
            else color = 0xff009fe3;
            wayPoint.setColor(color);
            buffer = null;
        }

        if (name.equalsIgnoreCase(DESC)) {
            if (buffer != null) {
                String text = (buffer.toString());
                text = replaceXmlExpressions(text);
                wayPoint.setDescription(text);
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(ELE)) {
            // -9999 marks an elevation that could not be read. For example, an empty ele tag makes
            // parseFloat("") throw, and -9999 is stored.
            float altitude = -9999;
            if (buffer != null) {
                try {
                    altitude = Float.parseFloat(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            wayPoint.setAltitude(altitude);
            buffer = null;
        }

        if (name.equalsIgnoreCase(RTEPT)) {
            route.appendWayPoint(wayPoint);
            wayPoint = null;
            inRtePt = false;
        }
    }

    /**
     * Fills the open track point, and at the closing trkpt tag appends it to the open segment.
     * Unreadable text gives an elevation of -9999 and a speed of 0.0.
     */
    private void parseEndElementTrackPoint(String name) {

        if (name.equalsIgnoreCase(ELE)) {
            float altitude = -9999;
            if (buffer != null) {
                try {
                    altitude = Float.parseFloat(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            trackPoint.setAltitude(altitude);
            buffer = null;
        }

        if (name.equalsIgnoreCase(SPEED)){

            float speed = 0.0f;
            if (buffer != null) {
                try {
                    speed = Float.parseFloat(buffer.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            trackPoint.setSpeed(speed);
            buffer = null;
        }

        if (name.equalsIgnoreCase(TIME)) {

            if (buffer != null) {
                // GpxTimeConverter.getTime turns the time text into a long, and what it returns
                // for malformed text is decided there.
                long timestamp = GpxTimeConverter.getTime(buffer.toString());
                trackPoint.setTime(timestamp);
            }
            buffer = null;
        }

        if (name.equalsIgnoreCase(TRKPT)) {
            trackSegment.appendTrackPoint(trackPoint);

            trackPoint = null;
            inTrkPt = false;
        }
    }

    /**
     * Reads tags at track level. endElement calls it for every closing tag while no segment or
     * point is open, and names that match nothing have no effect.
     */
    private void parseEndElementTrack(String name) {
        if (name.equalsIgnoreCase(NAME)) {
            if (buffer != null) {
                String text = (buffer.toString());
                text = replaceXmlExpressions(text);
                track.setName(text);
            }
            buffer = null;
        }

        // A color string that parseColor rejects falls back to Color.RED.
        if (name.equalsIgnoreCase(COLOR)) {
            int color;
            try {
                color = Color.parseColor(buffer.toString());
            } catch(IllegalArgumentException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                color = Color.RED;
            }
            track.setColor(color);
            buffer = null;
        }

        // Only "true" or "false", in any letter case, changes the display flag. Any other text
        // leaves the flag as it was, and this branch does not clear the buffer.
        if (name.equalsIgnoreCase(DISPLAY)) {
            if (buffer.toString().equalsIgnoreCase("true"))
                track.setDisplay(true);
            else if (buffer.toString().equalsIgnoreCase("false"))
                track.setDisplay(false);
        }
    }

    /** Remplace les Expressions XML par leurs caractères. */
    private String replaceXmlExpressions(String text) {
        // Only the five predefined XML entities are replaced. This is applied to name and desc
        // text, not to numbers or colors. &amp; is replaced first, so "&amp;lt;" ends up as "<".
        text = text.replace("&amp;", "&");
        // SAX already resolves entities in text, so these replacements act on text that was
        // escaped twice in the file. For example, file text "A &amp;amp; B" arrives as "A &amp; B"
        // and comes back as "A & B".
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");
        text = text.replace("&quot;", "\"");
        text = text.replace("&apos;", "'");

        return text;
    }

    /**
     * characters
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one piece of text over several calls, so the text is appended. While
        // buffer is null, because a closing tag already used its text, incoming text is dropped
        // until the next opening tag.
        String lecture = new String(ch, start, length);
        if (buffer != null) {
            buffer.append(lecture);
        }
    }

    /**
     * getWayPointList
     *
     * @return la liste des favoris.
     */
    public WayPointList getWayPointList() {
        // Returns the list filled during parsing; it is complete only after the parse has ended.
        return wayPointList;
    }

    /**
     * getRouteList
     *
     * @return la liste des itinéraires.
     */
    public RouteList getRouteList() {
        return routeList;
    }

    /**
     * getTrackList
     *
     * @return la liste des traces
     */
    public TrackList getTrackList() {
        return trackList;
    }

    /**
     * @return le centre de la vue
     */
    public GeoPoint getLocation() {
        // Returns the same GeoPoint that view-latitude and view-longitude write into. If
        // setLocation replaces it before parsing, those tags write into the new object.
        return location;
    }

    /**
     * @param location centre de la vue
     */
    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    /**
     * @return la chaîne d'id de l'ensemble cartes à afficher
     */
    public String getEnsemble() {
        return ensemble;
    }

    /**
     * @param ensemble l'id de l'ensemble de cartes à afficher
     */
    public void setEnsemble(String ensemble) {
        this.ensemble = ensemble;
    }

    /**
     * @return le total odomètre 1
     */
    public double getOdometer1Total() {
        // 0.0 when no odometer1-total tag was read or its text failed to parse.
        return odometer1Total;
    }

    /**
     * @param odometer1Total le total du compteur 1
     */
    public void setOdometer1Total(double odometer1Total) {
        this.odometer1Total = odometer1Total;
    }

    /**
     * @return le total odomètre 2
     */
    public double getOdometer2Total() {
        return odometer2Total;
    }

    /**
     * @param odometer2Total le total du compteur 2
     */
    public void setOdometer2Total(double odometer2Total) {
        this.odometer2Total = odometer2Total;
    }

    /**
     * @return true si l'odomètre 1 tourne
     */
    public boolean isOdometer1IsRunning() {
        return odometer1IsRunning;
    }

    /**
     * @param odometer1IsRunning true si l'odomètre 1 tourne
     */
    public void setOdometer1IsRunning(boolean odometer1IsRunning) {
        this.odometer1IsRunning = odometer1IsRunning;
    }

    /**
     * @return true si l'odomètre 2 tourne
     */
    public boolean isOdometer2IsRunning() {
        return odometer2IsRunning;
    }

    /**
     * @param odometer2IsRunning true si l'odomètre 2 tourne
     */
    public void setOdometer2IsRunning(boolean odometer2IsRunning) {
        this.odometer2IsRunning = odometer2IsRunning;
    }

    /**
     * @return true si l'odomètre 1 est inverse
     */
    public boolean isOdometer1IsReversed() {
        return odometer1IsReversed;
    }

    /**
     * @param odometer1IsReversed true si l'odomètre 1 est inversé
     */
    public void setOdometer1IsReversed(boolean odometer1IsReversed) {
        this.odometer1IsReversed = odometer1IsReversed;
    }

    /**
     * @return true si l'odomètre 2 est inversé
     */
    public boolean isOdometer2IsReversed() {
        return odometer2IsReversed;
    }

    /**
     * @param odometer2IsReversed true si l'odomètre 2 est inversé
     */
    public void setOdometer2IsReversed(boolean odometer2IsReversed) {
        this.odometer2IsReversed = odometer2IsReversed;
    }

    /**
     * 0 unless a nextwptindex tag held a valid integer.
     */
    public int getNextWptIndex() {
        return nextWptIndex;
    }

    /**
     * @return l'altitude de la caméra
     */
    public double getAltitude() {
        // 0.0 when no view-altitude tag was read, and -9999.0 when the tag's text could not be
        // parsed.
        return altitude;
    }

    /**
     * @param altitude altitude de la caméra
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * @return la valeur du pitch
     */
    public double getPitch() {
        return pitch;
    }

    /**
     * @param pitch la valeur du pitch
     */
    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    /**
     * @return la valeur du heading
     */
    public double getHeading() {
        return heading;
    }

    /**
     * @param heading la valeur du heading
     */
    public void setHeading(double heading) {
        this.heading = heading;
    }

    /**
     * @return la résolution de la vue 2D
     */
    public double getRes2D() {
        // Taken from view-resolution as a double, with no range check; it is 0.0 when the tag is
        // absent.
        return res2D;
    }

    /**
     * @param res2D la résolution de la vue 2D
     */
    public void setRes2D(double res2D) {
        this.res2D = res2D;
    }

    /**
     * @return true si vue en 3D
     */
    public boolean isIn3DMode() {
        // True only when the view-3D text was "true" in any letter case.
        return isIn3DMode;
    }

    /**
     * @param isIn3DMode true si vue en 3D
     */
    public void setIn3DMode(boolean isIn3DMode) {
        this.isIn3DMode = isIn3DMode;
    }

    /**
     * @return true si la carte tourne en mode 2D
     */
    public boolean isQuickSettingMapRotates2D() {
        return quickSettingMapRotates2D;
    }

    /**
     * @param quickSettingMapRotates2D true si la carte doit tourner en mode 2D
     */
    public void setQuickSettingMapRotates2D(boolean quickSettingMapRotates2D) {
        this.quickSettingMapRotates2D = quickSettingMapRotates2D;
    }

    /**
     * @return true si le curseur est décentré en mode 2D
     */
    public boolean isQuickSettingCursorUncentered2D() {
        return quickSettingCursorUncentered2D;
    }

    /**
     * @param quickSettingCursorUncentered2D true si le curseur est décentré en mode 2D
     */
    public void setQuickSettingCursorUncentered2D(boolean quickSettingCursorUncentered2D) {
        this.quickSettingCursorUncentered2D = quickSettingCursorUncentered2D;
    }

    /**
     * @return true si la carte tourne en mode 3D
     */
    public boolean isQuickSettingMapRotates3D() {
        return quickSettingMapRotates3D;
    }

    /**
     * @param quickSettingMapRotates3D true si la carte doit tourner en mode 3D
     */
    public void setQuickSettingMapRotates3D(boolean quickSettingMapRotates3D) {
        this.quickSettingMapRotates3D = quickSettingMapRotates3D;
    }

    /**
     * @return true si le curseur est décentré en mode 3D
     */
    public boolean isQuickSettingCursorUncentered3D() {
        return quickSettingCursorUncentered3D;
    }

    /**
     * @param quickSettingCursorUncentered3D true si le curseur est décentré en mode 3D
     */
    public void setQuickSettingCursorUncentered3D(boolean quickSettingCursorUncentered3D) {
        this.quickSettingCursorUncentered3D = quickSettingCursorUncentered3D;
    }

    /**
     * @return les compteurs en quick settings
     */
    public int getQuickSettingOdometers() {
        // An integer code taken as it is from the odometers tag, with no range check.
        return quickSettingOdometers;
    }

    /**
     * @param quickSettingOdometers les compteurs
     */
    public void setQuickSettingOdometers(int quickSettingOdometers) {
        this.quickSettingOdometers = quickSettingOdometers;
    }

    /**
     * @return le mode de la boussole en quick settings
     */
    public int getQuickSettingCompassMode() {
        // An integer code taken as it is from the compass tag. It keeps its last value when the
        // text is not an integer.
        return quickSettingCompassMode;
    }

    /**
     * @param quickSettingCompassMode le mode de la boussole
     */
    public void setQuickSettingCompassMode(int quickSettingCompassMode) {
        this.quickSettingCompassMode = quickSettingCompassMode;
    }

    /**
     * @return délai de masquage des barres d'outils en quick settings
     */
    public int getQuickSettingHideToolbarsDelay() {
        // The raw integer from hide-toolbars-delay. The parser applies no unit conversion or range
        // check.
        return quickSettingHideToolbarsDelay;
    }

    /**
     * @param quickSettingHideToolbarsDelay délai de masquage des barres d'outils
     */
    public void setQuickSettingHideToolbarsDelay(int quickSettingHideToolbarsDelay) {
        this.quickSettingHideToolbarsDelay = quickSettingHideToolbarsDelay;
    }

    /**
     * @return true si l'écran peut baisser la luminosité en quick settings
     */
    public boolean isQuickSettingScreenDimmingEnabled() {
        // False unless the screen-dimming text was "true" in any letter case.
        return quickSettingScreenDimmingEnabled;
    }

    /**
     * @param quickSettingScreenDimmingEnabled true pour permettre baisse de luminosité
     */
    public void setQuickSettingScreenDimmingEnabled(boolean quickSettingScreenDimmingEnabled) {
        this.quickSettingScreenDimmingEnabled = quickSettingScreenDimmingEnabled;
    }

    /**
     * @return true si le zoom est utilisable en quick settings
     */
    public boolean isQuickSettingZoomButtonsEnabled() {
        // False unless the zoom-buttons text was "true" in any letter case.
        return quickSettingZoomButtonsEnabled;
    }

    /**
     * @param quickSettingZoomButtonsEnabled true pour permettre le zoom
     */
    public void setQuickSettingZoomButtonsEnabled(boolean quickSettingZoomButtonsEnabled) {
        this.quickSettingZoomButtonsEnabled = quickSettingZoomButtonsEnabled;
    }
}
