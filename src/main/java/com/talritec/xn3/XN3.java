/*
 * Exposes a native engine that works in latitude, longitude and altitude to Java as static
 * methods. DifHeading is the only method with a Java body; every other method is native, and its
 * behaviour lives in the libraries loaded by the static initializer. Calls are keyed by plain int
 * handles such as LibID, ViewID, SpcID, AltMgrID, TrailID and TopoID, and creators like xnLibNew,
 * xnViewNew, xnSpcNew, xnAltMgrNew, xnNewTrailList, xnTopoMgrNewTopo and xnLegDefine return ints.
 * Many calls return a boolean and deliver values through arrays the caller allocates, because Java
 * passes array references that native code can write into.
 */
package com.talritec.xn3;

public class XN3 {

    /**
     * Runs once, when the class is first initialised, which happens on the first call to any
     * method here, DifHeading included. System.loadLibrary maps each name to the platform file,
     * which on Android is lib<name>.so. If a library is absent, it throws UnsatisfiedLinkError,
     * the class fails to initialise, and later uses get NoClassDefFoundError.
     */
    static
    {
        System.loadLibrary("freetype-2.4.11");
        System.loadLibrary("xnLib32");
        System.loadLibrary("XN3");
    }

    /**
     * NVE_RD is 180/π and NVE_DR is π/180, so 0.5 rad × NVE_RD ≈ 28.65° and 90° × NVE_DR ≈ 1.5708
     * rad. As compile-time constants they are inlined into callers, so reading them never runs the
     * static initializer or loads the libraries.
     */
    public static final double NVE_RD = 57.29577951308232; //!< Convert radian into degree
    public static final double NVE_DR = 0.017453292519943295; //!< Convert degree into radian
    /**
     * One degree of arc on this radius is 6368000 × NVE_DR ≈ 111,143 m.
     */
    public static final double NVE_RE = 6368000; //!< Value of earth radius (in meters).

    /**
     * These hold exactly the values of NVE_RD and NVE_DR, so the two pairs give identical results.
     */
    public static final double JNV_RD = 57.29577951308232; //!< Convert radian into degree
    public static final double JNV_DR = 0.017453292519943295; //!< Convert degree into radian

    /**
     * Returns void, so NPXParam is the only argument it can write results into, and Java does not
     * check its length.
     */
    public static native void	    ComputeCameraParamFromCursor(final double Latitude,final  double Longitude, final double Altitude, final double FieldOfView, final double CameraXAxisAngle, final double CameraZAxisAngle, final double CameraZoomDistance,final  double[] NPXParam);
    /**
     * Returns the signed difference A − B, folded by at most one 360° turn into [−180, 180].
     * Values strictly between −180 and 180 pass unchanged, −180 or less gains 360, and anything
     * else loses 360, so exactly 180 becomes −180 and exactly −180 becomes 180. For example, A =
     * 350, B = 10 gives 340 → −20, and A = 10, B = 350 gives −340 → 20. Only one wrap is applied,
     * so the result stays in range only while |A − B| ≤ 540; A = 720, B = 0 gives 360.
     */
    public static double DifHeading(final double A, final double B)
    {
        double Dif = A - B;

        if (Math.abs(Dif) < 180)
            return (Dif);

        if (Dif <= -180.0)
            return (Dif + 360.0);

        return (Dif - 360.0);
    }
    public static native void 	    xnReleaseGL(int LibID);    

	/**
	 * xnLibNew, xnLibDelete, xnInit and xnDestroy are static synchronized, so they lock on
	 * XN3.class and never run at the same time as each other. Every other native here takes no
	 * Java lock and can run alongside them.
	 */
	public static native synchronized int           xnLibNew(int NbMaxView, int NbMaxSpc, int NbMaxAltMgr);
	public static native synchronized boolean 	xnLibDelete(int LibID);
        public static native boolean 					xnSetCursorParam(int LibID, int ViewID, double InnerWidth, double InnerHeight, double HalfPerimeter, double Depth);
        public static native int                        xnViewNew(int LibID);
        public static native boolean                    xnViewForgetGL(int LibID,  int ViewID);
        
