/*
 * Wraps a native XN3 altitude manager: the constructor creates it under engine handle iXN3 and
 * sets level of detail 8, addSpaces registers each data file's space handle, and getZValue
 * reapplies level 8 before sampling a height.
 */
package com.talritec.globexplorer.XN3;

import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.xn3.XN3;

import java.util.List;

public class XN3AltitudeManager {

    int iXN3;
    int iIDA = -1;

    public XN3AltitudeManager(int iXN3) {
        this.iXN3 = iXN3;
        this.iIDA = XN3.xnAltMgrNew(iXN3);

        Logger.log("IDA:" + iIDA);

        XN3.xnAltMgrSetLod(iXN3, iIDA, 8);
    }

    public void addSpaces(List<XN3DataFile> dataFiles) {

        for (int i = 0; i < dataFiles.size(); i++) {
            XN3.xnAltMgrAddSpc(iXN3, iIDA, dataFiles.get(i).getiIDS());
        }
    }

    public float getZValue(double LAT, double LNG) {
        XN3.xnAltMgrSetLod(iXN3, iIDA, 8);
        // The native call takes longitude before latitude.
        return XN3.xnAltMgrGetZVal(iXN3, iIDA, LNG, LAT, true, 0.0f);
    }

    public float getZValue(GeoPoint geoPoint) {
        return getZValue(geoPoint.getLatitude(), geoPoint.getLongitude());
    }

}
