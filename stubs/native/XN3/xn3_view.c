/*
 * Stand-in for the maker's native XN3 library (map renderer and geodesy engine), which is not
 * rebuilt. It gives the natives that the app calls (com.talritec.xn3.XN3) a plain working form:
 * library, view, trail, toponym, cursor and heading-bar handles whose ids and state the callers read
 * back; a 2D camera per view whose pixel <-> position conversion follows the Java code's own 2D
 * contract (res2D metres per pixel, 111142.5 m per degree of latitude, longitude scaled by
 * cos(latitude), screen y southward, the frame turned by the heading); real geodesy and
 * coordinate text (xn3_geo.c); datasets in a plain text format of its own and the licence files
 * (xn3_data.c). It draws nothing and holds no elevation data. Arguments follow the callers' order
 * where it differs from the parameter names in XN3.java.
 */
#include <string.h>
#include "xn3.h"

pthread_mutex_t xn3_lock = PTHREAD_MUTEX_INITIALIZER;
Lib xn3_libs[MAX_LIB];

static int nextLib;

Lib *xn3_lib(int lib)
{
    Lib *L = lib >= 0 ? &xn3_libs[lib % MAX_LIB] : NULL;
    return (L && L->used && L->id == lib) ? L : NULL;
}

View *xn3_view(int lib, int view)
{
    Lib *L = xn3_lib(lib);
    return (L && view >= 0 && view < MAX_VIEW && L->view[view].used) ? &L->view[view] : NULL;
}

JNIEXPORT void XN3_FN(xnInit)(JNIEnv *env, jclass c)
{
}

/* The app makes one library per process. A host that starts the app again in the same process
 * (as the tests do) gets a new handle in the slot of the oldest one, whose handle then fails. */
JNIEXPORT jint XN3_FN(xnLibNew)(JNIEnv *env, jclass c, jint nbView, jint nbSpc, jint nbAltMgr)
{
    Lib *L;
    int id;
    pthread_mutex_lock(&xn3_lock);
    id = nextLib++;
    L = &xn3_libs[id % MAX_LIB];
    memset(L, 0, sizeof(Lib));
    L->used = 1;
    L->id = id;
    pthread_mutex_unlock(&xn3_lock);
    return id;
}

JNIEXPORT jint XN3_FN(xnViewNew)(JNIEnv *env, jclass c, jint lib)
{
    Lib *L;
    int i = -1;
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    if (L) {
        for (i = 0; i < MAX_VIEW && L->view[i].used; i++) ;
        if (i < MAX_VIEW) {
            View *v = &L->view[i];
            memset(v, 0, sizeof(View));
            v->used = 1;
            v->mode = 3;
            v->fov = 60;
            v->res2D = 1000;
            v->pitch = -90;
        } else {
            i = -1;
        }
    }
    pthread_mutex_unlock(&xn3_lock);
    return i;
}

JNIEXPORT jboolean XN3_FN(xnViewDelete)(JNIEnv *env, jclass c, jint lib, jint view)
{
    View *v;
    pthread_mutex_lock(&xn3_lock);
    v = xn3_view(lib, view);
    if (v) v->used = 0;
    pthread_mutex_unlock(&xn3_lock);
    return v != NULL;
}

/* Runs `stmt` on the view `v` under the lock; the call answers whether the view exists. */
#define WITH_VIEW(stmt) \
    View *v; \
    pthread_mutex_lock(&xn3_lock); \
    v = xn3_view(lib, view); \
    if (v) { stmt; } \
    pthread_mutex_unlock(&xn3_lock); \
    return v != NULL;

#define GET_VIEW(field, none) \
    View *v; \
    double r; \
    pthread_mutex_lock(&xn3_lock); \
    v = xn3_view(lib, view); \
    r = v ? v->field : none; \
    pthread_mutex_unlock(&xn3_lock); \
    return r;