        /**
         * The matrix is a float[] the caller allocates, while the pose arrives as doubles. Since
         * the return is only a boolean, matrix values can reach Java only through that array.
         */
        public static native boolean 					xnViewGetCurLocalMatrix(final int libid,
                final int viewid,
                final double latitude,
                final double longitude,
                final double altitude,
                final double yaw,
                final double pitch,
                final double roll,
                final float[] matrix);
        
	/**
	 * These distance and projection helpers, and the two constant getters below, take no LibID, so
	 * they need no library instance.
	 */
	public static native double                 	xnLibGetTrack(final double Latitude1, final double Longitude1, final double Latitude2, final double Longitude2);
	public static native double 					xnLibGetDistance(final double Latitude1, final double Longitude1, final double Latitude2, final double Longitude2);

	public static native double						xnLibGetConstRadius();
	public static native double 					xnLibGetConstMetersByDeg();
	public static native boolean					xnLibGetProj(final double RefLatitude, final double RefLongitude, final double Latitude, final double Longitude, final double[] ENU);
	public static native int 						xnLibGetNbMaxSpc(int LibID);
	public static native int 						xnLibGetNbMaxView(int LibID);
	public static native int 						xnLibGetNbMaxAltMgr(int LibID);
	public static native int 						xnLibGetNbAvailSpc(int LibID);
	public static native int 						xnLibGetNbAvailView(int LibID);
	public static native int 						xnLibGetNbAvailAltMgr(int LibID);

	/**
	 * xnSpcGetFirst and xnSpcGetNext take only LibID, so any position between calls can only be
	 * kept on the native side. They are not synchronized, so threads stepping the same library
	 * share that position.
	 */
	public static native boolean 					xnSpcGetFirst(int LibID);
	public static native int 					xnSpcGetNext(int LibID);
	public static native boolean 				xnSpcDelete(int LibID, int SpcID);
	public static native int 					xnSpcGetNbBox(int LibID, int SpcID);
	public static native boolean 				xnSpcGetBoxArea(int LibID, int SpcID, int BoxID, double[] Area);
	public static native boolean 				xnSpcGetCoordCenter(int LibID, int SpcID, double[] Coord);
	public static native long 					xnSpcGetUse(int LibID, int SpcID);
	public static native int 					xnSpcGetUseFirstLod(int LibID, int SpcID, long PosUse);
	public static native int 					xnSpcGetUseBestLod(int LibID, int SpcID, long PosUse);
	public static native String 				xnSpcGetName(int LibID, int SpcID);
	public static native String					xnSpcGetLabel(int LibID, int SpcID);
	public static native String					xnSpcGetCopyright(int LibID, int SpcID);
	public static native double 				xnSpcGetTexResMin(int LibID, int SpcID);
	public static native double  				xnSpcGetTexResMax(int LibID, int SpcID);

