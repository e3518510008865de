/*
 * Sorts by the first point's explorer distance in ascending order, with exact double equality
 * counting as a tie and two empty routes comparing equal.
 */
package com.talritec.globexplorer.Models;

import java.util.Comparator;

/**
 * Orders routes by the explorer distance of their first point; empty routes come last.
 */
class RouteFirstPointDistanceComparator implements Comparator<Route> {

    @Override
    public int compare(Route arg0, Route arg1) {
        // For first-point distances of 5 and 3 this returns 1, so the route whose first point is
        // at 3 sorts ahead.
        if (arg0.size() > 0 && arg1.size() > 0) {
            if (arg0.at(0).getDistanceExplorer() > arg1.at(0).getDistanceExplorer()) {
                return 1;
            }
            else if (arg0.at(0).getDistanceExplorer() == arg1.at(0).getDistanceExplorer()) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else if (arg0.size() == 0 && arg1.size() > 0) {
            return 1;
        }
        else if (arg0.size() > 0 && arg1.size() == 0) {
            return -1;
        }
        else {
            return 0;
        }
    }
}