JNIEXPORT jboolean XN3_FN(xnViewSetNexSize)(JNIEnv *env, jclass c, jint lib, jint view, jint w, jint h)
{
    WITH_VIEW(v->width = w; v->height = h)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexCfg)(JNIEnv *env, jclass c, jint lib, jint view, jint mode, jint fov, jfloat horizon,
                                           jboolean sndZ, jint altMgr, jboolean zCull, jint lod, jboolean debug, jboolean log)
{
    WITH_VIEW(v->mode = mode; if (fov > 0 && fov < 180) v->fov = fov)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexPrm)(JNIEnv *env, jclass c, jint lib, jint view, jdouble lon, jdouble lat, jdouble alt,
                                           jdouble heading, jdouble pitch, jdouble roll, jdouble res2D, jlong use,
                                           jboolean init, jdouble wrk, jint lod)
{
    WITH_VIEW(v->lon = lon; v->lat = lat; v->alt = alt; v->heading = heading; v->pitch = pitch; v->roll = roll;
              if (res2D > 0) v->res2D = res2D)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexGL)(JNIEnv *env, jclass c, jint lib, jint view, jdouble lon, jdouble lat)
{
    WITH_VIEW(v->lon = lon; v->lat = lat)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexGLA)(JNIEnv *env, jclass c, jint lib, jint view, jdouble lon, jdouble lat, jdouble alt)
{
    WITH_VIEW(v->lon = lon; v->lat = lat; v->alt = alt)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexHeading)(JNIEnv *env, jclass c, jint lib, jint view, jdouble heading)
{
    WITH_VIEW(v->heading = heading)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexPitch)(JNIEnv *env, jclass c, jint lib, jint view, jdouble pitch)
{
    WITH_VIEW(v->pitch = pitch)
}

JNIEXPORT jboolean XN3_FN(xnViewSetNexRes2D)(JNIEnv *env, jclass c, jint lib, jint view, jdouble res2D)
{
    WITH_VIEW(if (res2D > 0) v->res2D = res2D)
}

JNIEXPORT jdouble XN3_FN(xnViewGetCurG)(JNIEnv *env, jclass c, jint lib, jint view) { GET_VIEW(lon, 0) }
JNIEXPORT jdouble XN3_FN(xnViewGetCurL)(JNIEnv *env, jclass c, jint lib, jint view) { GET_VIEW(lat, 0) }
JNIEXPORT jdouble XN3_FN(xnViewGetCurA)(JNIEnv *env, jclass c, jint lib, jint view) { GET_VIEW(alt, 0) }
JNIEXPORT jdouble XN3_FN(xnViewGetCurP)(JNIEnv *env, jclass c, jint lib, jint view) { GET_VIEW(pitch, 0) }
JNIEXPORT jdouble XN3_FN(xnViewGetCurH)(JNIEnv *env, jclass c, jint lib, jint view) { GET_VIEW(heading, 0) }

/* No elevation data: the ground is at altitude 0 everywhere. */
JNIEXPORT jdouble XN3_FN(xnViewGetCurAGnd)(JNIEnv *env, jclass c, jint lib, jint view)
{
    return 0;
}

JNIEXPORT jboolean XN3_FN(xnViewGetCurAGndBoolean)(JNIEnv *env, jclass c, jint lib, jint view)
{
    View *v;
    pthread_mutex_lock(&xn3_lock);
    v = xn3_view(lib, view);
    pthread_mutex_unlock(&xn3_lock);
    return v != NULL;
}

JNIEXPORT jfloat XN3_FN(xnGetAltGroundFromView)(JNIEnv *env, jclass c, jint lib, jint view, jint spc, jdouble lon, jdouble lat)
{
    return 0;
}

/* Ground point at the screen centre and metres per pixel there. 2D views: the camera position
 * and res2D. 3D views: the ground point the camera looks at, and the pixel size at that distance
 * for the vertical field of view. */
