/*
 * Drives each GL frame of an XN3 view and reports one-shot events back through Android Handlers.
 * Other threads register a handler with startDeleteAllTrails, waitForFontAvailability or
 * waitForFrame. The next onDrawFrame does the matching work and dispatches the message, and the
 * trail and font handlers are then cleared. Frames are paced at least 33 ms apart. The static flag
 * bOnDraw marks when the native view is drawing or resizing, so onSurfaceChanged can wait. The
 * library and view handles come from setiXN3 and setiIDV and stay -1 until set.
 */
package com.talritec.globexplorer.XN3;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.talritec.globexplorer.Models.Explorer;
import com.talritec.globexplorer.Models.Track;
import com.talritec.xn3.XN3;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class XN3Renderer implements GLSurfaceView.Renderer {
    public static final int DELETE_ALL_TRAILS_FINISHED = 1;
    public static final int FONT_READY = 2;
    public static final int MSG_VIEW_IS_AVAILABLE = 3;
    /**
     * Static, so every renderer instance in the process shares it.
     */
    private static boolean bOnDraw = false;
    private long startTime;
    private long endTime;
    private long dt;

    private int iIDV = -1;
    private int iXN3 = -1;


    private boolean renderingEnabled = true;
    private boolean viewIsAvailable = false;
    private boolean requireDeleteAllTrails = false;
    private Handler handler = null;
    private Handler fontHandler = null;
    private Handler firstFrameHandler = null;

    private Explorer explorer = null;
    private Track navTrack = null;

    private XN3View xn3SurfaceView;

    public XN3Renderer() {

    }

    public synchronized void waitForFontAvailability(Handler handler) {
        this.fontHandler = handler;
    }

    /**
     * Clearing viewIsAvailable makes the next drawn frame dispatch MSG_VIEW_IS_AVAILABLE. The
     * handler is kept, but it fires only once per call, because that frame sets the flag back to
     * true.
     */
    public synchronized void waitForFrame(Handler handler) {
        this.viewIsAvailable = false;
        this.firstFrameHandler = handler;
    }

    public synchronized void startDeleteAllTrails(Handler handler) {
        this.handler = handler;
    }

    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        // Lowers the priority of the GL thread; startTime seeds the first frame-pacing delta.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        startTime = System.currentTimeMillis();

    }


    public synchronized boolean isDrawing() {
        return bOnDraw;
    }

    public synchronized void onDrawFrame(GL10 gl10) {


        // Trail deletion runs on the GL thread, and dispatchMessage delivers the message
        // synchronously there. The handler is then cleared, so each request runs once.
        if (handler != null) {
            XN3.xnDeleteAllTrailList(iXN3, iIDV);
            handler.dispatchMessage(Message.obtain(handler, DELETE_ALL_TRAILS_FINISHED));
            handler = null;
        }

        if (fontHandler != null) {
            // The font handler stays registered and is checked every frame until the library
            // reports the font ready.
            if (XN3.IsViewFontAndFirstDraw(iXN3, iIDV)) {
                fontHandler.dispatchMessage(Message.obtain(fontHandler, FONT_READY));
                fontHandler = null;
            }
        }

        // The two handler checks above run before this guard and the renderingEnabled guard, so
        // they still fire when drawing is skipped.
        if (bOnDraw)
            return;

        if (!renderingEnabled)
            return;

        bOnDraw = true;
        endTime = System.currentTimeMillis();
        dt = (endTime - startTime);
        // A frame that starts 20 ms after the previous one sleeps 13 ms, which caps drawing at
        // about 30 frames per second.
        if (dt < 33) {
            try {
                Thread.sleep(33 - dt);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        startTime = System.currentTimeMillis();

        if (renderingEnabled) {
            XN3.xnViewComputeAndDraw(iXN3, iIDV, true);

            if (!viewIsAvailable) {
                if (firstFrameHandler != null) {
                    firstFrameHandler.dispatchMessage(Message.obtain(firstFrameHandler, MSG_VIEW_IS_AVAILABLE));
                }
            }
            viewIsAvailable = true;
        } else {
            viewIsAvailable = true;

        }

        bOnDraw = false;

        // Runs after bOnDraw is cleared, on each drawn frame, when both a track and an explorer
        // are set.
        if (navTrack != null && explorer != null) {
            navTrack.ComputeNavByCycle(explorer.getLongitude(), explorer.getLatitude(), explorer.getBearing());
        }

    }

    /**
     * Waits in 50 ms steps while bOnDraw is set, then holds the flag itself while the native view
     * is resized to w by h.
     */
    public synchronized void onSurfaceChanged(GL10 arg0, int w, int h) {
        try {
            while (isDrawing()) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        bOnDraw = true;

        XN3.xnViewSetNexSize(iXN3, iIDV, w, h);

        bOnDraw = false;
    }

    public int getiXN3() {
        return iXN3;
    }

    public void setiXN3(int iXN3) {
        this.iXN3 = iXN3;
    }

    public int getiIDV() {
        return iIDV;
    }

    public void setiIDV(int iIDV) {
        this.iIDV = iIDV;
    }

    public XN3View getXN3SurfaceView() {
        return xn3SurfaceView;
    }

    public void setXN3View(XN3View surfaceView) {
        xn3SurfaceView = surfaceView;
    }

    public synchronized boolean isRequireDeleteAllTrails() {
        return requireDeleteAllTrails;
    }

    public synchronized void setRequireDeleteAllTrails(boolean requireDeleteAllTrails) {
        this.requireDeleteAllTrails = requireDeleteAllTrails;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public void setRenderingEnabled(boolean renderingEnabled) {
        this.renderingEnabled = renderingEnabled;
    }

    public Track getNavTrack() {
        return navTrack;
    }

    public void setNavTrack(Track navTrack) {
        this.navTrack = navTrack;
    }

    public void setExplorer(Explorer explorer) {
        this.explorer = explorer;
    }


}
