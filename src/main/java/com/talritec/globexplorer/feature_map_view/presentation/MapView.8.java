package com.talritec.globexplorer.feature_map_view.presentation;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.XN3.XN3View;
import com.talritec.xn3.XN3;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Map surface whose double-tap flies or zooms the XN3View camera toward the tapped point.
 */
public class MapView extends View {
    private XN3View xn3View;

    private WayPointList wayPointList=null;
    private RouteList routeList=null;
    private TrackList trackList=null;


    /**
     * Double-tap returns false, leaving the event unconsumed, until all three lists are set or
     * when the tap cannot be turned into a map position. Any other view mode is consumed with no
     * action.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (wayPointList == null) return false;
            if (routeList == null) return false;
            if (trackList == null) return false;

            /* 触摸左侧二维窗口，设定目标 */
            if (xn3View.getViewMode() == 0) {
                double d;
                m_bLeftDClickOn = false;
                //按下位置转换为地理坐标
                double[] rxyzScr = {e.getX(), e.getY(), 0},
                        rgla = {0, 0, 0};
                if (!xn3View.getCurPosFromPix(true, rxyzScr, rgla )) return false;

                m_dTgtGLeft = rgla[0];
                m_dTgtLLeft = rgla[1];
                m_dTgtALeft = rgla[2];


                // Earth-centered coordinates on a sphere of radius 6368000 m plus altitude. For
                // example, longitude 0, latitude 0, altitude 0 gives X=6368000, Y=0, Z=0.
                d = m_dTgtALeft + 6368000;
                //3D视图DC空间的观察点坐标(地球中心为原点)
                m_dTgtDCLeftX = (d) * Math.cos(m_dTgtLLeft * 0.017453292519943295) * Math.cos(m_dTgtGLeft * 0.017453292519943295);
                m_dTgtDCLeftY = d * Math.cos(m_dTgtLLeft * 0.017453292519943295) * Math.sin(m_dTgtGLeft * 0.017453292519943295);
                m_dTgtDCLeftZ = d * Math.sin(m_dTgtLLeft * 0.017453292519943295);

                /* 计算出当前位置在DC中的坐标 */
                m_dHeadingOrg = xn3View.getCurH();

                m_dOrgGLeft = xn3View.getCurG();
                m_dOrgLLeft = xn3View.getCurL();
                m_dOrgALeft = xn3View.getCurA();


                d = m_dOrgALeft + 6368000;
                m_dOrgDCLeftX = (d) * Math.cos(m_dOrgLLeft * 0.017453292519943295) * Math.cos(m_dOrgGLeft * 0.017453292519943295);
                m_dOrgDCLeftY = d * Math.cos(m_dOrgLLeft * 0.017453292519943295) * Math.sin(m_dOrgGLeft * 0.017453292519943295);
                m_dOrgDCLeftZ = d * Math.sin(m_dOrgLLeft * 0.017453292519943295);
                //--------------------计算出当前位置在DC中的坐标

                m_dTgtDCLeftX = m_dOrgDCLeftX + (m_dTgtDCLeftX - m_dOrgDCLeftX) * 0.55;
                m_dTgtDCLeftY = m_dOrgDCLeftY + (m_dTgtDCLeftY - m_dOrgDCLeftY) * 0.55;
                m_dTgtDCLeftZ = m_dOrgDCLeftZ + (m_dTgtDCLeftZ - m_dOrgDCLeftZ) * 0.55;

                //确定目标点与原点的距离
                m_dTgtDist = Math.sqrt(
                        Math.pow(m_dTgtDCLeftX - m_dOrgDCLeftX, 2) +
                                Math.pow(m_dTgtDCLeftY - m_dOrgDCLeftY, 2) +
                                Math.pow(m_dTgtDCLeftZ - m_dOrgDCLeftZ, 2));
                //---------------------确定目标点与原点的距离

                m_dTgtStpX = (m_dTgtDCLeftX - m_dOrgDCLeftX) / 40;
                m_dTgtStpY = (m_dTgtDCLeftY - m_dOrgDCLeftY) / 40;
                m_dTgtStpZ = (m_dTgtDCLeftZ - m_dOrgDCLeftZ) / 40;

                m_dTgtDistStp = Math.sqrt(
                        Math.pow(m_dTgtStpX, 2) +
                                Math.pow(m_dTgtStpY, 2) +
                                Math.pow(m_dTgtStpZ, 2));

                // Raised only after every target and origin field is filled.
                m_bLeftDClickOn = true;

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
                valueAnimator.setDuration(1300);
                valueAnimator.start();

                //addUpdateListener监听动画过程中的值变化
                valueAnimator.addUpdateListener((animation) -> {
                    Float k = (Float) animation.getAnimatedValue();//获取到的是某一帧的时间占比(从ValueAnimator.ofFloat()中的参数获得范围)
                    double posX, posY, posZ, dist;
                    // Linear steps along the straight chord, not the sphere. Between two points at
                    // equal altitude, the computed altitude dips below it mid-flight.
                    posX = m_dOrgDCLeftX + k * (m_dTgtDCLeftX - m_dOrgDCLeftX);
                    posY = m_dOrgDCLeftY + k * (m_dTgtDCLeftY - m_dOrgDCLeftY);
                    posZ = m_dOrgDCLeftZ + k * (m_dTgtDCLeftZ - m_dOrgDCLeftZ);


                    // Inverse of the conversion above: atan2 gives longitude in -180..180, and
                    // asin gives latitude in -90..90.
                    dist = Math.sqrt(Math.pow(posX, 2) + Math.pow(posY, 2) + Math.pow(posZ, 2));
                    double g = Math.atan2(posY, posX) * 57.29577951308232;
                    double l = Math.asin(posZ / dist) * 57.29577951308232;
                    xn3View.setNexGLA(g, l, dist - 6368000.);
                });
            }

