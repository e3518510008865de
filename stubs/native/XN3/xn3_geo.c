/*
 * Stand-in for the maker's native XN3 library (map renderer and geodesy engine), which is not
 * rebuilt: this file holds its geodesy on the engine's sphere of radius NVE_RE (distance, bearing,
 * forward projection, great-circle legs) and the coordinate text, both ways (degrees, degrees and
 * minutes, degrees minutes seconds, UTM on WGS84). Arguments follow the callers' order: longitude
 * before latitude.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include "xn3.h"

#define INVALID_COORD -9999.0
#define DEG "\xC2\xB0"

double xn3_wrap180(double lon)
{
    while (lon < -180.0) lon += 360.0;
    while (lon >= 180.0) lon -= 360.0;
    return lon;
}

double xn3_distance(double lon1, double lat1, double lon2, double lat2)
{
    double p1 = lat1 * NVE_DR, p2 = lat2 * NVE_DR;
    double sdp = sin((p2 - p1) / 2), sdl = sin((lon2 - lon1) * NVE_DR / 2);
    double h = sdp * sdp + cos(p1) * cos(p2) * sdl * sdl;
    return 2 * NVE_RE * asin(sqrt(h > 1 ? 1 : h));
}

double xn3_track(double lon1, double lat1, double lon2, double lat2)
{
    double p1 = lat1 * NVE_DR, p2 = lat2 * NVE_DR, dl = (lon2 - lon1) * NVE_DR;
    double t = atan2(sin(dl) * cos(p2), cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl)) / NVE_DR;
    return t < 0 ? t + 360.0 : t;
}

void xn3_proj(double lon, double lat, double bearing, double dist, double *outLon, double *outLat)
{
    double p1 = lat * NVE_DR, b = bearing * NVE_DR, d = dist / NVE_RE;
    double p2 = asin(sin(p1) * cos(d) + cos(p1) * sin(d) * cos(b));
    double dl = atan2(sin(b) * sin(d) * cos(p1), cos(d) - sin(p1) * sin(p2));
    *outLat = p2 / NVE_DR;
    *outLon = xn3_wrap180(lon + dl / NVE_DR);
}

JNIEXPORT jdouble XN3_FN(xnLibGetDistance)(JNIEnv *env, jclass c, jdouble lon1, jdouble lat1, jdouble lon2, jdouble lat2)
{
    return xn3_distance(lon1, lat1, lon2, lat2);
}

JNIEXPORT jdouble XN3_FN(xnLibGetTrack)(JNIEnv *env, jclass c, jdouble lon1, jdouble lat1, jdouble lon2, jdouble lat2)
{
    return xn3_track(lon1, lat1, lon2, lat2);
}

JNIEXPORT jdouble XN3_FN(xnLibGetConstRadius)(JNIEnv *env, jclass c)
{
    return NVE_RE;
}

JNIEXPORT jboolean XN3_FN(xnLibGetProj)(JNIEnv *env, jclass c, jdouble lon, jdouble lat, jdouble bearing, jdouble dist, jdoubleArray out)
{
    double r[2];
    if (out == NULL || (*env)->GetArrayLength(env, out) < 2) return JNI_FALSE;
    xn3_proj(lon, lat, bearing, dist, &r[0], &r[1]);
    (*env)->SetDoubleArrayRegion(env, out, 0, 2, r);
    return JNI_TRUE;
}

/* Great-circle leg, cut in two parts where it crosses the 180th meridian; the queries read the
 * leg last defined on the library handle. */
