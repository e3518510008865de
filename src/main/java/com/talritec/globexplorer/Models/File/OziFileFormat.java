/*
 * Lists, per Ozi subtype, the zero-based positions of fields within one record line once it is
 * split into fields. These positions complement the 1-based header line numbers in OziFile.Header.
 * Every nested class is abstract and holds only constants, so none is instantiated; they serve as
 * namespaces grouped by subtype and line kind.
 */
package com.talritec.globexplorer.Models.File;

public abstract class OziFileFormat {

    /**
     * Waypoint line layout with 23 positions, from 0 to 22; latitude and longitude sit at 2 and 3.
     */
    public abstract static class Wpt {

        public static final int FIELD_INDEX_NUMBER = 0;
        public static final int FIELD_INDEX_NAME = 1;
        public static final int FIELD_INDEX_LATITUDE = 2;
        public static final int FIELD_INDEX_LONGITUDE = 3;
        public static final int FIELD_INDEX_DATE = 4;
        public static final int FIELD_INDEX_SYMBOL = 5;
        public static final int FIELD_INDEX_STATUS = 6;
        public static final int FIELD_INDEX_MAP_DISPLAY_FORMAT = 7;
        public static final int FIELD_INDEX_FOREGROUND_COLOR = 8;
        public static final int FIELD_INDEX_BACKGROUND_COLOR = 9;
        public static final int FIELD_INDEX_DESCRIPTION = 10;
        public static final int FIELD_INDEX_POINTER_DIRECTION = 11;
        public static final int FIELD_INDEX_GARMIN_DISPLAY_FORMAT = 12;
        public static final int FIELD_INDEX_PROXIMITY_DISTANCE = 13;
        public static final int FIELD_INDEX_ALTITUDE = 14;
        public static final int FIELD_INDEX_FONT_SIZE = 15;
        public static final int FIELD_INDEX_FONT_STYLE = 16;
        public static final int FIELD_INDEX_SYMBOL_SIZE = 17;
        public static final int FIELD_INDEX_PROXIMITY_SYMBOL_POS = 18;
        public static final int FIELD_INDEX_PROXIMITY_TIME = 19;
        public static final int FIELD_INDEX_PROXIMITY_OR_ROUTE_OR_BOTH = 20;
        public static final int FIELD_INDEX_PROXIMITY_FILE_ATTACHMENT_NAME = 21;
        public static final int FIELD_INDEX_PROXIMITY_SYMBOL_NAME = 22;
    }

    /**
     * Track files use two line layouts: HeaderDetails gives the fields of a header line, and
     * TrackPoint gives the fields of each point line.
     */
    public abstract static class Plt {

        public abstract static class HeaderDetails {
            /**
             * Position 0 is named empty, so the first real value, track width, is at 1.
             */
            public static final int FIELD_INDEX_EMPTY = 0;
            public static final int FIELD_INDEX_TRACK_WIDTH = 1;
            public static final int FIELD_INDEX_TRACK_COLOR = 2;
            public static final int FIELD_INDEX_TRACK_DESCRIPTION = 3;
            public static final int FIELD_INDEX_TRACK_SKIP_VALUE = 4;
            public static final int FIELD_INDEX_TRACK_TYPE = 5;
            public static final int FIELD_INDEX_FILL_STYLE = 6;
            public static final int FIELD_INDEX_FILL_COLOR = 7;
        }

        public static abstract class TrackPoint {
            /**
             * Latitude and longitude come first here, at 0 and 1, unlike the waypoint layout where
             * they sit at 2 and 3.
             */
            public static final int FIELD_INDEX_LATITUDE = 0;
            public static final int FIELD_INDEX_LONGITUDE = 1;
            public static final int FIELD_INDEX_BREAK_IN_TRACK_LINE = 2;
            public static final int FIELD_INDEX_ALTITUDE = 3;
            public static final int FIELD_INDEX_DATE = 4;
            public static final int FIELD_INDEX_DATE_STRING = 5;
            public static final int FIELD_INDEX_TIME_STRING = 6;
        }
    }

    /**
     * Route files mix line kinds. Field 0 holds the record type, "W" or "R", which decides whether
     * the WayPoint or Route positions apply to the rest of that line.
     */
    public abstract static class Rte {

        public static final String RECORD_TYPE_WAYPOINT = "W";
        public static final String RECORD_TYPE_ROUTE = "R";

        public static final int FIELD_INDEX_RECORD_TYPE = 0;

        /**
         * Indexes start at 1 because position 0 holds the record type.
         */
        public static abstract class Route {
            public static final int FIELD_INDEX_NUMBER = 1;
            public static final int FIELD_INDEX_NAME = 2;
            public static final int FIELD_INDEX_DESCRIPTION = 3;
            public static final int FIELD_INDEX_COLOR = 4;
        }

        public static abstract class WayPoint {
            public static final int FIELD_INDEX_ROUTE_NUMBER = 1;
            public static final int FIELD_INDEX_NUMBER_IN_ARRAY = 2;
            public static final int FIELD_INDEX_POINT_NUMBER = 3;
            public static final int FIELD_INDEX_NAME = 4;

            /**
             * Latitude and longitude sit at 5 and 6 here, after the route and point numbering
             * fields.
             */
            public static final int FIELD_INDEX_LATITUDE = 5;
            public static final int FIELD_INDEX_LONGITUDE = 6;

            public static final int FIELD_INDEX_DATE = 7;
            public static final int FIELD_INDEX_SYMBOL = 8;
            public static final int FIELD_INDEX_STATUS = 9;
            public static final int FIELD_INDEX_MAP_DISPLAY_FORMAT = 10;
            public static final int FIELD_INDEX_FOREGROUND_COLOR = 11;
            public static final int FIELD_INDEX_BACKGROUND_COLOR = 12;
            public static final int FIELD_INDEX_DESCRIPTION = 13;
            public static final int FIELD_INDEX_POINTER_DIRECTION = 14;
            public static final int FIELD_INDEX_GARMIN_DISPLAY_FORMAT = 15;
        }

    }

    /**
     * Second route format, with one layout for the route detail line and one for each waypoint
     * line, four fields each.
     */
    public abstract static class Rt2 {

        public static abstract class RouteDetailLine {

            public static final int FIELD_INDEX_HEADER_INDEX = 0;
            public static final int FIELD_INDEX_NAME = 1;
            public static final int FIELD_INDEX_UNKNOWN_VALUE_0 = 2;
            public static final int FIELD_INDEX_UNKNOWN_VALUE_1 = 3;
        }

        public static abstract class WayPoint {

            /**
             * Position 0 again holds a record type, followed by the name at 1 and the coordinates
             * at 2 and 3.
             */
            public static final int FIELD_INDEX_RECORD_TYPE = 0;
            public static final int FIELD_INDEX_NAME = 1;
            public static final int FIELD_INDEX_LATITUDE = 2;
            public static final int FIELD_INDEX_LONGITUDE = 3;
        }

    }

}
