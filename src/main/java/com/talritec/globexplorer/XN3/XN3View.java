/*
 * Wraps a native globe engine, reached through static XN3 calls keyed by an engine handle and a
 * view id, in a GLSurfaceView that draws through an XN3Renderer. createViewAndSetRenderer must run
 * first. It stores the handle, builds the renderer, gets a view id from the engine and installs
 * the renderer, and most other methods use both ids. Position, heading, pitch and resolution are
 * cached in fields as they are pushed to the engine. Touch drags become engine moves whose kind
 * depends on the view mode and on where the finger first landed. Ensemble loading, view-mode
 * switches, waypoint labels, route and track trails, and focusing on a bounding box all build on
 * the same calls, and renderer Handler callbacks hold back the work that must wait for a font, for
 * trail deletion or for a drawn frame.
 */
package com.talritec.globexplorer.XN3;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.LngLat;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.R;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.feature_map_view.presentation.MapView;
import com.talritec.globexplorer.feature_navigation.domain.model.Navigator;
import com.talritec.xn3.XN3;

import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class XN3View extends GLSurfaceView {
    private static final String TAG = "XN3View";
    /**
     * The only notification type notifyListeners acts on; each listener then receives onMove2D
     * with the cached latitude and longitude.
     */
    public static final int NOTIFICATION_MOVE2D = 1;

    /**
     * Scratch copies of the engine's current longitude, latitude, altitude, pitch and heading.
     * They are refreshed at the start of each onMouseMove and then adjusted by the active
     * navigation mode.
     */
    private double dNewG;
    private double dNewL;
    private double dNewA;
    private double dNewP;
    private double dNewH;

    /**
     * Longitude and latitude read at ACTION_DOWN. The 2D pan offsets from these rather than from
     * the previous move, so the map follows the whole drag.
     */
    private double m_dMouseOrgG;
    private double m_dMouseOrgL;
    /**
     * Touch position of the previous event; each ACTION_MOVE measures its delta from here and then
     * replaces it.
     */
    private float m_fXOrgMouse1;
    private float m_fYOrgMouse1;

    /**
     * Drag accumulated since ACTION_DOWN and reset in setMouseMove; only the 2D pan mode reads it.
     */
    private float m_fMouseMovX;
    private float m_fMouseMovY;

    /**
     * EGL chooser that asks for an RGB 565, OpenGL ES 2.0 config with the nonlinear depth-encoding
     * attribute, and returns whichever config EGL lists first.
     */
    public class CustomEGLConfigChooser implements EGLConfigChooser {
        public static final int EGL_OPENGL_ES_BIT = 1<<0;
        public static final int EGL_OPENGL_ES2_BIT = 1<<2;
        private static final int EGL_DEPTH_ENCODING_NV = 0x30E2;
        private static final int EGL_DEPTH_ENCODING_NONLINEAR_NV = 0x30E3;
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // Key/value pairs closed by EGL_NONE: 5/6/5 colour bits, ES 2.0 renderable, and the
            // depth-encoding key set to its nonlinear value.
            int[] configAttribs = new int[]
                    {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                            0x3040 /* EGL_RENDERABLE_TYPE */, EGL_OPENGL_ES2_BIT,
                            EGL_DEPTH_ENCODING_NV, EGL_DEPTH_ENCODING_NONLINEAR_NV,
                            EGL10.EGL_NONE};
            int[] num_config = new int[100];
            EGLConfig[] configs = new EGLConfig[100];
            // Ask GL how much configs are available:
            egl.eglChooseConfig(display, configAttribs, configs, 100, num_config);

            // Always select the first found config.
            return configs[0];
        }
    }

    /**
     * Engine view id. It is static, so every XN3View shares it, and it stays -1 until
     * createViewAndSetRenderer or restoreViewIDV sets it.
     */
    private static int iIDV=-1;

    /**
     * Bit flags (with XN_FLAT and XN_UTEX below: 1, 2, 4, 8, 16, 32) combined with | into option
     * and use masks; addSpaces also matches them against a data file's type.
     */
    public static final int XN_MESH=4;    //Use Mesh
    public static final int XN_ZREG=1;    //Use Z-Register
    public static final int XN_NREG=2;    //Use N-Register

    public static final int XN_DTEX=8;     //Use DTex instead of standard Tex

    /**
     * View modes passed to setNexCfg. The 3D code paths test for XN_VM3D only, while touch
     * handling treats XN_VM3D and XN_VM3DF alike.
     */
    public static final int XN_VM3D =0;   //3D View with Cube Map Backdrop
    public static final int XN_VM3DF=1;   //3D View
    public static final int XN_VM2DS=2;   //2D View not Vertical Signed
    public static final int XN_VM2D =3;   //2D View

    public static final int XN_VM_MAX=4;   //nbre de mode

    public static final int XN_FLAT=16;
    public static final int XN_UTEX=32;

    /**
     * Passed as the nFoVy argument of setNexCfg for the 2D and 3D setups.
     */
    public static final int XN_QUALITY_2D=60;
    public static final int XN_QUALITY_3D=75;

    /**
     * Starts in 2D. setViewMode changes it, and it selects the touch modes, the config flags and
     * which compass preference is read.
     */
    private int viewMode=XN_VM2D;

    /**
     * Chosen at ACTION_DOWN by setMouseMove: 1 altitude, 2 sideways, 3 pitch, 4 forward and turn,
     * 5 2D pan. It is 0 until the first touch, and then onMouseMove does nothing.
     */
    private int navigationMode;
    /**
     * Latest touch position and its normalised form. fUseW is x over width and fUseH is 1 minus y
     * over height, so the bottom edge gives 0.
     */
    private float fXMouse1;
    private float fYMouse1;
    private float fUseW;
    private float fUseH;
    /**
     * Height above ground, floored at 50 in onMouseMove; it scales how far a drag moves the
     * camera.
     */
    private float fAlt;

    /**
     * Cached camera state, updated by the setNex* methods alongside the engine. Reading these
     * fields never queries the engine, unlike the getCur* methods.
     */
    private double longitude;
    private double latitude;
    private  double altitude;
    private double heading;
    private double pitch;
    private double roll;
    private double resolution;

    /**
     * Camera placement used when following the explorer: heading offset, focal distance and pitch.
     * openEnsemble resets pitch and distance from the data file in 3D.
     */
    private double camRelHeading=180;
    private double camDistance=1000;
    private double camPitch=45;
    /**
     * Set to a tenth of the data file's use distance in openEnsemble; this class only stores and
     * returns it.
     */
    private double camMinDistance;

    /**
     * Ensemble opened last, with the scale and type of its first data file. setViewMode and
     * buildTrailList look the files up again by this name, so openEnsemble is expected to have run
     * first.
     */
    private String currentEnsemble;
    private int currentScale;
    private int currentType;

    /**
     * Engine handle passed to every XN3 call; set in createViewAndSetRenderer.
     */
    private int iXN3;

    private boolean cursorActive;

    private XN3Renderer xn3Renderer;

    private float density;
    /**
     * Trail id of the line from the explorer to the navigation waypoint. -1 means there is no
     * line, which updateTrackLine and disableTrackLine check.
     */
    private int trackLineIDT = -1;

    /**
     * Standalone waypoints followed by every route's waypoints, rebuilt by
     * buildGlobalWayPointList; its first 128 entries get engine labels.
     */
    private WayPointList globalWayPointList;
    private Explorer explorer;
    private Navigator navigator;
    private MapView mapView;

    /**
     * setNexHeading consults this to refuse heading changes while rotation is locked; until it is
     * set, heading changes are always applied.
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }


    // Give the view a listener interface
    public interface XN3ViewListener {
        /**
         * Receives the cached latitude, then longitude, whenever notifyListeners sends
         * NOTIFICATION_MOVE2D.
         */
        void onMove2D(double lat, double lng);
    }
    /**
     * Being a HashSet, adding the same listener twice keeps one entry, and the notification order
     * is unspecified.
     */
    private HashSet<XN3ViewListener> listeners = new HashSet<XN3ViewListener>();


    public XN3View(Context context, AttributeSet attrs) {

        super(context,attrs);
        // Stock GLSurfaceView chooser: 5/6/5 colour bits, no alpha, 16-bit depth, no stencil.
        setEGLConfigChooser(5, 6, 5, 0, 16, 0);
        // Screen density, passed to the compass widgets and used as the label draw density.
        density = getResources().getDisplayMetrics().density;
        globalWayPointList = new WayPointList();
    }

    /**
     * Needs createViewAndSetRenderer to have run, because the explorer is also handed to the
     * renderer.
     */
    public void setExplorer(Explorer explorer){
        this.explorer = explorer;
        this.xn3Renderer.setExplorer(explorer);
    }

    public void setNavigator(Navigator navigator){
        this.navigator = navigator;
    }

    public synchronized boolean isRenderingEnabled() {
        return xn3Renderer.isRenderingEnabled();
    }

    public synchronized void disableRendering(){
        if (xn3Renderer != null){
            xn3Renderer.setRenderingEnabled(false);
        }
    }

    public synchronized boolean isDrawing(){
        if (xn3Renderer != null){
            return xn3Renderer.isDrawing();
        }else{
            return true;
        }
    }

    public synchronized void enableRendering() {
        if (xn3Renderer != null){
            xn3Renderer.setRenderingEnabled(true);
        }
    }

    /**
     * Loads an ensemble and points the camera at it. The ensemble's first data file supplies
     * scale, type, horizon, resolution and 3D placement. An unknown or empty ensemble returns
     * before anything changes, and unless locked the view jumps to the first file's centre.
     */
    public synchronized void openEnsemble(String ensemble, boolean locked) {
        List<XN3DataFile> dataFiles = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(ensemble);
        if(dataFiles==null || dataFiles.size()==0) return;
        // Rendering is switched off before the space set is rebuilt and turned back on only after
        // the End call.
        xn3Renderer.setRenderingEnabled(false);
        currentEnsemble=ensemble;
        currentScale=dataFiles.get(0).getScale();
        currentType=dataFiles.get(0).getType();

        // Holds the renderer's monitor for the whole rebuild, so any code synchronizing on the
        // renderer waits until the Begin/End space operation pair is closed.
        synchronized (xn3Renderer) {
            XN3.xnViewBeginSpcAndUseOp(iXN3, iIDV);
            // Spaces of type XN_DTEX go in first, then every file matching the ensemble's scale
            // and type; addSpaces maps each file type to its use flag.
            removeAllSpc();
            addSpaces(GlobeXplorerApplication.getXN3DataCollection().getDataFilesByType(XN_DTEX));
            addSpaces(GlobeXplorerApplication.getXN3DataCollection().getDataFilesByScaleAndType(currentScale, currentType));
            // The first file's horizon is the focal distance; quality is 75 in XN_VM3D and 60
            // otherwise.
            setNexCfg(viewMode,
                    viewMode==XN_VM3D ? XN_QUALITY_3D : XN_QUALITY_2D,
                    dataFiles.get(0).getMaxHorizon(),
                    false, 0,
                    false, 0);
            // Keeps the cached position, heading and pitch but sets roll 0 and resolution 2.5.
            // XN_VM3D uses mesh with register flag XN_ZREG, other modes flat with 0, and both add
            // XN_DTEX.
            setNexPrm(longitude,
                    latitude,
                    altitude,
                    heading,
                    pitch,
                    0,
                    2.5,
                    (viewMode == XN_VM3D ? XN_MESH : XN_FLAT) | XN_DTEX,
                    viewMode == XN_VM3D ? XN_ZREG : 0);
            // moveToSpaceCenter goes through setNexGL, so listeners hear of the jump.
            if (!locked) {
                moveToSpaceCenter(dataFiles.get(0));
            }
            // In 3D the camera is pulled back from the current point along the reverse heading and
            // raised. Example: pitch -45 and distance 1000 give a rise of 1000·sin(45°) ≈ 707 and
            // a ground offset of about 707. That offset becomes an angle over a sphere of radius
            // 6368000 plus ground height.
            if (viewMode == XN_VM3D) {
                double[] pfOutG0L0 = new double[] {0, 0};
                double fAltGND = GlobeXplorerApplication.getXN3AltitudeManager().getZValue(latitude, longitude);
                double dAzim = heading;
                double dDistDeltaView = dataFiles.get(0).getDistanceUse();
                double dPitch = dataFiles.get(0).getPitchUse();
                double fRad = Math.PI * ( dPitch) / 180;

                double fDeltaGAlt = dDistDeltaView * Math.sin(-fRad);

                //recuperation de l'angle formee par la camera, le centre de la terre et le nouveau point regarde
                double dSDistMin = dDistDeltaView * Math.cos(fRad);
                // The projection below turns this angle back into an arc length by multiplying by
                // 6368000, and the same angle is subtracted from the pitch.
                double dDeltaAixLPixmin = Math.atan(dSDistMin / (6368000 + fAltGND + fDeltaGAlt));

                XN3.xnLibGetProj(longitude, latitude, dAzim - 180F, 6368000 * dDeltaAixLPixmin, pfOutG0L0);
                setNexGLA(pfOutG0L0[0],pfOutG0L0[1],(fAltGND + fDeltaGAlt));
                setNexPitch(dPitch - dDeltaAixLPixmin);
                setCamPitch(dataFiles.get(0).getPitchUse());
                setCamDistance(dataFiles.get(0).getDistanceUse());
                setCamMinDistance(((double)dataFiles.get(0).getDistanceUse())/10);
            }

            // Resolution is reset to the first file's finest texture resolution, replacing the 2.5
            // set above.
            setResolutionFromSpaceMinimum(dataFiles.get(0));
            XN3.xnViewEndSpcAndUseOp(iXN3, iIDV);
            xn3Renderer.setRenderingEnabled(true);
            invalidate();
            // Trail drawing is limited to the horizon times 1000.
            XN3.xnSetTrailListDrawParamDistanceMax(iXN3, iIDV, dataFiles.get(0).getMaxHorizon() * 1000);
        }
        xn3Renderer.setRenderingEnabled(true);
    }

    /**
     *
     *  @param nIDT  -> id de la trail liste
     *  @param pdLGxy -> Liste des lon lat
     *  @param nSize -> nombre de points
     *  @param ui8R -> red
     *  @param ui8G -> green
     *  @param ui8B -> blue
     *  @param ui8A -> transparence
     */
    public boolean setTrailListTrace(int nIDT, double[] pdLGxy, int nSize, int ui8R, int ui8G, int ui8B, int ui8A) {
        // pdLGxy holds longitude, latitude pairs, the layout updateTrackLine builds.
        return XN3.xnSetTrailListTrace(iXN3, iIDV, nIDT, pdLGxy, nSize, ui8R, ui8G, ui8B, ui8A);
    }

    public boolean setTopoDrawDensity(float fCellDens ) {
        return XN3.xnTopoDrawDensity(iXN3, iIDV, fCellDens);
    }

    /**
     * The heading bar and heading circle methods forward straight to the engine for this view and
     * return its result; updateHeadingBarAndCircle switches them according to preferences.
     */
    public boolean activeHeadingBar(boolean bOnOff, boolean bRot, boolean hasFix, boolean isInNav, float fScreenDens) {
        return XN3.xnActiveHeadingBar(iXN3, iIDV, bOnOff, bRot, hasFix, isInNav, fScreenDens);
    }

    public boolean activeHeadingBarSimple(boolean bOnOff){
        return XN3.xnActiveHeadingBarSimple(iXN3, iIDV, bOnOff);
    }

    public boolean setHeadingBarYOffset( int nOff ) {
        return XN3.xnSetHeadingBarYOffset(iXN3, iIDV, nOff);
    }

    public boolean setHeadingBarHeading( double dHeading ) {
        return XN3.xnSetHeadingBarHeading(iXN3, iIDV, dHeading);
    }

    public boolean setHeadingBarTrack( double dTrack ) {
        return XN3.xnSetHeadingBarTrack(iXN3, iIDV, dTrack);
    }

    public boolean setHeadingBarBearing( double dBear ) {
        return XN3.xnSetHeadingBarBearing(iXN3, iIDV, dBear);
    }

    public boolean activeHeadingCircleSimple(boolean bOnOff){
        return XN3.xnActiveHeadingCircleSimple(iXN3, iIDV, bOnOff);
    }

    public boolean activeHeadingCircle(boolean bOnOff, boolean bOptVario, boolean hasFix, boolean isInNav, float fScreenDens, boolean bTextOnOff) {
        return XN3.xnActiveHeadingCircle(iXN3, iIDV, bOnOff, bOptVario, hasFix, isInNav, fScreenDens, bTextOnOff);
    }

    public boolean setHeadingCircleXYOffset( int iAdjX, int iAdjY ) {
        return XN3.xnSetHeadingCircleXYOffset(iXN3, iIDV, iAdjX, iAdjY);
    }

    public boolean setHeadingCircleHeading( double dHeading ) {
        return XN3.xnSetHeadingCircleHeading(iXN3, iIDV, dHeading);
    }

    public boolean setHeadingCircleTrack( double dTrack ) {
        return XN3.xnSetHeadingCircleTrack(iXN3, iIDV, dTrack);
    }

    public boolean setHeadingCircleBearing( double dBear ) {
        return XN3.xnSetHeadingCircleBearing(iXN3, iIDV, dBear);
    }


    /**
     * Multiplies the file's minimum texture resolution by 111142.5 and stores the result both in
     * the resolution field and in the engine. The 2D pan in onMouseMove divides by the same
     * factor.
     */
    public synchronized void setResolutionFromSpaceMinimum(XN3DataFile dataFile) {
        resolution=XN3.xnSpcGetTexResMin(iXN3, dataFile.getiIDS())*111142.5;
        setNexRes2D(resolution);
    }

    public synchronized void setResolutionFromSpaceMaximum(XN3DataFile dataFile) {
        setNexRes2D(XN3.xnSpcGetTexResMax(iXN3, dataFile.getiIDS())*111142.5);
    }

    /**
     * The engine writes the centre longitude, then latitude, into the two-element array.
     */
    public synchronized void moveToSpaceCenter(XN3DataFile dataFile) {
        double[] center=new double[]{0,0};
        XN3.xnSpcGetCoordCenter(iXN3, dataFile.getiIDS(), center);
        setNexGL(center[0], center[1]);
    }

    /**
     * The use flag depends on the file type: ZREG and NREG files are added for XN_DTEX use, and
     * XN_DTEX files for XN_MESH use. Files of any other type are skipped.
     */
    public synchronized void addSpaces(List<XN3DataFile> spaces) {
        for(int i=0;i<spaces.size();i++) {
            switch (spaces.get(i).getType()) {
                case XN_ZREG:
                    addSpcForUse(spaces.get(i).getiIDS(), XN_DTEX);
                    break;
                case XN_NREG:
                    addSpcForUse(spaces.get(i).getiIDS(), XN_DTEX);
                    break;
                case XN_DTEX:
                    addSpcForUse(spaces.get(i).getiIDS(), XN_MESH);
                    break;
            }
        }
    }

    public synchronized void removeSpaces(List<XN3DataFile> spaces) {
        for(int i=0;i<spaces.size();i++) {
            removeSpc(spaces.get(i).getiIDS());
        }
    }

    /**
     * The engine's last two flags are always passed as false here.
     */
    public synchronized void setNexCfg(int nViewMod, int nFoVy, float fGFocDist, boolean bUseSndZ, int nMinSRex, boolean bZCull, int nBornSez){
        XN3.xnViewSetNexCfg(iXN3, iIDV, nViewMod, nFoVy, fGFocDist, bUseSndZ, nMinSRex, bZCull, nBornSez, false, false);
    }

    /**
     * Sends the full camera parameters, with a fixed true flag and 15.0 after the option mask. The
     * engine call comes first, and then position, heading, pitch, roll and resolution are cached.
     */
    public synchronized void setNexPrm(double dLongDeg, double dLatiDeg, double dAlti, double dAzim, double dPitch, double dRoll, double dElementarySize, long ulOption, int nZL) {
        XN3.xnViewSetNexPrm(iXN3, iIDV, dLongDeg, dLatiDeg, dAlti, dAzim, dPitch, dRoll, dElementarySize, ulOption, true, 15.0, nZL);
        this.longitude=dLongDeg;
        this.latitude=dLatiDeg;
        this.altitude=dAlti;
        this.heading=dAzim;
        this.pitch=dPitch;
        this.roll=dRoll;
        this.resolution=dElementarySize;
    }


    /**
     * unuseAllSpc and useAgainAllSpc toggle every space of one use type; setViewMode drops the
     * XN_MESH spaces for 2D and restores them for 3D.
     */
    public synchronized boolean unuseAllSpc(long dwType){
        return XN3.xnViewUnuseAllSpc(iXN3, iIDV, dwType);
    }

    public synchronized boolean useAgainAllSpc(long dwType){
        return XN3.xnViewUseAgainAllSpc(iXN3, iIDV, dwType);
    }

    public synchronized boolean addSpcForUse(int nIDS, long dwType){
        return XN3.xnViewAddSpcForUse(iXN3, iIDV, nIDS, dwType);
    }

    public synchronized boolean addSpc(int iIDS){
        return XN3.xnViewAddSpc(iXN3, iIDV, iIDS);
    }

    public synchronized boolean removeSpc(int iIDS){
        return XN3.xnViewRemoveSpc(iXN3, iIDV, iIDS);
    }

    public synchronized void removeAllSpc(){
        XN3.xnViewRemoveAllSpc(iXN3, iIDV);
    }


    public synchronized void setNexRes2D(double dElementarySize) {
        this.resolution=dElementarySize;
        XN3.xnViewSetNexRes2D(iXN3, iIDV, dElementarySize);
    }


    /**
     * The same value goes to both use arguments of the engine call.
     */
    public synchronized boolean setUseSpc(int nIDS, int nUse){
        return XN3.xnViewSetUseSpc(iXN3, iIDV, nIDS, nUse, nUse);
    }

    /**
     * Caches and then sends; unlike setNexGL it does not notify listeners.
     */
    public synchronized boolean setNexGLA(double dLongDeg, double dLatiDeg, double dAlti) {
        this.longitude=dLongDeg;
        this.latitude=dLatiDeg;
        this.altitude=dAlti;

        return XN3.xnViewSetNexGLA(iXN3, iIDV, dLongDeg, dLatiDeg, dAlti);
    }

    /**
     * Listeners are notified before the engine call but after the fields change, so they see the
     * new position even when the call returns false.
     */
    public synchronized boolean setNexGL(double dLongDeg, double dLatiDeg) {
        this.longitude=dLongDeg;
        this.latitude=dLatiDeg;

        //-- Move call
        notifyListeners(NOTIFICATION_MOVE2D);

        return XN3.xnViewSetNexGL(iXN3, iIDV, dLongDeg, dLatiDeg);
    }

    public synchronized boolean setNexPitch(double dPitch) {
        this.pitch=dPitch;
        return XN3.xnViewSetNexPitch(iXN3, iIDV, dPitch);
    }

    /**
     * Returns false and changes nothing while the map view reports rotation locked; with no map
     * view the heading is always applied.
     */
    public synchronized boolean setNexHeading(double dHeading) {
        if (mapView != null && mapView.isRotationLocked()) return false;
        this.heading=dHeading;
        return XN3.xnViewSetNexHeading(iXN3, iIDV, dHeading);
    }

    /**
     * The getCur* methods ask the engine for its current state instead of reading the cached
     * fields; touch navigation builds on them.
     */
    public synchronized double getCurG() {
        return XN3.xnViewGetCurG(iXN3, iIDV);
    }

    public synchronized double getCurL() {
        return XN3.xnViewGetCurL(iXN3, iIDV);
    }

    public synchronized double getCurA() {
        return XN3.xnViewGetCurA(iXN3, iIDV);
    }

    public synchronized double getCurP() {
        return XN3.xnViewGetCurP(iXN3, iIDV);
    }

    public synchronized double getCurH() {
        return XN3.xnViewGetCurH(iXN3, iIDV);
    }

    public synchronized boolean getCurAGndBoolean() { return XN3.xnViewGetCurAGndBoolean(iXN3, iIDV); }

    public synchronized double getCurAGnd() {
        return XN3.xnViewGetCurAGnd(iXN3, iIDV);
    }

    double touchOriginL, touchOriginG;
    float touchOriginX, touchOriginY;

    /**
     * Consumes every event. DOWN records the start and picks the navigation mode, and each MOVE
     * passes the delta since the previous event to onMouseMove. UP does nothing, so the mode stays
     * until the next DOWN.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {

        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            m_fXOrgMouse1 = event.getX();
            m_fYOrgMouse1 = event.getY();
            setMouseMove(m_fXOrgMouse1, m_fYOrgMouse1);
        }
        else if (event.getAction()==MotionEvent.ACTION_MOVE) {
            fXMouse1=event.getX();
            fYMouse1=event.getY();

            float fMoveX = fXMouse1-m_fXOrgMouse1;
            float fMoveY = fYMouse1-m_fYOrgMouse1;

            onMouseMove(fMoveX, fMoveY);

            // Advancing the origin keeps each call incremental; the 2D mode rebuilds the total
            // from m_fMouseMovX and m_fMouseMovY.
            m_fXOrgMouse1=fXMouse1;
            m_fYOrgMouse1=fYMouse1;
        }
        else if(event.getAction()==MotionEvent.ACTION_UP) {

        }

        return true;
    }

    /**
     * Picks the mode from where the touch lands. In 3D views the right tenth changes altitude, the
     * left tenth pitch, the bottom tenth slides sideways and the rest moves and turns. The tests
     * run in that order, so a bottom-right touch is mode 1; for example width 1000 and x 950 give
     * fUseW 0.95 and mode 1. Every other view mode uses 5.
     */
    private synchronized void setMouseMove(float fX, float fY) {
        fUseW = fX/getWidth();
        fUseH = 1.0f - (fY/getHeight());

        // 1: altitude, 2: deplacement lateral, 3: tangage, 4: avance et cap, 5: deplacement 2D
        if ((viewMode == XN_VM3D) || (viewMode == XN_VM3DF)) {
            if (fUseW > 0.9f) navigationMode = 1;
            else if (fUseW < 0.1f) navigationMode = 3;
            else if (fUseH < 0.1f) navigationMode = 2;
            else navigationMode = 4;
        }
        else {
            navigationMode = 5;
        }

        // Drag totals and the origin position restart on each touch, since the 2D pan measures
        // from here.
        m_fMouseMovX=0;
        m_fMouseMovY=0;

        m_dMouseOrgG = getCurG();
        m_dMouseOrgL = getCurL();
    }

    /**
     * Applies one drag delta according to navigationMode. Modes 1, 2 and 4 are ignored while the
     * explorer is being followed; mode 3 then orbits the camera around the explorer instead, and
     * mode 5 always pans.
     */
    private synchronized void onMouseMove(float fMoveX, float fMoveY) {
        if(explorer == null) return;
        if(navigationMode==0) return;

        m_fMouseMovX+=fMoveX;
        m_fMouseMovY+=fMoveY;

        fAlt=50;

        // Uses height above ground when the engine has a ground value and raw altitude otherwise,
        // so drags scale with height; the floor of 50 keeps moves from shrinking to nothing near
        // the ground.
        if( getCurAGndBoolean()){
            fAlt = (float) (getCurA()-getCurAGnd());
        }else{
            fAlt = (float) getCurA();
        }

        if(fAlt<50){
            fAlt=50;
        }

        dNewG = getCurG();
        dNewL = getCurL();
        dNewA = getCurA();
        dNewP = getCurP();
        dNewH = getCurH();

        // Starts as the current position, so a zero delta in modes 2 and 4 leaves the position
        // unchanged.
        double[] pfOutG0L0= new double[] {dNewG, dNewL};

        if(navigationMode==1 && !(explorer.isFollowing())) {
            if(fAlt>1000){
                fAlt=1000;
            }
            // The altitude change is height times drag times 0.003. With fAlt capped at 1000, a
            // 10-pixel drag at 400 above ground adds 12. The move is dropped when the new altitude
            // is not below the scale's 3D maximum.
            dNewA = dNewA+(((fAlt>2500) ? 2500:fAlt))*fMoveY*0.003;
            if(dNewA>32000){
                fAlt=32000;
            }
            if ( dNewA<XN3DataFile.getAltiMax3D(currentScale))
                setNexGLA(dNewG,dNewL,dNewA);
        }

        if((navigationMode==2) && !(explorer.isFollowing())) {
            // Sideways step along heading minus 90 for a rightward drag and heading plus 90 for a
            // leftward one, over a distance of fAlt·|fMoveX|·0.003.
            if(fMoveX>0) XN3.xnLibGetProj(dNewG,dNewL,dNewH-90,fAlt*fMoveX*0.003, pfOutG0L0);
            else if(fMoveX<0) XN3.xnLibGetProj(dNewG,dNewL,dNewH+90,-fAlt*fMoveX*0.003, pfOutG0L0);
            setNexGL(pfOutG0L0[0],pfOutG0L0[1]);
        }

        // Pitch changes by a 25th of the vertical drag, so 50 pixels downward add 2 degrees.
        if((navigationMode==3)) {
            float fDeltaSensi=25.0F;
            float fValue=fMoveY;
            fValue=fValue/fDeltaSensi;

            // When following, the camera pitch is kept between -90 and -5 and the camera is
            // rebuilt around the explorer's displayed position. The heading offset is 0 if the map
            // rotates, otherwise minus the track, plus camRelHeading in XN_VM3D or -180 in other
            // modes.
            if (explorer.isFollowing()){
                double pitch = camPitch +fValue;
                if (pitch < -90) pitch = -90;
                if (pitch > -5) pitch = -5; //Prevent from going under the ground
                setCamPitch(pitch);

                // Recalcul de la camera autour du curseur suivi
                double dLng = explorer.getDisplayLongitude();
                double dLat = explorer.getDisplayLatitude();
                double dAlt = explorer.getDisplayAltitude();
                double dTrck = explorer.getDisplayTrack();
                double dAdjHead = (explorer.isMapRotating() ? 0 : -dTrck) + (viewMode == XN_VM3D ? camRelHeading : -180);
                // The focal distance is camDistance in XN_VM3D and the 2D resolution otherwise.
                // 0.675 is passed as the screen-bottom ratio when the cursor is uncentered, else
                // 0. The five outputs are used as longitude, latitude, altitude, heading and
                // pitch.
                double dFocalDist = getViewMode() == XN_VM3D ? getCamDistance() : getResolution();
                double[] out = new double[]{0, 0, 0, 0, 0};
                XN3.xnViewComputeCameraFromCursor(iXN3, iIDV, dLng, dLat, dAlt, dTrck, dFocalDist, dAdjHead, -camPitch,
                        explorer.isCursorUncentered() ? 0.675 : 0, out);
                setNexGLA(out[0], out[1], out[2]);
                setNexHeading(out[3]);
                setNexPitch(out[4]);
            }
            else {
                // Free pitch is clamped to the range -90 to 90.
                dNewP = dNewP + fValue;
                if (dNewP < -90) dNewP = -90;
                if (dNewP > 90) dNewP = 90;
                setNexPitch(dNewP);
            }
        }

        if(navigationMode==4 && !(explorer.isFollowing())) {
            // A downward drag (positive y) steps forward along the heading and an upward one steps
            // back along heading minus 180, over a distance of fAlt·|fMoveY|/40.
            if(fMoveY>0) XN3.xnLibGetProj(dNewG,dNewL,dNewH,fAlt*fMoveY/40.0, pfOutG0L0);
            else if(fMoveY<0) XN3.xnLibGetProj(dNewG,dNewL,dNewH-180,-fAlt*fMoveY/40.0, pfOutG0L0);

            // Turns by 1.4·fMoveX·50/width degrees, wrapped into [0, 360); on a 1000-pixel width a
            // 100-pixel rightward drag turns by -7 degrees. The heading is set before the position
            // and is refused while rotation is locked.
            dNewH = dNewH-1.4f*fMoveX*50/getWidth();
            if(dNewH<0) dNewH=dNewH+360;
            if(dNewH>=360) dNewH=dNewH-360;
            setNexHeading(dNewH);

            setNexGL(pfOutG0L0[0],pfOutG0L0[1]);
        }

        // Rotates the total drag by the heading (0.017453292 is π/180) to get map-aligned offsets.
        // These are scaled by resolution and divided by 111142.5, and for longitude also by the
        // cosine of latitude, then subtracted from the touch-down position so the map follows the
        // finger. Longitude wraps into [-180, 180) and latitude is clamped to ±90.
        if(navigationMode==5) {
            float fCosH = (float) Math.cos((float)(dNewH*0.017453292F));
            float fSinH = (float) Math.sin((float)(dNewH*0.017453292F));
            // 2D Universal Coordinate
            float fDx = (fCosH*m_fMouseMovX)-(fSinH*m_fMouseMovY);
            float fDy = (fCosH*m_fMouseMovY)+(fSinH*m_fMouseMovX);
            // 2D to 3D Tangent Plane
            dNewL = m_dMouseOrgL - (((double)(resolution*-fDy)/111142.5));
            dNewG = m_dMouseOrgG - (((double)(resolution* fDx)/(((float) Math.cos((float)(dNewL*0.017453292F)))*111142.5)));
            if(dNewG< -180) dNewG=dNewG+360;
            if(dNewG>= 180) dNewG=dNewG-360;

            if (dNewL<-90) dNewL=-90;
            if (dNewL> 90) dNewL=90;

            setNexGL(dNewG,dNewL);
            notifyListeners(NOTIFICATION_MOVE2D);
        }
    }


    /**
     * Must be called before any other engine method. It stores the engine handle, creates the
     * renderer wired to this view, gets a new view id from the engine, stores it in the shared
     * static field and the renderer, and installs the renderer, which starts GLSurfaceView's
     * render thread. GLSurfaceView throws IllegalStateException if setRenderer is called a second
     * time.
     */
    public int createViewAndSetRenderer (int iXN3) {
        this.iXN3=iXN3;
        this.xn3Renderer = new XN3Renderer();
        xn3Renderer.setiXN3(this.iXN3);
        xn3Renderer.setXN3View(this);
        // -- Creation de l'instance de View en C++
        iIDV=XN3.xnViewNew(iXN3);
        xn3Renderer.setiIDV(iIDV);
        setRenderer(xn3Renderer);
        return iIDV;
    }

    /**
     * Reuses an existing engine view id instead of creating one; the renderer must already exist.
     */
    public void restoreViewIDV(int idv){
        iIDV=idv;
        xn3Renderer.setiIDV(iIDV);
    }

    public float getAltGroundFromView(int tile, double dLng, double dLat) {
        return XN3.xnGetAltGroundFromView(iXN3, iIDV, tile, dLng, dLat);
    }

    public boolean getCurPosFromPix(boolean unused, double[] dX1, double[] dX2) {
        return XN3.xnViewGetCurPosFromPix(iXN3, iIDV, unused, dX1, dX2);
    }

    public boolean getCurPixFromPos(double [] dXPos, int bUseTile, boolean bReplyOnScreen, float [] fXPix, float fAlt) {
        return XN3.xnViewGetCurPixFromPos(iXN3, iIDV, dXPos, bUseTile, bReplyOnScreen, fXPix, fAlt);
    }

    /**
     * The output array needs five slots; onMouseMove reads them as longitude, latitude, altitude,
     * heading and pitch.
     */
    public void computeCameraFromCursor(double dLng, double dLat, double dAlt, double dTrck, double dFocalDist, double dAdjHead, double dAdjPitch, double dScrBottomRatio, double[]dOut) {
        XN3.xnViewComputeCameraFromCursor(iXN3, iIDV, dLng, dLat, dAlt, dTrck, dFocalDist, dAdjHead, dAdjPitch, dScrBottomRatio, dOut);
    }

    public void setCursorParams( double dAlt, double dRad, double dScr,double dHRate) {
        XN3.xnSetCursorParam(iXN3, iIDV, dAlt, dRad,dScr, dHRate);
    }

    public void setCursor(boolean bOnOff) {
        cursorActive = bOnOff;
        XN3.xnActiveCursor(iXN3, iIDV, bOnOff);
    }

    public void setFont(String sAssetsDir, String sAssetsFile) {
        XN3.xnViewSetFont(iXN3, iIDV, sAssetsDir, sAssetsFile);
    }

    public void setShaders(String sShaderDir, String sShadersFile) {
        XN3.xnViewSetShader(iXN3, iIDV, sShaderDir, sShadersFile);
    }

    public int getXN3() {
        return iXN3;
    }

    public int getIDV() {
        return iIDV;
    }

    public XN3Renderer getXN3Renderer() { return xn3Renderer; }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Switches between the 2D and 3D setups, and forceResMin records whether the mode actually
     * changed. If the current ensemble has no files, only the field changes, and the same holds
     * for modes other than XN_VM2D and XN_VM3D.
     */
    public void setViewMode(int viewMode, boolean adjustCamAnglePos) {
        boolean forceResMin = viewMode!=this.viewMode;
        this.viewMode=viewMode;

        List<XN3DataFile> dataFiles = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble);
        if(dataFiles==null || dataFiles.size()==0) return;

        // 2D: rendering is switched off, mesh spaces are unused, and a flat config and parameters
        // with heading 0 are applied. The pitch then becomes the file's use pitch.
        if(viewMode==XN_VM2D){
            xn3Renderer.setRenderingEnabled(false);
            unuseAllSpc(XN_MESH);
            setNexCfg(viewMode,
                    XN_QUALITY_2D,
                    GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble).get(0).getMaxHorizon(),
                    false,
                    0,
                    false,
                    0);
            setNexPrm(longitude, latitude, altitude, 0, pitch, 0,
                    resolution,
                    XN_FLAT | XN_DTEX,
                    0);
            double[] out = new double[]{0, 0};

            double fAltGND = 0;
            double dAzim = 0;
            double dPitch = GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble).get(0).getPitchUse();
            // On a real mode change the view moves from the cached position toward the cached
            // heading by (altitude - ground) / tan(-use pitch) and drops to altitude 0. For
            // example, 1000 above ground at a use pitch of -45 moves it 1000.
            if (forceResMin) {
                dAzim = heading;
                fAltGND = GlobeXplorerApplication.getXN3AltitudeManager().getZValue(latitude, longitude);
                double dDistDeltaView = (altitude - fAltGND) / Math.tan(-dPitch*Math.PI/180);
                XN3.xnLibGetProj(longitude, latitude, dAzim, dDistDeltaView, out);
                setNexGLA(out[0], out[1], 0);
            }
            setNexPitch(dPitch);
            updateHeadingBarAndCircle();
            xn3Renderer.setRenderingEnabled(true);
        }

        // 3D: waypoint labels are rebuilt first and mesh spaces restored, then the config is
        // applied with its fourth argument true and the parameters with mesh and register value 1.
        if(viewMode==XN_VM3D){

            buildGlobalWayPointList();
            xn3Renderer.setRenderingEnabled(false);
            useAgainAllSpc(XN_MESH);
            setNexCfg(viewMode,
                    XN_QUALITY_3D,
                    GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble).get(0).getMaxHorizon(),
                    true,
                    0,
                    false,
                    0);
            setNexPrm(longitude, latitude, altitude, heading, pitch, 0,
                    resolution,
                    XN_MESH | XN_DTEX,
                    1);
            // On request, the camera is placed from a cursor at the current position on the
            // ground, with track 0, the file's use distance, heading offset 180 and minus its use
            // pitch. The five outputs become position, altitude, heading and pitch.
            if (adjustCamAnglePos) {
                double out[] = new double[]{0, 0, 0, 0, 0};
                XN3.ComputeCameraParamFromCursor(
                        longitude,
                        latitude,
                        GlobeXplorerApplication.getXN3AltitudeManager().getZValue(latitude, longitude),
                        0,
                        GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble).get(0).getDistanceUse(),
                        180,
                        -GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble).get(0).getPitchUse(),
                        out);
                //Fit cam alt to what the 2D View would have (adjust your cursor to be at the right place
                setNexGLA(out[0], out[1], out[2]);
                setNexHeading(out[3]);
                setNexPitch(out[4]);
            }
            updateHeadingBarAndCircle();
            xn3Renderer.setRenderingEnabled(true);
            // Trails are rebuilt after rendering is back on, and their actual creation happens
            // later in the renderer's callback.
            buildTrailList();
        }
    }

    /**
     * Preference value 0 hides both widgets, 1 shows only the bar and 2 only the circle; any other
     * value leaves them as they are. The 2D bar gets its second flag false and the 3D bar true.
     * Values 1 and 2 read the explorer and navigator, so both must be set.
     */
    public void updateHeadingBarAndCircle() {
        Logger.debug("updateHeadingBarAndCircle");
        if (viewMode == XN_VM2D) {
            //updateHeadingBar
            switch (GlobeXplorerApplication.getPreferences().getInt("prefs_compassType2D", 0)) {
                case 0:
                    activeHeadingBar(false, false, false, false, density);
                    activeHeadingCircle(false, false, false, false, density,true);
                    break;
                case 1:
                    activeHeadingBar(true, false, explorer.hasFixAvailable(), navigator.isInNavigation(), density);
                    activeHeadingCircle(false, false, false, false, density,true);
                    break;
                case 2:
                    activeHeadingBar(false, false, false, false, density);
                    activeHeadingCircle(true, true, explorer.hasFixAvailable(), navigator.isInNavigation(), density,true);
                    break;
            }
        } else {
            //updateHeadingBar
            switch (GlobeXplorerApplication.getPreferences().getInt("prefs_compassType3D", 0)) {
                case 0:
                    activeHeadingBar(false, false, false, false, density);
                    activeHeadingCircle(false, false, false, false, density,true);
                    break;
                case 1:
                    activeHeadingBar(true, true, explorer.hasFixAvailable(), navigator.isInNavigation(), density);
                    activeHeadingCircle(false, false, false, false, density,true);
                    break;
                case 2:
                    activeHeadingBar(false, false, false, false, density);
                    activeHeadingCircle(true, true, explorer.hasFixAvailable(), navigator.isInNavigation(), density,true);
                    break;
            }
        }
    }

    /**
     * Clears every engine label, then rebuilds the list from standalone waypoints followed by each
     * route's waypoints, applying each route's colours first. If the engine reports its font
     * ready, labels are attached at once; otherwise buildToponymsAsync attaches them when the
     * renderer signals the font.
     */
    public void buildGlobalWayPointList(){
        XN3.xnTopoMgrDeleteAllTopo(iXN3, iIDV);
        setTopoDrawDensity(density);
        globalWayPointList.deleteAll();

        for (int index = 0; index < GlobeXplorerApplication.getWayPointList().size(); index++) {
            globalWayPointList.appendWayPoint(GlobeXplorerApplication.getWayPointList().at(index));
        }

        for (int index = 0; index < GlobeXplorerApplication.getRouteList().size(); index++) {
            GlobeXplorerApplication.getRouteList().at(index).applyWayPointsColor();
            for (int index2 = 0; index2 < GlobeXplorerApplication.getRouteList().at(index).size(); index2++) {
                globalWayPointList.appendWayPoint(GlobeXplorerApplication.getRouteList().at(index).at(index2));
            }
        }

        if(XN3.IsViewFontAndFirstDraw(iXN3, iIDV)){
            // Only the first 128 entries are attached to the view here.
            for (int j = 0; j < Math.min(128, globalWayPointList.size()); j++) {
                globalWayPointList.at(j).attachToponymToView(iXN3, iIDV, 4);
                globalWayPointList.at(j).invalidateTexture(getContext(),iXN3, iIDV);
            }
        }else{
            buildToponymsAsync();
        }
    }

    /**
     * Appends one waypoint and labels it at once, with no 128 limit and no font check.
     */
    public void extendGlobalWayPointList(WayPoint w){
        globalWayPointList.appendWayPoint(w);
        globalWayPointList.last().attachToponymToView(iXN3, iIDV, 4);
        globalWayPointList.last().invalidateTexture(getContext(),iXN3, iIDV);
    }

    /**
     * The Handler is bound to the calling thread's looper, so labels are attached there when
     * message 2 arrives; other messages are ignored.
     */
    public void buildToponymsAsync(){
        getXN3Renderer().waitForFontAvailability(new Handler(){
            @Override
            public void handleMessage(Message msg){
                // 2 : police disponible
                if(msg.what==2){
                    for (int j = 0; j < Math.min(128, globalWayPointList.size()); j++) {
                        globalWayPointList.at(j).attachToponymToView(iXN3, iIDV, 4);
                        globalWayPointList.at(j).invalidateTexture(getContext(),iXN3, iIDV);
                    }
                }
            }
        });
    }

    /**
     * Sets the trail draw distance, then asks the renderer to delete all trails. Only when message
     * 1 arrives are trails recreated for each displayed route and track, plus the navigation line.
     */
    public void buildTrailList(){

        XN3.xnSetTrailListDrawParamDistanceMax(iXN3, iIDV, GlobeXplorerApplication.getXN3DataCollection().getDataFilesFromEnsemble(currentEnsemble).get(0).getMaxHorizon()*1000);

        getXN3Renderer().startDeleteAllTrails(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 1 : suppression des trails terminee
                if(msg.what==1) {
                    for(int i=0;i<GlobeXplorerApplication.getRouteList().size();i++){
                        if(GlobeXplorerApplication.getRouteList().at(i).getDisplay()){
                            // route trail
                            int nIDT=XN3.xnNewTrailList(iXN3, iIDV);
                            // A trail id of -1 means the engine created none, and that route is
                            // skipped.
                            if(nIDT!=-1){
                                GlobeXplorerApplication.getRouteList().at(i).computeTrail(iXN3, iIDV, nIDT);
                            }
                        }
                    }

                    for(int i=0;i<GlobeXplorerApplication.getTrackList().size();i++){
                        if(GlobeXplorerApplication.getTrackList().at(i).getDisplay()){
                            // The tracker's current track uses the tracker's colour, and every
                            // colour has 16777216 subtracted before it is passed on.
                            int color = (GlobeXplorerApplication.getTrackList().at(i) == GlobeXplorerApplication.getTracker().getTrack() ? GlobeXplorerApplication.getTracker().getTrack().getColor() : GlobeXplorerApplication.getTrackList().at(i).getColor()) - 16777216;
                            int nIDT=XN3.xnNewTrailList(iXN3, iIDV);
                            if(nIDT!=-1){
                                GlobeXplorerApplication.getTrackList().at(i).computeTrail(iXN3, iIDV, nIDT, color);
                            }
                        }
                    }

                    // The line to the waypoint is added only while navigating, and only when the
                    // navigator mode is not 4.
                    if(navigator.isInNavigation() & (navigator.getMode() != 4)){
                        enableTrackLine();
                    }

                }
            }
        });

    }

    /**
     * Writes screen x and y into each LngLat in place, using the given engine and view ids rather
     * than this view's; fRes holds three floats for the engine's output.
     */
    public static void computeViewPositionsForBoundingBox(int iXN3, int iIDV, LngLat[] boundingBox) {
        for (int i = 0; i < boundingBox.length; i++) {
            float[] fRes = new float[3];
            XN3.xnViewGetCurPixFromPos(iXN3, iIDV,
                    new double[] { boundingBox[i].getLongitude(), boundingBox[i].getLatitude(), -9999 }, 1, true, fRes,
                    -1000);
            boundingBox[i].setX(fRes[0]);
            boundingBox[i].setY(fRes[1]);
        }
    }

    /**
     * Creates a trail and draws it at once from the explorer's position; if the engine returns -1,
     * the field stays -1 and later updates do nothing.
     */
    public void enableTrackLine(){
        trackLineIDT = XN3.xnNewTrailList(iXN3, iIDV);
        if(trackLineIDT!=-1){
            updateTrackLine(explorer.getLatitude(), explorer.getLongitude());
        }
    }

    /**
     * Two-point line from the given position to the navigator's waypoint, as longitude/latitude
     * pairs, in opaque magenta (255, 0, 255, 255).
     */
    public void updateTrackLine(double lat, double lon){
        if(trackLineIDT == -1) return;
        double[] trace = { lon, lat, navigator.getWayPoint().getLongitude(), navigator.getWayPoint().getLatitude() };
        setTrailListTrace(trackLineIDT, trace, 2, 0xFF, 0x00, 0xFF, 0xFF);
    }

    /**
     * Resetting the id to -1 turns later update and delete calls into no-ops.
     */
    public void disableTrackLine(){
        if(trackLineIDT!=-1){
            XN3.xnDeleteTrailList(iXN3, iIDV, trackLineIDT);
            trackLineIDT = -1;
        }
    }

    /**
     * Walks every waypoint in the list, not only the first 128 that label attachment covers.
     */
    public void invalidateAllToponymsTexts(){
        for (int j = 0; j < globalWayPointList.size(); j++) {
            globalWayPointList.at(j).invalidateText(iXN3, iIDV);
        }
    }

    /**
     * Built from the cached fields, with altitude always 0.
     */
    public GeoPoint getLocation(){
        return new GeoPoint(latitude, longitude, 0);
    }

    public void setLocation(GeoPoint location){
        setNexGLA(location.getLongitude(),location.getLatitude(),location.getAltitude());
    }

    public double getLatitude() { return this.latitude; }
    public double getLongitude() { return this.longitude; }
    public float getLatitudeFloat() { return (float) this.latitude; }
    public float getLongitudeFloat() { return (float) this.longitude; }
    public double getAltitude() { return altitude; }

    /**
     * This setter and the plain setters below push straight to the engine. Only setLatitude and
     * setLongitude notify listeners, and they do so before the engine call.
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
        XN3.xnViewSetNexGLA(iXN3,iIDV, longitude, latitude, altitude);
    }

    /**
     * Colours are RGB triples in 0..1 for the two cursor lines and the letters. Off uses greys and
     * on uses red and green, with yellow letters in both.
     */
    public void setCursorColorsOff() {
        float[] fCursorLine0Color = new float[] {0.85f, 0.85f, 0.85f};
        float[] fCursorLine1Color = new float[] {0.5f, 0.5f, 0.5f};
        float[] fCursorLetterColor = new float[] {1.0f, 1.0f, 0.0f};
        XN3.xnSetCursorColors(iXN3, iIDV, fCursorLine0Color, fCursorLine1Color, fCursorLetterColor);
    }

    public void setCursorColorsOn() {
        float fCursorLine0Color[] = {1.0F, 0.0F, 0.0F};
        float fCursorLine1Color[] = {0.0F, 1.0F, 0.0F};
        float fCursorLetterColor[] = {1.0F, 1.0F, 0.0F};
        XN3.xnSetCursorColors(iXN3, iIDV, fCursorLine0Color, fCursorLine1Color, fCursorLetterColor);
    }

    public double getResolution() {
        return resolution;
    }

    public double getPitch() { return this.pitch; }
    public synchronized void setPitch(double pitch) {
        this.pitch=pitch;
        XN3.xnViewSetNexPitch(iXN3,iIDV, pitch);
    }

    public double getHeading() {
        return heading;
    }
    public synchronized void setLatitude(double latitude) {
        this.latitude=latitude;
        notifyListeners(NOTIFICATION_MOVE2D);
        XN3.xnViewSetNexGL(iXN3,iIDV, longitude, this.latitude);
    }

    public synchronized void setLongitude(double longitude) {
        this.longitude=longitude;
        notifyListeners(NOTIFICATION_MOVE2D);
        XN3.xnViewSetNexGL(iXN3,iIDV, this.longitude,latitude);
    }

    public double getRoll() {
        return roll;
    }

    /**
     * setRoll and setHeading change only the cached value; the engine gets it once setNexPrm or
     * setNexHeading sends one.
     */
    public void setRoll(double roll) {
        this.roll = roll;
    }


    public void setHeading(double heading) {
        this.heading = heading;
    }

    public double getCamRelHeading() {
        return camRelHeading;
    }

    public void setCamRelHeading(double camRelHeading) {
        this.camRelHeading = camRelHeading;
    }

    public double getCamDistance() {
        return camDistance;
    }

    public void setCamDistance(double camDistance) {
        this.camDistance = camDistance;
    }

    public double getCamPitch() { return camPitch; }

    public void setCamPitch(double camPitch) { this.camPitch = camPitch; }

    public double getCamMinDistance() {
        return camMinDistance;
    }

    public void setCamMinDistance(double camMinDistance) {
        this.camMinDistance = camMinDistance;
    }

    public int getCurrentScale() {
        return currentScale;
    }

    public String getCurrentEnsemble() {
        return currentEnsemble;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void addListener(XN3ViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(XN3ViewListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /**
     * Sends the cached latitude and longitude. Null entries are skipped and other notification
     * types do nothing. Listeners run on the calling thread, with this view's monitor held when
     * called from setNexGL.
     */
    public void notifyListeners(int notificationType){
        for (XN3ViewListener listener : listeners) {
            if (listener != null) {
                if (notificationType == NOTIFICATION_MOVE2D) listener.onMove2D(latitude, longitude);
            }
        }
    }

    public static int getiIDV() {
        return iIDV;
    }

    /**
     * Each public overload passes a single collection to the private overload, which focuses the
     * map on it.
     */
    public void initFocusProcess(MapView mapView, TrackList t){
        initFocusProcess(mapView , t, null, null, null);
    }

    public void initFocusProcess(MapView mapView, RouteList r){
        initFocusProcess(mapView, null, r, null, null);
    }

    public void initFocusProcess(MapView mapView, WayPointList w){
        initFocusProcess(mapView, null, null, w, null);
    }

    public void initFocusProcess(MapView mapView, Track t){
        initFocusProcess(mapView, null, null, null, t);
    }


    /**
     * Validates the input, finds a data file whose coverage contains it, opens that file's
     * ensemble unlocked, centres, sets the scale's finest 2D resolution, and finishes after the
     * next rendered frame. Kind 0 fits a bounding box and kind 1 centres on one waypoint. With
     * fewer than two points, or no waypoint, a toast is shown and nothing changes; if several
     * arguments were non-null, later checks would overwrite bb and kind.
     */
    private void initFocusProcess(MapView mapView, TrackList t, RouteList r, WayPointList w, Track track){

        double[] bb = new double[0];
        final double[] bboxFinal;
        int kind = -1;
        if(t != null){
            if(t.totalPoints()<2){
                Toast.makeText(getContext(), getContext().getString(R.string.invalid_track_insufficient_points), Toast.LENGTH_LONG).show();
                return;
            }
            bb = t.getBoundingBox();
            kind = 0;
        }
        if(r != null){
            if(r.totalPoints()<2){
                Toast.makeText(getContext(), getContext().getString(R.string.invalid_route_insufficient_points), Toast.LENGTH_LONG).show();
                return;
            }
            bb = r.getBoundingBox();
            kind = 0;
        }
        if(w != null){
            if(w.size()==0){
                Toast.makeText(getContext(), "Il n'y a pas de waypoint, zoom annulé", Toast.LENGTH_LONG).show();
                return;
            } else if(w.size()==1){
                kind = 1;
            } else {
                bb = w.getBoundingBox();
                kind = 0;
            }
        }
        if(track != null){
            if(track.totalSize()<2){
                Toast.makeText(getContext(), getContext().getString(R.string.invalid_track_insufficient_points), Toast.LENGTH_LONG).show();
                return;
            }
            bb = track.getBoundingBox();
            kind = 0;
        }
        final WayPoint wayPoint;
        switch(kind){
            case  0:
                // The search begins with the last file of the ordered list and walks backwards;
                // with three files it checks indices 2, 1 and then 0. If none covers the box, a
                // notify_map_focus_error local broadcast is sent and the view is left unchanged.
                LngLat mapCenter = LngLat.getCenteredLngLatFromBoundingBox(bb);
                List<XN3DataFile> dataFiles = GlobeXplorerApplication.getXN3DataCollection().getOrderedDataFilesFromPosition(mapCenter.getLatitude(), mapCenter.getLongitude());
                XN3DataFile currentDataFile = dataFiles.get(dataFiles.size()-1);
                boolean found = false;
                String ensemble = null;
                double resMin = 0;
                if(currentDataFile.coversBoundingBox(bb)){
                    ensemble = currentDataFile.getEnsemble();
                    resMin = XN3DataFile.getMinRes2D(currentDataFile.getScale());
                } else {
                    int i = 1;
                    while(!found && i<dataFiles.size()){
                        i++;
                        currentDataFile = dataFiles.get(dataFiles.size()-i);
                        if(currentDataFile.coversBoundingBox(bb)){
                            found = true;
                        }
                    }
                    if(!found) {
                        final Intent output = new Intent("notify_map_focus_error");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(output);
                        return;
                    }
                    ensemble = currentDataFile.getEnsemble();
                    resMin = XN3DataFile.getMinRes2D(currentDataFile.getScale());
                }
                // Opening unlocked first jumps to the ensemble's centre, so the box centre and
                // resolution are applied afterwards.
                openEnsemble(ensemble, false);
                setNexGL(mapCenter.getLongitude(), mapCenter.getLatitude());
                setNexRes2D(resMin);
                bboxFinal = bb;
                // The bounding box is applied only after a message with what == 3 and a further
                // 2000 ms, which the view's thread waits without blocking.
                getXN3Renderer().waitForFrame(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // 3 : image rendue
                        if(msg.what==3){
                            // Inside the anonymous Handler the unqualified postDelayed is the
                            // Handler's own method, so the Runnable runs on the looper this
                            // Handler was created on.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mapView.setBoundingBox(bboxFinal);
                                    mapView.postInvalidate();
                                }
                            }, 2000);
                        }
                    }
                });
                break;
            case  1:
                // Single waypoint: the same backward search, but testing point coverage instead of
                // a box.
                wayPoint = w.at(0);
                List<XN3DataFile> dataFilesSingle = GlobeXplorerApplication.getXN3DataCollection().getOrderedDataFilesFromPosition(wayPoint.getLatitude(), wayPoint.getLongitude());
                XN3DataFile currentDataFileSingle = dataFilesSingle.get(dataFilesSingle.size()-1);
                boolean foundSingle = false;
                String ensembleSingle = null;
                double resMinSingle = 0;
                if(currentDataFileSingle.covers(wayPoint.getLatitude(), wayPoint.getLongitude())){
                    ensembleSingle = currentDataFileSingle.getEnsemble();
                    resMinSingle = XN3DataFile.getMinRes2D(currentDataFileSingle.getScale());
                } else {
                    int i = 1;
                    while(!foundSingle && i<dataFilesSingle.size()){
                        i++;
                        currentDataFileSingle = dataFilesSingle.get(dataFilesSingle.size()-i);
                        if(currentDataFileSingle.covers(wayPoint.getLatitude(), wayPoint.getLongitude())){
                            foundSingle = true;
                        }
                    }
                    if(!foundSingle){
                        final Intent output = new Intent("notify_map_focus_error");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(output);
                        return;
                    }
                    ensembleSingle = currentDataFileSingle.getEnsemble();
                    resMinSingle = XN3DataFile.getMinRes2D(currentDataFileSingle.getScale());
                }
                openEnsemble(ensembleSingle, false);
                setNexGL(wayPoint.getLongitude(), wayPoint.getLatitude());
                setNexRes2D(resMinSingle);
                getXN3Renderer().waitForFrame(new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // 3 : image rendue
                        if(msg.what==3){
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After the frame and the delay, the waypoint position is set
                                    // again through setNexGL, which notifies listeners, and the
                                    // map overlay is redrawn.
                                    XN3View.this.setNexGL(wayPoint.getLongitude(), wayPoint.getLatitude());
                                    mapView.postInvalidate();
                                }
                            }, 2000);
                        }
                    }
                });

                break;
        }
    }
}