	public static native boolean 				xnViewDelete(int LibID, int ViewID);
	public static native boolean 				xnViewSetUseSpc(int LibID, int ViewID, int SpcID, long PosUse, long PosMask);
	public static native boolean 				xnViewAddSpc(int LibID, int ViewID, int SpcID);
	public static native boolean 				xnViewAddSpcForUse(int LibID, int ViewID, int SpcID, long PosUse);
	public static native boolean 				xnViewRemoveSpc(int LibID, int ViewID, int SpcID);
	public static native boolean 				xnViewUseAgainAllSpc(int LibID, int ViewID, long PosUse);
	public static native boolean 				xnViewUnuseAllSpc(int LibID, int ViewID, long PosUse);
	public static native boolean 				xnViewRemoveAllSpc(int LibID, int ViewID);
	public static native boolean 				xnViewComputeFirstAndDraw(int LibID, int ViewID, boolean Synchro);
	public static native boolean 				xnViewComputeAndDraw(int LibID, int ViewID, boolean Synchro);
	public static native boolean 				xnViewComputeAndDrawPreRender(int LibID, int ViewID,  boolean Synchro);
	public static native boolean 				xnViewComputeAndDrawPostRender(int LibID, int ViewID);
	public static native boolean				xnViewComputeNearAndDraw(int LibID, int ViewID);
	/**
	 * Unlike ComputeCameraParamFromCursor, this variant takes library and view ids and reports
	 * success as a boolean, and CameraParam is the only array it receives.
	 */
	public static native boolean 				xnViewComputeCameraFromCursor(int LibID, int ViewID, double CursorLatitude, double CursorLongitude, double CursorAltitude, double CursorYaw, double CursorPitch, double CursorRoll, double CursorDistance, double RecommendedD, double[] CameraParam);
	public static native boolean 				xnViewIsComplete(int LibID, int ViewID);
	/**
	 * Two overloads share this name: a call with two ints binds the double-returning one, and a
	 * call with a double[] binds the boolean one. Under JNI, overloaded natives need
	 * signature-mangled symbol names or RegisterNatives to be told apart.
	 */
	public static native double 				xnViewGetCurRes2D(int LibID, int ViewID);
	public static native boolean				xnViewGetCurRes2D(int LibID, int ViewID, final double[] DblSize);
	public static native double 				xnViewGetCurR(int LibID, int ViewID);
	public static native double 				xnViewGetCurP(int LibID, int ViewID);
	public static native double 				xnViewGetCurA(int LibID, int ViewID);
	public static native double 				xnViewGetCurAGnd(int LibID, int ViewID);
	public static native boolean 				xnViewGetCurAGndBoolean(int LibID, int ViewID);
	public static native double 				xnViewGetCurH(int LibID, int ViewID);
	public static native double 				xnViewGetCurL(int LibID, int ViewID);
	public static native double 				xnViewGetCurG(int LibID, int ViewID);
	public static native float 					xnGetAltGroundFromView(final int LibID, final int ViewID,final int SpcID, final double Lat, final double Long);
	public static native boolean 				xnViewGetCurGroundAlti(final int LibID, final int ViewID,final float[] FltSize);
	public static native boolean 				xnViewGetCurHeading(final int LibID, final int ViewID,final double[] DblSize);
	public static native boolean            	xnViewGetCurPosFromPix(int LibID, int ViewID, boolean ForceDefaAltitude, double[] Pixels8,	double[] Pos6);
	/**
	 * NbPoint is passed apart from Pos6 and Pixels8, so Java does not tie it to their lengths, and
	 * callers must keep them consistent.
	 */
	public static native boolean            	xnViewGetCurPixFromPos(int LibID, int ViewID, double[] Pos6, int NbPoint,  boolean Culling, float[] Pixels8, float GL_Z);
	public static native boolean 				xnViewGetCurHdgPos(int LibID, int ViewID, float[] RD_Center_Pix_XY, int NbPoint, float[] Pixels8, boolean[] Hdl);
	/**
	 * Unlike its neighbours, this takes ID first and LibID second, so arguments must be passed in
	 * that order.
	 */
	public static native boolean				xnViewGetCurGL(int ID,int LibID,	final double[] DblSize);