JNIEXPORT jint XN3_FN(xnLegDefine)(JNIEnv *env, jclass c, jint lib, jdouble lon1, jdouble lat1, jdouble lon2, jdouble lat2, jint n)
{
    int segs = 1 << (n < 1 ? 1 : n > 7 ? 7 : n), i;
    double p1 = lat1 * NVE_DR, l1 = lon1 * NVE_DR, p2 = lat2 * NVE_DR, l2 = lon2 * NVE_DR;
    double a[3] = {cos(p1) * cos(l1), cos(p1) * sin(l1), sin(p1)};
    double b[3] = {cos(p2) * cos(l2), cos(p2) * sin(l2), sin(p2)};
    double w = acos(fmax(-1, fmin(1, a[0] * b[0] + a[1] * b[1] + a[2] * b[2])));
    Lib *L;
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    if (L == NULL) {
        pthread_mutex_unlock(&xn3_lock);
        return -1;
    }
    L->legParts = 1;
    L->legCount[0] = L->legCount[1] = 0;
    for (i = 0; i <= segs; i++) {
        double f = (double) i / segs, ka, kb, v[3], lon, lat;
        int *cnt;
        double *pts;
        if (w < 1e-12) { ka = 1 - f; kb = f; }
        else { ka = sin((1 - f) * w) / sin(w); kb = sin(f * w) / sin(w); }
        v[0] = ka * a[0] + kb * b[0]; v[1] = ka * a[1] + kb * b[1]; v[2] = ka * a[2] + kb * b[2];
        lat = atan2(v[2], sqrt(v[0] * v[0] + v[1] * v[1])) / NVE_DR;
        lon = atan2(v[1], v[0]) / NVE_DR;
        cnt = &L->legCount[L->legParts - 1];
        pts = L->leg[L->legParts - 1];
        if (*cnt > 0 && L->legParts == 1 && fabs(lon - pts[2 * *cnt - 2]) > 180) {
            /* crossing: close part 0 on the meridian, open part 1 on the other side */
            double plon = pts[2 * *cnt - 2], plat = pts[2 * *cnt - 1];
            double edge = plon > 0 ? 180.0 : -180.0;
            double span = (lon + (plon > 0 ? 360 : -360)) - plon;
            double clat = plat + (lat - plat) * (edge - plon) / span;
            pts[2 * *cnt] = edge; pts[2 * *cnt + 1] = clat; (*cnt)++;
            L->legParts = 2;
            cnt = &L->legCount[1];
            pts = L->leg[1];
            pts[0] = -edge; pts[1] = clat; *cnt = 1;
        }
        pts[2 * *cnt] = lon; pts[2 * *cnt + 1] = lat; (*cnt)++;
    }
    pthread_mutex_unlock(&xn3_lock);
    return lib;
}