static void view_frame(const View *v, double *clon, double *clat, double *res)
{
    if (v->mode >= 2) {
        *clon = v->lon; *clat = v->lat; *res = v->res2D;
    } else {
        double h = v->height > 0 ? v->height : 1, above = v->alt > 1 ? v->alt : 1, d = 0;
        if (v->pitch < -1) {
            d = above / tan(-v->pitch * NVE_DR);
            xn3_proj(v->lon, v->lat, v->heading, d, clon, clat);
        } else {
            *clon = v->lon; *clat = v->lat;
        }
        *res = sqrt(above * above + d * d) * 2 * tan(v->fov / 2 * NVE_DR) / h;
    }
}

static void pix_from_pos(const View *v, double lon, double lat, double *x, double *y)
{
    double clon, clat, res, sh = sin(v->heading * NVE_DR), ch = cos(v->heading * NVE_DR), n, e;
    view_frame(v, &clon, &clat, &res);
    n = (lat - clat) * METERS_BY_DEG / res;
    e = xn3_wrap180(lon - clon) * cos(clat * NVE_DR) * METERS_BY_DEG / res;
    *x = v->width / 2.0 + ch * e - sh * n;
    *y = v->height / 2.0 - (sh * e + ch * n);
}

static void pos_from_pix(const View *v, double x, double y, double *lon, double *lat)
{
    double clon, clat, res, sh = sin(v->heading * NVE_DR), ch = cos(v->heading * NVE_DR);
    double dx = x - v->width / 2.0, dy = y - v->height / 2.0, cl;
    view_frame(v, &clon, &clat, &res);
    cl = cos(clat * NVE_DR);
    *lat = clat - res * (ch * dy + sh * dx) / METERS_BY_DEG;
    *lon = xn3_wrap180(clon + res * (ch * dx - sh * dy) / ((cl > 1e-9 ? cl : 1e-9) * METERS_BY_DEG));
}

/* pos: {lon, lat, alt} per point; out: {x, y, z} per point (z 0). */
JNIEXPORT jboolean XN3_FN(xnViewGetCurPixFromPos)(JNIEnv *env, jclass c, jint lib, jint view, jdoubleArray jpos, jint n,
                                                  jboolean culling, jfloatArray jout, jfloat glz)
{
    View v;
    View *pv;
    jdouble *pos;
    jfloat *out;
    int i;
    if (jpos == NULL || jout == NULL || n <= 0) return JNI_FALSE;
    if (3 * n > (*env)->GetArrayLength(env, jpos) || 3 * n > (*env)->GetArrayLength(env, jout)) return JNI_FALSE;
    pthread_mutex_lock(&xn3_lock);
    pv = xn3_view(lib, view);
    if (pv) v = *pv;
    pthread_mutex_unlock(&xn3_lock);
    if (pv == NULL) return JNI_FALSE;
    pos = (*env)->GetDoubleArrayElements(env, jpos, NULL);
    out = (*env)->GetFloatArrayElements(env, jout, NULL);
    for (i = 0; i < n; i++) {
        double x, y;
        pix_from_pos(&v, pos[3 * i], pos[3 * i + 1], &x, &y);
        out[3 * i] = (jfloat) x;
        out[3 * i + 1] = (jfloat) y;
        out[3 * i + 2] = 0;
    }
    (*env)->ReleaseDoubleArrayElements(env, jpos, pos, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, jout, out, 0);
    return JNI_TRUE;
}

/* pix: {x, y, z}; out: {lon, lat, alt}, on the ground (altitude 0). */
JNIEXPORT jboolean XN3_FN(xnViewGetCurPosFromPix)(JNIEnv *env, jclass c, jint lib, jint view, jboolean defAlt,
                                                  jdoubleArray jpix, jdoubleArray jout)
{
    View v;
    View *pv;
    double pix[2], r[3] = {0, 0, 0};
    if (jpix == NULL || jout == NULL || (*env)->GetArrayLength(env, jpix) < 2 || (*env)->GetArrayLength(env, jout) < 3)
        return JNI_FALSE;
    pthread_mutex_lock(&xn3_lock);
    pv = xn3_view(lib, view);
    if (pv) v = *pv;
    pthread_mutex_unlock(&xn3_lock);
    if (pv == NULL) return JNI_FALSE;
    (*env)->GetDoubleArrayRegion(env, jpix, 0, 2, pix);
    pos_from_pix(&v, pix[0], pix[1], &r[0], &r[1]);
    (*env)->SetDoubleArrayRegion(env, jout, 0, 3, r);
    return JNI_TRUE;
}