	public static native boolean 				xnViewSetNexSize(int LibID, int ViewID, int SizeX, int SizeY);
	public static native boolean 				xnViewSetNexLightMode(int LibID, int ViewID, int  LightMode);
	public static native boolean 				xnViewSetNexAmbientLight(int LibID, int ViewID, float AmbientLight);
	public static native boolean 				xnViewSetNexCfg(int LibID, int ViewID, int AAMode, int AnisoLevel, float TexDefiFactor, boolean UseShader, int AltMgrID, boolean ShowRange, int TextLod, boolean Debug, boolean LogInfo);
	public static native boolean 				xnViewSetFont(int LibID, int ViewID, String FontFileName, String EraffontDir);
	public static native boolean 				xnViewSetNexPrm(int LibID, int ViewID, double Latitude, double Longitude, double Altitude, double HorizDeg, double VertDeg, double Heading, double Pitch, long Use, boolean InitPpos, double WrkNow, int FarLod);
	public static native boolean 				xnViewSetNexHeading(int LibID, int ViewID, double Heading);
	public static native boolean 				xnViewSetNexPitch(int LibID, int ViewID, double Pitch);
	public static native boolean 				xnViewSetNexGLA(int LibID, int ViewID, double Latitude, double Longitude, double Altitude);
	public static native boolean 				xnViewSetNexGL(int LibID, int ViewID, double Latitude, double Longitude);
	/**
	 * Begin and end are separate calls with no Java-side tracking, so nothing here makes each
	 * begin get a matching end.
	 */
	public static native boolean 				xnViewBeginSpcAndUseOp(int LibID, int ViewID);
	public static native boolean 				xnViewEndSpcAndUseOp(int LibID, int ViewID);
	public static native boolean 				xnViewSetNexRes2D(int LibID, int ViewID, double Res2D);
	public static native boolean 				xnViewSetShader(int LibID, int ViewID, String ParamVertexShader, String PixelVertexShader);

	/**
	 * Shapes are addressed both by file name and by the int id xnGetShpID returns. xnAddShp takes
	 * that id (ADf) first and no LibID, unlike the others.
	 */
	public static native String 				xnGetShpPoint(int LibID, int ADf, int ShapeIndex, final double[] PtA);
	public static native int					xnGetShpNbRecord(int LibID, String FileN);
	public static native int					xnGetShpID(int LibID, String FileN);
	public static native int 					xnGetShpNbRecordByID(int LibID, int ADf);
	public static native int 					xnAddShp(int ADf, String FileN);
	public static native boolean 				xnRemoveAllShp(int LibID);
	public static native boolean 				xnRemoveShp(int LibID, String FileN);
	public static native boolean 				xnRemoveShpByID(int LibID, int ADf);

	/**
	 * These three take no LibID and deal only in strings and a boolean result, so they need no
	 * library instance.
	 */
	public static native boolean 				xnSaveIDAIDH(String ID, String AIDH, String IDAIDHPath);
	public static native boolean 				xnCheckIDAIDH(String ID, String AIDH, String IDAIDHPath);
	public static native boolean 				xnSaveXNC(String XNCPath, String PGD, String XNCFilePath, String XNCFileContent);
	public static native boolean 				xnSetContextGLReady(int LibID, boolean IsContextReady );
	/**
	 * xnCheckSpc and xnSpcNew both return ints. xnSpcNew's result is the kind of SpcID accepted by
	 * the xnSpc…, xnView…Spc and xnAltMgr…Spc calls.
	 */
	public static native int 					xnCheckSpc(int LibID, String SpcPath, String ProductDirPath, String SpcKey, String AMSPath);
	public static native int 					xnSpcNew(int LibID, String SpcPath, boolean Crypted, String PrivantID, String ProductDirPath, String SpcKey);
	public static native int 					xnAltMgrNew(int LibID);
	public static native boolean 				xnAltMgrDelete(int LibID, int AltMgrID);
	public static native boolean 				xnAltMgrAddSpc(int LibID, int AltMgrID, int SpcID);
	public static native boolean 				xnAltMgrRemoveSpc(int LibID, int AltMgrID, int SpcID);
	public static native boolean 				xnAltMgrRemoveAllSpc(int LibID, int LibMgrID);
	/**
	 * Returns a single float. The batch form below takes NbLatLon separately from PosMulti and
	 * ResAlti, so Java does not tie the count to their lengths.
	 */
	public static native float 					xnAltMgrGetZVal(int LibID, int AltMgrID, double Latitude, double Longitude, boolean DefaultAlti, float DefaultVal);
	public static native boolean 				xnAltMgrGetZVals(int LibID, int AltMgrID, double[] PosMulti, int NbLatLon, boolean DefaultAltiErr, float[] ResAlti, float DefaultVal);
	public static native boolean 				xnAltMgrSetLod(int LibID, int AltMgrID, int Lod);
	public static native int 					xnAltMgrGetSpc(int LibID, int AltMgrID, int i);
	public static native int 					xnAltMgrGetLod(int LibID, int AltMgrID);
	public static native boolean                xnAltMgrRelease(int LibID, int AltMgrID);
	public static native void 				xnSetCursorColors(int LibID, int ViewID, float[] CursorFillOuterRGBA, float[] CursorFillInnerRGBA, float[] CursorLineOuterRGBA);
	public static native boolean 				xnActiveCursor(int LibID, int ViewID, boolean IsActive);