JNIEXPORT jint XN3_FN(xnLegGetNbPart)(JNIEnv *env, jclass c, jint lib)
{
    Lib *L;
    int r;
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    r = L ? L->legParts : 0;
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

JNIEXPORT jint XN3_FN(xnLegGetNbPoints)(JNIEnv *env, jclass c, jint lib, jint part)
{
    Lib *L;
    int r = 0;
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    if (L && part >= 0 && part < L->legParts) r = L->legCount[part];
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

JNIEXPORT jboolean XN3_FN(xnLegGetPoints)(JNIEnv *env, jclass c, jint lib, jint part, jdoubleArray out)
{
    Lib *L;
    int n;
    double pts[MAX_LEG_POINTS * 2];
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    if (L == NULL || part < 0 || part >= L->legParts || out == NULL) {
        pthread_mutex_unlock(&xn3_lock);
        return JNI_FALSE;
    }
    n = 2 * L->legCount[part];
    memcpy(pts, L->leg[part], n * sizeof(double));
    pthread_mutex_unlock(&xn3_lock);
    if (n > (*env)->GetArrayLength(env, out)) n = (*env)->GetArrayLength(env, out);
    (*env)->SetDoubleArrayRegion(env, out, 0, n, pts);
    return JNI_TRUE;
}

/* ---- Coordinate text: "N45.12345°", "N45°07.407'", "N45°07'24.4\"" (longitude with 3 degree
 * digits), the forms the coordinate dialogs split and join. ---- */

static jstring text_d(JNIEnv *env, double v, char pos, char neg, int width)
{
    char buf[48];
    long long t = llround(fabs(v) * 100000.0);
    snprintf(buf, sizeof buf, "%c%0*lld.%05lld" DEG, (v < 0 && t) ? neg : pos, width, t / 100000, t % 100000);
    return (*env)->NewStringUTF(env, buf);
}

static jstring text_m(JNIEnv *env, double v, char pos, char neg, int width)
{
    char buf[48];
    long long t = llround(fabs(v) * 60000.0);
    snprintf(buf, sizeof buf, "%c%0*lld" DEG "%02lld.%03lld'", (v < 0 && t) ? neg : pos, width, t / 60000,
             (t % 60000) / 1000, t % 1000);
    return (*env)->NewStringUTF(env, buf);
}

static jstring text_s(JNIEnv *env, double v, char pos, char neg, int width)
{
    char buf[48];
    long long t = llround(fabs(v) * 36000.0);
    snprintf(buf, sizeof buf, "%c%0*lld" DEG "%02lld'%02lld.%lld\"", (v < 0 && t) ? neg : pos, width, t / 36000,
             (t % 36000) / 600, (t % 600) / 10, t % 10);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring XN3_FN(nvGetTextLatD)(JNIEnv *env, jclass c, jdouble v) { return text_d(env, v, 'N', 'S', 2); }
JNIEXPORT jstring XN3_FN(nvGetTextLatM)(JNIEnv *env, jclass c, jdouble v) { return text_m(env, v, 'N', 'S', 2); }
JNIEXPORT jstring XN3_FN(nvGetTextLatS)(JNIEnv *env, jclass c, jdouble v) { return text_s(env, v, 'N', 'S', 2); }
JNIEXPORT jstring XN3_FN(nvGetTextLonD)(JNIEnv *env, jclass c, jdouble v) { return text_d(env, v, 'E', 'W', 3); }
JNIEXPORT jstring XN3_FN(nvGetTextLonM)(JNIEnv *env, jclass c, jdouble v) { return text_m(env, v, 'E', 'W', 3); }
JNIEXPORT jstring XN3_FN(nvGetTextLonS)(JNIEnv *env, jclass c, jdouble v) { return text_s(env, v, 'E', 'W', 3); }

/* Reads a hemisphere letter (before or after), an optional sign and exactly `fields` numbers
 * separated by any of ° ' " : or spaces; only the last number may have decimals. */
static double parse_coord(JNIEnv *env, jstring js, int fields, char pos, char neg, double max)
{
    const char *s;
    double val[3], r = 0;
    int n = 0, sign = 1, letter = 0, ok = 1, i;
    if (js == NULL) return INVALID_COORD;
    s = (*env)->GetStringUTFChars(env, js, NULL);
    if (s == NULL) return INVALID_COORD;
    const char *p = s;
    while (*p && ok) {
        char u = toupper((unsigned char) *p);
        if (isdigit((unsigned char) *p) || ((*p == '.' || *p == ',') && isdigit((unsigned char) p[1]))) {
            char num[32];
            int k = 0, dot = 0;
            while ((isdigit((unsigned char) *p) || *p == '.' || *p == ',') && k < 31) {
                if (*p == '.' || *p == ',') dot++;
                num[k++] = *p == ',' ? '.' : *p;
                p++;
            }
            num[k] = 0;
            if (n >= fields || dot > 1 || (dot && n < fields - 1)) ok = 0;
            else val[n++] = strtod(num, NULL);
            continue;
        }
        if ((u == pos || u == neg) && !letter && (n == 0 || n == fields)) {
            letter = 1;
            if (u == neg) sign = -sign;
        } else if ((*p == '-' || *p == '+') && n == 0 && !letter) {
            if (*p == '-') sign = -sign;
        } else if (!(*p == ' ' || *p == '\'' || *p == '"' || *p == ':' || (unsigned char) *p == 0xC2
                     || (unsigned char) *p == 0xB0)) {
            ok = 0;
        }
        p++;
    }
    (*env)->ReleaseStringUTFChars(env, js, s);
    if (!ok || n != fields) return INVALID_COORD;
    for (i = 1; i < n; i++) if (val[i] >= 60) return INVALID_COORD;
    r = val[0] + (n > 1 ? val[1] / 60 : 0) + (n > 2 ? val[2] / 3600 : 0);
    if (r > max) return INVALID_COORD;
    return sign * r;
}

JNIEXPORT jdouble XN3_FN(nvSetTextLatD)(JNIEnv *env, jclass c, jstring s) { return parse_coord(env, s, 1, 'N', 'S', 90); }
JNIEXPORT jdouble XN3_FN(nvSetTextLatM)(JNIEnv *env, jclass c, jstring s) { return parse_coord(env, s, 2, 'N', 'S', 90); }
JNIEXPORT jdouble XN3_FN(nvSetTextLatS)(JNIEnv *env, jclass c, jstring s) { return parse_coord(env, s, 3, 'N', 'S', 90); }
JNIEXPORT jdouble XN3_FN(nvSetTextLonD)(JNIEnv *env, jclass c, jstring s) { return parse_coord(env, s, 1, 'E', 'W', 180); }
JNIEXPORT jdouble XN3_FN(nvSetTextLonM)(JNIEnv *env, jclass c, jstring s) { return parse_coord(env, s, 2, 'E', 'W', 180); }
JNIEXPORT jdouble XN3_FN(nvSetTextLonS)(JNIEnv *env, jclass c, jstring s) { return parse_coord(env, s, 3, 'E', 'W', 180); }

/* ---- UTM on WGS84 (transverse Mercator series), text "<zone><band> <easting> <northing>" ---- */

#define UTM_A 6378137.0
#define UTM_F (1 / 298.257223563)
#define UTM_K0 0.9996

static const char *BANDS = "CDEFGHJKLMNPQRSTUVWX";

static double utm_m(double phi, double e2)
{
    double e4 = e2 * e2, e6 = e4 * e2;
    return UTM_A * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                    - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * sin(2 * phi)
                    + (15 * e4 / 256 + 45 * e6 / 1024) * sin(4 * phi) - (35 * e6 / 3072) * sin(6 * phi));
}

JNIEXPORT jstring XN3_FN(nvGetTextXYU)(JNIEnv *env, jclass c, jdouble lon, jdouble lat)
{
    double e2 = UTM_F * (2 - UTM_F), ep2 = e2 / (1 - e2), phi = lat * NVE_DR;
    int zone, band;
    double lon0, N, T, C, A, x, y;
    char buf[64];
    lon = xn3_wrap180(lon);
    zone = (int) floor((lon + 180) / 6) + 1;
    if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) zone = 32;
    if (lat >= 72 && lat < 84 && lon >= 0 && lon < 42) zone = lon < 9 ? 31 : lon < 21 ? 33 : lon < 33 ? 35 : 37;
    band = (int) floor((lat + 80) / 8);
    band = band < 0 ? 0 : band > 19 ? 19 : band;
    lon0 = ((zone - 1) * 6 - 180 + 3) * NVE_DR;
    N = UTM_A / sqrt(1 - e2 * sin(phi) * sin(phi));
    T = tan(phi) * tan(phi);
    C = ep2 * cos(phi) * cos(phi);
    A = cos(phi) * (lon * NVE_DR - lon0);
    x = UTM_K0 * N * (A + (1 - T + C) * pow(A, 3) / 6 + (5 - 18 * T + T * T + 72 * C - 58 * ep2) * pow(A, 5) / 120) + 500000;
    y = UTM_K0 * (utm_m(phi, e2) + N * tan(phi) * (A * A / 2 + (5 - T + 9 * C + 4 * C * C) * pow(A, 4) / 24
                  + (61 - 58 * T + T * T + 600 * C - 330 * ep2) * pow(A, 6) / 720));
    if (lat < 0) y += 10000000;
    snprintf(buf, sizeof buf, "%02d%c %.0f %.0f", zone, BANDS[band], x, y);
    return (*env)->NewStringUTF(env, buf);
}

static int utm_number(JNIEnv *env, jstring js, double *out)
{
    const char *s;
    char *end;
    int ok;
    if (js == NULL) return 0;
    s = (*env)->GetStringUTFChars(env, js, NULL);
    if (s == NULL) return 0;
    *out = strtod(s, &end);
    ok = end != s && *end == 0 && isdigit((unsigned char) s[0]);
    (*env)->ReleaseStringUTFChars(env, js, s);
    return ok;
}

/* Zone ("33U"), easting, northing -> out {longitude, latitude}. */
JNIEXPORT jboolean XN3_FN(nvSetTextXYU)(JNIEnv *env, jclass c, jstring jzone, jstring jx, jstring jy, jdoubleArray out)
{
    double e2 = UTM_F * (2 - UTM_F), ep2 = e2 / (1 - e2), e1 = (1 - sqrt(1 - e2)) / (1 + sqrt(1 - e2));
    double x, y, r[2], mu, phi1, N1, T1, C1, R1, D, lon0;
    const char *z;
    int zone = 0, north = 0, ok;
    char letter;
    if (jzone == NULL || out == NULL || (*env)->GetArrayLength(env, out) < 2) return JNI_FALSE;
    z = (*env)->GetStringUTFChars(env, jzone, NULL);
    if (z == NULL) return JNI_FALSE;
    ok = sscanf(z, "%d%c", &zone, &letter) == 2 && z[strspn(z, "0123456789") + 1] == 0;
    (*env)->ReleaseStringUTFChars(env, jzone, z);
    letter = toupper((unsigned char) letter);
    if (!ok || zone < 1 || zone > 60 || strchr(BANDS, letter) == NULL || letter == 0) return JNI_FALSE;
    north = letter >= 'N';
    if (!utm_number(env, jx, &x) || !utm_number(env, jy, &y)) return JNI_FALSE;
    if (x <= 0 || x >= 1000000 || y > 10000000) return JNI_FALSE;
    if (!north) y -= 10000000;
    lon0 = ((zone - 1) * 6 - 180 + 3) * NVE_DR;
    mu = y / UTM_K0 / (UTM_A * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
    phi1 = mu + (3 * e1 / 2 - 27 * pow(e1, 3) / 32) * sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * pow(e1, 4) / 32) * sin(4 * mu)
           + (151 * pow(e1, 3) / 96) * sin(6 * mu) + (1097 * pow(e1, 4) / 512) * sin(8 * mu);
    N1 = UTM_A / sqrt(1 - e2 * sin(phi1) * sin(phi1));
    T1 = tan(phi1) * tan(phi1);
    C1 = ep2 * cos(phi1) * cos(phi1);
    R1 = UTM_A * (1 - e2) / pow(1 - e2 * sin(phi1) * sin(phi1), 1.5);
    D = (x - 500000) / (N1 * UTM_K0);
    r[1] = (phi1 - (N1 * tan(phi1) / R1) * (D * D / 2 - (5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * ep2) * pow(D, 4) / 24
            + (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * ep2 - 3 * C1 * C1) * pow(D, 6) / 720)) / NVE_DR;
    r[0] = xn3_wrap180((lon0 + (D - (1 + 2 * T1 + C1) * pow(D, 3) / 6
            + (5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * ep2 + 24 * T1 * T1) * pow(D, 5) / 120) / cos(phi1)) / NVE_DR);
    if (fabs(r[1]) > 90 || isnan(r[0]) || isnan(r[1])) return JNI_FALSE;
    (*env)->SetDoubleArrayRegion(env, out, 0, 2, r);
    return JNI_TRUE;
}