/* Camera that shows the cursor: heading = track + adjHead + 180 (so -track-180 gives north up and
 * -180 or +180 gives track up). 3D: behind the cursor at focalDist metres, adjPitch degrees above
 * it, looking down by adjPitch. 2D: focalDist is res2D; the centre moves ahead of the cursor by
 * bottomRatio half-heights, so the cursor sits lower on the screen. out: lon, lat, alt, heading,
 * pitch. */
static void camera(const View *v, double lon, double lat, double alt, double track, double dist, double adjHead,
                   double adjPitch, double bottomRatio, double out[5])
{
    double heading = fmod(track + adjHead + 180, 360);
    if (heading < 0) heading += 360;
    if (v != NULL && v->mode >= 2) {
        out[0] = lon; out[1] = lat;
        if (bottomRatio > 0) xn3_proj(lon, lat, heading, bottomRatio * v->height / 2.0 * dist, &out[0], &out[1]);
        out[2] = alt;
    } else {
        xn3_proj(lon, lat, heading + 180, dist * cos(adjPitch * NVE_DR), &out[0], &out[1]);
        out[2] = alt + dist * sin(adjPitch * NVE_DR);
    }
    out[3] = heading;
    out[4] = -adjPitch;
}

JNIEXPORT jboolean XN3_FN(xnViewComputeCameraFromCursor)(JNIEnv *env, jclass c, jint lib, jint view, jdouble lon, jdouble lat,
                                                         jdouble alt, jdouble track, jdouble dist, jdouble adjHead,
                                                         jdouble adjPitch, jdouble bottomRatio, jdoubleArray jout)
{
    View v;
    View *pv;
    double out[5];
    if (jout == NULL || (*env)->GetArrayLength(env, jout) < 5) return JNI_FALSE;
    pthread_mutex_lock(&xn3_lock);
    pv = xn3_view(lib, view);
    if (pv) v = *pv;
    pthread_mutex_unlock(&xn3_lock);
    if (pv == NULL) return JNI_FALSE;
    camera(&v, lon, lat, alt, track, dist, adjHead, adjPitch, bottomRatio, out);
    (*env)->SetDoubleArrayRegion(env, jout, 0, 5, out);
    return JNI_TRUE;
}

JNIEXPORT void XN3_FN(ComputeCameraParamFromCursor)(JNIEnv *env, jclass c, jdouble lon, jdouble lat, jdouble alt, jdouble track,
                                                    jdouble dist, jdouble adjHead, jdouble adjPitch, jdoubleArray jout)
{
    double out[5];
    if (jout == NULL || (*env)->GetArrayLength(env, jout) < 5) return;
    camera(NULL, lon, lat, alt, track, dist, adjHead, adjPitch, 0, out);
    (*env)->SetDoubleArrayRegion(env, jout, 0, 5, out);
}

/* ---- Drawing: state kept, nothing drawn ---- */

JNIEXPORT jboolean XN3_FN(xnViewSetFont)(JNIEnv *env, jclass c, jint lib, jint view, jstring font, jstring dir)
{
    int set = font != NULL && (*env)->GetStringUTFLength(env, font) > 0;
    WITH_VIEW(v->fontSet = set)
}