            if (xn3View.getViewMode() == 3) {
                //应开始动画，将中心移动至触洗点处
                double[] rxyzScr = {e.getX(), e.getY(), 0},
                        rgla = {0, 0, 0};
                if (!xn3View.getCurPosFromPix(true, rxyzScr, rgla)) return false;

                m_dDoubleTapTgtG = rgla[0];
                m_dDoubleTapTgtL = rgla[1];
                m_dDoubleTapTrk = XN3.xnLibGetTrack(m_dDoubleTapTgtG, m_dDoubleTapTgtL,
                        xn3View.getLongitude(), xn3View.getLatitude());
                m_dDoubleTapOrgDist = XN3.xnLibGetDistance(m_dDoubleTapTgtG, m_dDoubleTapTgtL,
                        xn3View.getLongitude(), xn3View.getLatitude());

                // Distance and resolution are both halved together. Their ratio stays fixed, so
                // the zoom closes in on the tapped point rather than the old center.
                m_dDoubleTapTgtDist = m_dDoubleTapOrgDist *0.5;

                m_dDoubleTapOrgRes2D = xn3View.getResolution();
                m_dDoubleTapTgtRes2D = m_dDoubleTapOrgRes2D *0.5;

                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();

                //addUpdateListener监听动画过程中的值变化
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        //获取到的是某一帧的时间占比(从ValueAnimator.ofFloat()中的参数获得范围）
                        Float k = (Float) valueAnimator.getAnimatedValue();
                        xn3View.setNexRes2D(m_dDoubleTapOrgRes2D + k * (m_dDoubleTapTgtRes2D - m_dDoubleTapOrgRes2D));
                        // At k=0 the center is projected from the tapped point at the full
                        // original distance. At k=1 it is projected at half that distance.
                        double dNexDist = m_dDoubleTapOrgDist - k*(m_dDoubleTapOrgDist - m_dDoubleTapTgtDist);
                        double[] gl = {0, 0};
                        XN3.xnLibGetProj(m_dDoubleTapTgtG, m_dDoubleTapTgtL, m_dDoubleTapTrk, dNexDist,
                                gl);
                        xn3View.setNexGL(gl[0], gl[1]);
                        invalidate();
                    }
                });

            }//应开始动画，将中心移动至触洗点处

            return true;
        }
    }


    /**
     * Written by the double-tap handler and read by its animator callbacks on each frame.
     */
    public boolean m_bLeftDClickOn = false;
    public double m_dTgtGLeft, m_dTgtLLeft, m_dTgtALeft;
    public double m_dHeadingOrg;
    public double m_dOrgDCLeftX, m_dOrgDCLeftY, m_dOrgDCLeftZ;
    public double m_dOrgGLeft, m_dOrgLLeft, m_dOrgALeft;
    public double m_dTgtDCLeftX, m_dTgtDCLeftY, m_dTgtDCLeftZ;
    public double m_dTgtDist, m_dTgtStpX, m_dTgtStpY, m_dTgtStpZ, m_dTgtDistStp;

    public double m_dDoubleTapOrgDist, m_dDoubleTapTgtDist, m_dDoubleTapTrk;
    public double m_dDoubleTapOrgRes2D, m_dDoubleTapTgtRes2D;
    public double m_dDoubleTapTgtG, m_dDoubleTapTgtL;

}
