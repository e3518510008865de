/*
 * Keeps an ordered list of routes with two kinds of selection: a current index (selection, -1 for
 * none) and a selected flag on each Route. setSelection keeps the index and the flag in step for
 * the current route. deleteAt and the sort methods move the index so it still names the same
 * Route. The selection queries read only the per-route flags, while getBoundingBox and totalPoints
 * walk every waypoint of every route.
 */
package com.talritec.globexplorer.Models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RouteList {
    public static final int SORT_ASC = 0;
    public static final int SORT_DESC = 1;

    /**
     * Otherwise it must lie within 0..size()-1, because current() uses it without a range check.
     */
    private int selection = -1; // current selected Route

    private List<Route> routes = new ArrayList<>();

    /**
     * Appends copies made by Route.copyFrom after any routes already here; the source's current
     * index is not carried over.
     */
    public void copyFrom(RouteList rl) {
        for (int i = 0; i < rl.size(); i++)
            addRoute(Route.copyFrom(rl.at(i)));
    }

    public void addRoute(Route r) {
        routes.add(r);
    }

    /**
     * The current index follows the same route. With selection 3, deleting position 1 leaves 2,
     * deleting 3 clears it to -1 and deleting 5 leaves 3. An out-of-range position throws from
     * List.remove before the index changes.
     */
    public void deleteAt(int position) {
        routes.remove(position);
        if (position == selection)
            selection = -1;
        else if (position < selection)
            selection--;
    }

    public boolean delete(Route obj) {
        return routes.remove(obj);
    }

    public void deleteAll() {
        routes.clear();
        selection = -1;
    }

    public int size() {
        return routes.size ();
    }

    public Route current() {
        if (selection != -1)
            return routes.get(selection);
        return null;
    }

    public Route at(int whichRoutePosition) {
        return routes.get(whichRoutePosition);
    }

    /**
     * Matches by equals rather than identity, so the first route equal to obj wins.
     */
    public int indexOf(Route obj) {
        for (int i=0; i<routes.size (); i++)
            if (routes.get(i).equals(obj))
                return i;

        return -1;
    }

    public Route getRoute(Route route) {
        for (int i=0; i<routes.size (); i++)
            if (routes.get(i).equals(route))
                return routes.get(i);

        return null;
    }

    public int totalPoints() {
        int count = 0;

        for (int i=0; i<routes.size (); i++)
            count += routes.get(i).size();

        return count;
    }

    /**
     * Orders by Route's own compareTo, then reverses for SORT_DESC; any other value gives
     * ascending order. The current route is captured first and found again by identity afterwards,
     * so selection moves to its new slot.
     */
    public void sortAlphabetically(int direction) {
        if (routes.size() > 0) {
            Route selected = current();
            Collections.sort(routes);

            if (direction == SORT_DESC)
                Collections.reverse(routes);

            for (int i = 0; i < routes.size(); i++)
                if (routes.get(i) == selected)
                    selection = i;
        }
    }

    public void sortByDistanceFromFirstPoint() {
        if (routes.size() > 0) {
            Route selected = current();
            Collections.sort(routes, new RouteFirstPointDistanceComparator());

            for (int i = 0; i < routes.size(); i++)
                if (routes.get(i) == selected)
                    selection = i;
        }
    }

    public void selectAll() {
        for (int i=0; i<size(); i++)
            at(i).setSelected(true);
    }

    public void deselectAllRoutes() {
        for (int i=0; i<size(); i++)
            at(i).setSelected(false);
    }

    /**
     * Routes contain list of way points. This function deselects all routes way points.
     */
    public void deselectAllWayPoints() {
        for (int i = 0; i < routes.size(); i++) {
            Route r = routes.get(i);
            for(int j = 0; j < r.size(); j++) {
                WayPoint wp = r.at(j);
                wp.setSelected(false);
            }
        }
    }

    public int getSelection() {
        return selection;
    }

    /**
     * The old current route loses its flag before the new index is stored and flagged, and -1 only
     * clears. Other routes' flags are left alone, so hasMultipleSelected can stay true. The value
     * must be -1 or a valid position, otherwise routes.get throws.
     */
    public void setSelection(int selection) {
        if (this.selection != -1)
            routes.get(this.selection).setSelected(false);

        this.selection = selection;

        if (selection != -1)
            routes.get(selection).setSelected(true);
    }

    public void updateAllDistancesAndHeadings(double lat, double lon) {
        for (int i=0; i<size(); i++)
            routes.get(i).updateDistanceAndHeading(lat, lon);
    }

    public boolean hasSelection() {
        for (int i = 0; i<routes.size(); i++)
            if (routes.get(i).isSelected())
                return true;

        return false;
    }

    /**
     * Returns as soon as a second flagged route is seen instead of counting the whole list.
     */
    public boolean hasMultipleSelected() {
        int count = 0;
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).isSelected())
                count++;
            if (count > 1)
                return true;
        }

        return false;
    }

    /**
     * Convenient function for gettings first route of existing selected routes
     * @return found route otherwise null
     */
    public Route getFirstSelectedRoute() {
        for (int i = 0; i < routes.size(); i++)
            if (routes.get(i).isSelected())
                return routes.get(i);
        return null;
    }

    /** Finds index of first route which has selected flag */
    public int indexOfFirstSelectedRoute() {
        for (int i = 0; i < routes.size(); i++)
            if (routes.get(i).isSelected())
                return i;
        return -1;
    }

    /**
     * @return subset of this route list cotaining only selected routes as new object
     */
    public RouteList getSelectedRoutes() {
        // The result holds the same Route objects, not copies, so a change to one shows in both
        // lists; its current index starts at -1.
        RouteList rl = new RouteList();

        for (int i = 0; i < routes.size(); i++)
  	    	if (routes.get(i).isSelected())
	            rl.addRoute(routes.get(i));

        return rl;
    }

    /**
     * With no waypoints no extreme is replaced, giving {MAX_VALUE, MAX_VALUE, -MAX_VALUE,
     * -MAX_VALUE}. Points at (lat 10, lon 20) and (lat -5, lon 30) give {20, -5, 30, 10}.
     */
    public double[] getBoundingBox() {
        double west = Double.MAX_VALUE;
        double east = -Double.MAX_VALUE;
        double north = -Double.MAX_VALUE;
        double south = Double.MAX_VALUE;

        for (int i = 0; i < routes.size(); i++) {
            Route r = routes.get(i);
            for (int j = 0; j < r.size(); j++) {
                WayPoint p = r.at(j);
                double lat = p.getLatitude();
                double lon = p.getLongitude();

                if (lat < south)
                    south = lat;

                if (lat > north)
                    north = lat;

                if (lon < west)
                    west = lon;

                if (lon > east)
                    east = lon;
            }
        }

        // wsen format
        return new double[] { west, south, east, north };
    }

    /**
     * Adds the other list's Route references, not copies.
     */
    public boolean addAll(RouteList newList) {
        return routes.addAll(newList.routes);
    }

    /**
     * @return number of selected routes
     */
    public int selectedCount() {
        int count = 0;
        for (int i = 0; i < routes.size(); i++) {
            if ((routes.get(i)).isSelected()) {
                count += 1;
            }
        }
        return count;
    }

    public Iterator<Route> iterator() {
        return routes.iterator();
    }
}