JNIEXPORT jboolean XN3_FN(IsViewFontAndFirstDraw)(JNIEnv *env, jclass c, jint lib, jint view)
{
    View *v;
    int r;
    pthread_mutex_lock(&xn3_lock);
    v = xn3_view(lib, view);
    r = v && v->fontSet && v->width > 0 && v->height > 0;
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

JNIEXPORT jboolean XN3_FN(xnViewSetShader)(JNIEnv *env, jclass c, jint lib, jint view, jstring vsh, jstring fsh) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewComputeAndDraw)(JNIEnv *env, jclass c, jint lib, jint view, jboolean sync) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewBeginSpcAndUseOp)(JNIEnv *env, jclass c, jint lib, jint view) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewEndSpcAndUseOp)(JNIEnv *env, jclass c, jint lib, jint view) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewRemoveAllSpc)(JNIEnv *env, jclass c, jint lib, jint view) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewUnuseAllSpc)(JNIEnv *env, jclass c, jint lib, jint view, jlong use) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewUseAgainAllSpc)(JNIEnv *env, jclass c, jint lib, jint view, jlong use) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnViewAddSpcForUse)(JNIEnv *env, jclass c, jint lib, jint view, jint spc, jlong use)
{
    WITH_VIEW(if (xn3_spc(lib, spc) == NULL) v = NULL)
}
JNIEXPORT jboolean XN3_FN(xnViewAddSpc)(JNIEnv *env, jclass c, jint lib, jint view, jint spc)
{
    WITH_VIEW(if (xn3_spc(lib, spc) == NULL) v = NULL)
}
JNIEXPORT jboolean XN3_FN(xnViewSetUseSpc)(JNIEnv *env, jclass c, jint lib, jint view, jint spc, jlong use, jlong mask)
{
    WITH_VIEW(if (xn3_spc(lib, spc) == NULL) v = NULL)
}
JNIEXPORT jboolean XN3_FN(xnViewRemoveSpc)(JNIEnv *env, jclass c, jint lib, jint view, jint spc) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetTrailListDrawParamDistanceMax)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnTopoDrawDensity)(JNIEnv *env, jclass c, jint lib, jint view, jfloat d) { WITH_VIEW() }

JNIEXPORT jboolean XN3_FN(xnActiveCursor)(JNIEnv *env, jclass c, jint lib, jint view, jboolean on)
{
    WITH_VIEW(v->cursorActive = on)
}

JNIEXPORT jboolean XN3_FN(xnSetCursorParam)(JNIEnv *env, jclass c, jint lib, jint view, jdouble a, jdouble b, jdouble d, jdouble e)
{
    WITH_VIEW(v->cursor[0] = a; v->cursor[1] = b; v->cursor[2] = d; v->cursor[3] = e)
}

JNIEXPORT void XN3_FN(xnSetCursorColors)(JNIEnv *env, jclass c, jint lib, jint view, jfloatArray a, jfloatArray b, jfloatArray d)
{
}

JNIEXPORT jboolean XN3_FN(xnActiveHeadingBar)(JNIEnv *env, jclass c, jint lib, jint view, jboolean on, jboolean a, jboolean b,
                                              jboolean d, jfloat f) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnActiveHeadingBarSimple)(JNIEnv *env, jclass c, jint lib, jint view, jboolean on) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingBarBearing)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingBarHeading)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingBarTrack)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingBarYOffset)(JNIEnv *env, jclass c, jint lib, jint view, jint y) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnActiveHeadingCircle)(JNIEnv *env, jclass c, jint lib, jint view, jboolean on, jboolean a, jboolean b,
                                                 jboolean d, jfloat f, jboolean t) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnActiveHeadingCircleSimple)(JNIEnv *env, jclass c, jint lib, jint view, jboolean on) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingCircleXYOffset)(JNIEnv *env, jclass c, jint lib, jint view, jint x, jint y) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingCircleBearing)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingCircleHeading)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }
JNIEXPORT jboolean XN3_FN(xnSetHeadingCircleTrack)(JNIEnv *env, jclass c, jint lib, jint view, jdouble d) { WITH_VIEW() }

/* ---- Trail lists and toponyms: ids per view, the lowest free one first ---- */

static int item_new(int lib, int view, int topo)
{
    View *v;
    int i = -1;
    pthread_mutex_lock(&xn3_lock);
    v = xn3_view(lib, view);
    if (v) {
        unsigned char *used = topo ? v->topo : v->trail;
        for (i = 0; i < MAX_ITEM && used[i]; i++) ;
        if (i < MAX_ITEM) used[i] = 1;
        else i = -1;
    }
    pthread_mutex_unlock(&xn3_lock);
    return i;
}

