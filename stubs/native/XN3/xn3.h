/*
 * Stand-in for the maker's native XN3 library (map renderer and geodesy engine), which is not
 * rebuilt. Shared declarations of the three C files in this folder; see xn3_view.c for what the
 * stand-in does and does not do.
 */
#ifndef XN3_STANDIN_H
#define XN3_STANDIN_H

#include <jni.h>
#include <math.h>
#include <pthread.h>

#define XN3_FN(name) JNICALL Java_com_talritec_xn3_XN3_##name

#define NVE_RE 6368000.0            /* earth radius of the engine's sphere (XN3.NVE_RE) */
#define NVE_DR (M_PI / 180.0)
#define METERS_BY_DEG 111142.5      /* metres per degree of latitude in the 2D contract */

#define MAX_LIB 4
#define MAX_VIEW 64
#define MAX_SPC 512
#define MAX_ALTMGR 16
#define MAX_ITEM 1024               /* trail lists and toponyms per view */
#define MAX_BOX 16
#define MAX_LEG_POINTS 256

typedef struct {
    int used;
    int mode;                       /* XN_VM3D 0, XN_VM3DF 1, XN_VM2DS 2, XN_VM2D 3 */
    double fov;
    double lon, lat, alt, heading, pitch, roll, res2D;
    int width, height;
    int fontSet;
    int cursorActive;
    double cursor[4];
    unsigned char trail[MAX_ITEM];
    unsigned char topo[MAX_ITEM];
} View;

typedef struct {
    int used;
    char label[64];
    char name[256];
    char copyright[256];
    double center[2];               /* lon, lat */
    int nbBox;
    double box[MAX_BOX][4];         /* minLon, maxLon, minLat, maxLat */
    double texResMin, texResMax;    /* degrees per pixel */
} Spc;

typedef struct {
    int used;
    int id;                         /* handle; slot = id % MAX_LIB */
    View view[MAX_VIEW];
    Spc spc[MAX_SPC];
    unsigned char altMgr[MAX_ALTMGR];
    int legParts;
    int legCount[2];
    double leg[2][MAX_LEG_POINTS * 2];
} Lib;

extern pthread_mutex_t xn3_lock;
extern Lib xn3_libs[MAX_LIB];

Lib *xn3_lib(int lib);
View *xn3_view(int lib, int view);
Spc *xn3_spc(int lib, int spc);

double xn3_distance(double lon1, double lat1, double lon2, double lat2);
double xn3_track(double lon1, double lat1, double lon2, double lat2);
void xn3_proj(double lon, double lat, double bearing, double dist, double *outLon, double *outLat);
double xn3_wrap180(double lon);

#endif
