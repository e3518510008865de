/*
 * Orders data files by scale code ascending, then by type code ascending, and returns 0 when both
 * match, so scale 3 sorts before scale 5 whatever the types.
 */
package com.talritec.globexplorer.XN3;

import java.util.Comparator;


class XN3DataFileComparator implements Comparator<XN3DataFile> {
    public int compare(XN3DataFile map1, XN3DataFile map2) {
        if (map1.getScale() > map2.getScale())
            return 1;
        else if (map1.getScale() < map2.getScale())
            return -1;
        else if (map1.getType() > map2.getType())
            return 1;
        else if (map1.getType() < map2.getType())
            return -1;
        else
            return 0;
    }
}