/* Whether the item exists; `del` frees it. */
static jboolean item_use(int lib, int view, int id, int topo, int del)
{
    View *v;
    int r = 0;
    pthread_mutex_lock(&xn3_lock);
    v = xn3_view(lib, view);
    if (v && id >= 0 && id < MAX_ITEM) {
        unsigned char *used = topo ? v->topo : v->trail;
        r = used[id];
        if (del) used[id] = 0;
    }
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

static void item_clear(int lib, int view, int topo)
{
    View *v;
    pthread_mutex_lock(&xn3_lock);
    v = xn3_view(lib, view);
    if (v) memset(topo ? v->topo : v->trail, 0, MAX_ITEM);
    pthread_mutex_unlock(&xn3_lock);
}

JNIEXPORT jint XN3_FN(xnNewTrailList)(JNIEnv *env, jclass c, jint lib, jint view) { return item_new(lib, view, 0); }
JNIEXPORT jboolean XN3_FN(xnDeleteTrailList)(JNIEnv *env, jclass c, jint lib, jint view, jint id) { return item_use(lib, view, id, 0, 1); }
JNIEXPORT void XN3_FN(xnDeleteAllTrailList)(JNIEnv *env, jclass c, jint lib, jint view) { item_clear(lib, view, 0); }

JNIEXPORT jboolean XN3_FN(xnSetTrailListTrace)(JNIEnv *env, jclass c, jint lib, jint view, jint id, jdoubleArray pts, jint n,
                                               jint r, jint g, jint b, jint a)
{
    return item_use(lib, view, id, 0, 0);
}

JNIEXPORT jboolean XN3_FN(xnSetTrailListRoute)(JNIEnv *env, jclass c, jint lib, jint view, jint id, jdoubleArray pts,
                                               jintArray rgba, jint n)
{
    return item_use(lib, view, id, 0, 0);
}

/* The toponym manager id is the view id. */
JNIEXPORT jint XN3_FN(xnTopoMgrNewTopo)(JNIEnv *env, jclass c, jint lib, jint view, jdouble lon, jdouble lat, jdouble alt,
                                        jint absOrRel, jfloat scale)
{
    return item_new(lib, view, 1);
}

JNIEXPORT jboolean XN3_FN(xnTopoMgrDeleteTopo)(JNIEnv *env, jclass c, jint lib, jint view, jint id) { return item_use(lib, view, id, 1, 1); }
JNIEXPORT void XN3_FN(xnTopoMgrDeleteAllTopo)(JNIEnv *env, jclass c, jint lib, jint view) { item_clear(lib, view, 1); }

JNIEXPORT jboolean XN3_FN(xnTopoMgrFrmTopo)(JNIEnv *env, jclass c, jint lib, jint view, jint id, jint w, jint h, jfloatArray rgba,
                                            jboolean down)
{
    return item_use(lib, view, id, 1, 0);
}

JNIEXPORT jboolean XN3_FN(xnTopoMgrTextTopo)(JNIEnv *env, jclass c, jint lib, jint view, jint id, jstring text, jstring font,
                                             jfloatArray style, jboolean line)
{
    return item_use(lib, view, id, 1, 0);
}

JNIEXPORT jboolean XN3_FN(xnTopoMgrTexTopo)(JNIEnv *env, jclass c, jint lib, jint view, jint id, jint w, jint h, jint depth,
                                            jintArray pixels, jint stride, jint format, jfloatArray props, jboolean down)
{
    return item_use(lib, view, id, 1, 0);
}

JNIEXPORT jboolean XN3_FN(xnTopoSetTopoTube)(JNIEnv *env, jclass c, jint lib, jint view, jint id, jfloat thick, jfloat a, jfloat b,
                                             jfloat d, jfloat e, jfloat f)
{
    return item_use(lib, view, id, 1, 0);
}