	/**
	 * The Simple variants take only IsActive, leaving the arrow flags and offset factor out of the
	 * call.
	 */
	public static native boolean 				xnActiveHeadingBar(int LibID, int ViewID, boolean IsActive, boolean MustShowArrowFromBearing, boolean MustShowArrowFromHeading, boolean MustShowArrowFromTrack, float ColorYOffsetFactor);
	public static native boolean 				xnActiveHeadingBarSimple(int LibID, int ViewID, boolean IsActive);
	public static native boolean 				xnSetHeadingBarBearing(int LibID, int ViewID, double Bearing);
	public static native boolean 				xnSetHeadingBarHeading(int LibID, int ViewID, double Heading);
	public static native boolean 				xnSetHeadingBarTrack(int LibID, int ViewID, double Track);
	public static native boolean 				xnSetHeadingBarYOffset(int LibID, int ViewID, int CurYOffset);

	public static native boolean 				xnActiveHeadingCircle(int LibID, int ViewID, boolean IsActive, boolean MustShowArrowFromBearing, boolean MustShowArrowFromHeading, boolean MustShowArrowFromTrack, float ColorYOffsetFactor, boolean UseRedOffseted);
	public static native boolean 				xnActiveHeadingCircleSimple(int LibID, int ViewID, boolean IsActive);
	public static native boolean 				xnSetHeadingCircleXYOffset(int LibID, int ViewID, int CurXOffset, int CurYOffset);
	
	public static native boolean 				xnSetHeadingCircleBearing(int LibID, int ViewID, double Bearing);
	public static native boolean 				xnSetHeadingCircleHeading(int LibID, int ViewID, double Heading);
	public static native boolean 				xnSetHeadingCircleTrack(int LibID, int ViewID, double Track); 
        
	/**
	 * Returns an int leg id, and the three leg getters after it take that id alone, with no LibID.
	 */
	public static native int					xnLegDefine(int LibID, double Latitude_start, double Longitude_start, double Latitude_end, double Longitude_end, int NbPts);

	public static native int 					xnLegGetNbPoints(int LegID, int IDPart);
	public static native int 					xnLegGetNbPart(int LegID);
	public static native boolean 				xnLegGetPoints(int LegID, int IDPart, double[] Points);

	/**
	 * Each nvGetText… turns one double into a String, the matching nvSetText… turns such a String
	 * back into a double, and none of them takes a LibID.
	 */
	public static native String nvGetTextLatD(final double Lat);
	public static native String nvGetTextLatM(final double Lat);
        public static native String nvGetTextLatS(final double Lat);
	public static native String nvGetTextLonD(final double Lon);
	public static native String nvGetTextLonM(final double Lon);
        public static native String nvGetTextLonS(final double Lon);
        
	public static native double nvSetTextLatD(final String LatD);
	public static native double nvSetTextLatM(final String LatM);
        public static native double nvSetTextLatS(final String LatS);
	public static native double nvSetTextLonD(final String LonD);
	public static native double nvSetTextLonM(final String LonM);
        public static native double nvSetTextLonS(final String LonS);
        
	public static native String nvGetTextXYU(final double X,final double Y);
	
