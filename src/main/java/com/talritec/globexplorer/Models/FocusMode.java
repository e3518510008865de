/*
 * Integer focus-mode constants: NONE is 0, list and route-point modes are 1 to 4.
 */
package com.talritec.globexplorer.Models;

public abstract class FocusMode {
    public static final int NONE = 0;
    public static final int TRACKLIST = 1;
    public static final int ROUTELIST = 2;
    public static final int WAYPOINTLIST = 3;
    public static final int ROUTE_POINTS = 4;
}
