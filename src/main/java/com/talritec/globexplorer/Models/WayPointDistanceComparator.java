/*
 * Orders way points by ascending explorer distance, so points still at the default -1 sort before
 * any measured ones.
 */
package com.talritec.globexplorer.Models;

import java.util.Comparator;

class WayPointDistanceComparator implements Comparator<WayPoint> {
    @Override
    public int compare(WayPoint a, WayPoint b)
    {
        if (a.getDistanceExplorer() < b.getDistanceExplorer())
        {
            return -1;
        }
        if (a.getDistanceExplorer() == b.getDistanceExplorer())
        {
            return 0;
        }
        return 1;
    }
}