	/**
	 * Takes three strings and returns only a boolean, so any numeric result can only come back
	 * through XYPos.
	 */
	public static native boolean nvSetTextXYU(final String XText, final String YText, final String UText, final double[] XYPos);
    
	//Trail
    public static native void xnDeleteAllTrailList(final int XNLibID,final int XNViewID);
    public static native boolean xnDeleteTrailList(final int XNLibID,final int XNViewID,final int TrailID);
    /**
     * Returns an int of the kind that xnDeleteTrailList and the xnSetTrailList… calls take as
     * TrailID.
     */
    public static native int xnNewTrailList(final int XNLibID,final int XNViewID);
    public static native boolean xnSetTrailListDrawParamDistanceMax(final int XNLibID,final int XNViewID,final double DistanceMax);
    /**
     * NbTracePoint and NbRoutePoint are passed apart from their arrays, so Java does not check
     * them against array lengths.
     */
    public static native boolean xnSetTrailListTrace(final int XNLibID,final int XNViewID,final int TrailID, final double[] TracePoints,final int NbTracePoint,final int TraceKind,final int TrailColor, final int IntervalTime, final int PointInterval);
    public static native boolean xnSetTrailListRoute(final int XNLibID, final int XNViewID, final int TrailID, final double[] RoutePoints, final int[] RouteParam, final int NbRoutePoint);

    //Topo
    public static native boolean xnDefineDensity(final int XNLibID, final float Density);
    public static native boolean xnDefineResDir(final int XNLibID, final String AResDir);
    public static native boolean xnTopoDrawDensity(final int XNLibID, final int ViewID,final float Density);
    /**
     * Returns an int TopoID that the following xnTopo… calls take together with the same
     * TopoMgrID.
     */
    public static native int  xnTopoMgrNewTopo(final int XNLibID,final int TopoMgrID,final double Latitude, final double Longitude, final double Altitude,final int AbsOrRel,final float Scale);
    public static native boolean xnTopoMgrFrmTopo(final int XNLibID,final int TopoMgrID,final int TopoID,final int PixelWith,final int PixelHigh,final float[] FrmPixels,final boolean IsDownWard);
    public static native boolean xnTopoMgrTextTopo(final int XNLibID,final int TopoMgrID,final int TopoID,final String sText,final String FontName,final float[] FontStyle,final boolean DrawLine);
    public static native boolean xnTopoMgrTexTopo(final int XNLibID,final int TopoMgrID,final int TopoID,final int PixelWith, final int PixelHigh,final int TexDepth, final int[] texPixels, final int StrideY, final int RawFormat, final float[] TexProperties, final boolean IsDownWard);
    /**
     * Coordinates here are float, not double as in xnTopoSetTopoPosition. A float keeps about
     * seven significant digits, so a latitude such as 45.1234567 is held only to roughly five
     * decimal places.
     */
    public static native boolean xnTopoSetTopoTube(int XNLibID,int TopoMgrID,int TopoID,float LineThickness,float Latitude1,float Longitude1,float Altitude1,float Latitude2,float Longitude2);
    public static native boolean xnTopoSetTopoClass(final int XNLibID,final int TopoMgrID,final int TopoID,final int SPHere_PART,final float size);
    public static native boolean xnTopoSetTopoPosition(final int XNLibID,final int TopoMgrID,final int TopoID,final double Latitude, final double Longitude, final double Altitude);
    public static native boolean xnTopoMgrDeleteTopo(final int XNLibID,final int TopoMgrID,final int TopoID);
    public static native void xnTopoMgrDeleteAllTopo(final int XNLibID,final int TopoMgrID);


    /**
     * These take no arguments, so unlike xnLibNew and xnLibDelete they address no particular
     * LibID.
     */
    public static native synchronized void xnInit();
    public static native synchronized boolean xnDestroy();

    public static native String xnLibGetVersion();

    public static native boolean IsViewFontAndFirstDraw(final int XNLibID, final int XNViewID);
}
