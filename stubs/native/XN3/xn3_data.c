/*
 * Stand-in for the maker's native XN3 library (map renderer and geodesy engine), which is not
 * rebuilt: this file holds its datasets, read from a plain text format of the stand-in's own,
 * the licence files and the altitude managers (no elevation data: altitude 0).
 *
 * Dataset file (.xn3), one "key:value" per line after the first line, '#' starts a comment:
 *   XN3 stand-in dataset 1
 *   label:GT0WORLD                          (equals the file name without .xn3)
 *   name:<text>|title:<t>|scale:<NN>|group:<g>
 *   copyright:<text>|source:<s>|date:<d>
 *   center:<lon> <lat>
 *   texres:<min> <max>                      (degrees per pixel)
 *   box:<minLon> <maxLon> <minLat> <maxLat> (one line per box)
 *
 * Licence: only the free world dataset GT0WORLD opens uncrypted. Every other dataset is crypted
 * and needs the certificate <certs dir>/<label>.xnc that xnSaveXNC wrote in this run for that
 * label and device, which the app calls only after the licensing server activated the dataset.
 * No key is made; a certificate file that xnSaveXNC did not write, or that was changed since,
 * unlocks nothing.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <limits.h>
#include "xn3.h"

#define MAGIC "XN3 stand-in dataset 1"
#define FREE_LABEL "GT0WORLD"
#define MAX_CERT 64
#define CERT_SIZE 512

typedef struct {
    char path[PATH_MAX];
    char content[CERT_SIZE];
} Cert;

static Cert certs[MAX_CERT];
static int nbCerts;

Spc *xn3_spc(int lib, int spc)
{
    Lib *L = xn3_lib(lib);
    return (L && spc >= 0 && spc < MAX_SPC && L->spc[spc].used) ? &L->spc[spc] : NULL;
}

static void copy_value(char *dst, size_t size, const char *src)
{
    size_t n = strcspn(src, "\r\n");
    if (n >= size) n = size - 1;
    memcpy(dst, src, n);
    dst[n] = 0;
}

/* Reads a dataset file into *s; 0 if it is not one. */
static int read_spc(const char *path, Spc *s)
{
    char line[1024];
    FILE *f = fopen(path, "r");
    int ok;
    if (f == NULL) return 0;
    memset(s, 0, sizeof(Spc));
    ok = fgets(line, sizeof line, f) != NULL && strncmp(line, MAGIC, strlen(MAGIC)) == 0;
    while (ok && fgets(line, sizeof line, f) != NULL) {
        double b[4];
        if (strncmp(line, "label:", 6) == 0) copy_value(s->label, sizeof s->label, line + 6);
        else if (strncmp(line, "name:", 5) == 0) copy_value(s->name, sizeof s->name, line + 5);
        else if (strncmp(line, "copyright:", 10) == 0) copy_value(s->copyright, sizeof s->copyright, line + 10);
        else if (strncmp(line, "center:", 7) == 0) sscanf(line + 7, "%lf %lf", &s->center[0], &s->center[1]);
        else if (strncmp(line, "texres:", 7) == 0) sscanf(line + 7, "%lf %lf", &s->texResMin, &s->texResMax);
        else if (strncmp(line, "box:", 4) == 0 && s->nbBox < MAX_BOX
                 && sscanf(line + 4, "%lf %lf %lf %lf", &b[0], &b[1], &b[2], &b[3]) == 4)
            memcpy(s->box[s->nbBox++], b, sizeof b);
    }
    fclose(f);
    return ok && s->label[0];
}

static void cert_content(char *buf, const char *user, const char *label, const char *idh)
{
    snprintf(buf, CERT_SIZE, "XNC\nuser:%s\nlabel:%s\nidh:%s\n", user, label, idh);
}

/* Whether the certificate for `label` on device `idh` in `certsDir` is one that xnSaveXNC wrote
 * and that nothing changed since. Called under the lock. */
static int cert_valid(const char *certsDir, const char *label, const char *idh)
{
    char path[PATH_MAX], real[PATH_MAX], content[CERT_SIZE], want[CERT_SIZE], line[128];
    FILE *f;
    size_t n;
    int i;
    if (certsDir == NULL || idh == NULL) return 0;
    snprintf(path, sizeof path, "%s/%s.xnc", certsDir, label);
    if (realpath(path, real) == NULL || (f = fopen(real, "r")) == NULL) return 0;
    n = fread(content, 1, sizeof content - 1, f);
    fclose(f);
    content[n] = 0;
    for (i = 0; i < nbCerts; i++) {
        if (strcmp(certs[i].path, real) != 0 || strcmp(certs[i].content, content) != 0) continue;
        snprintf(line, sizeof line, "\nlabel:%s\nidh:", label);
        if (strstr(content, line) == NULL) continue;
        snprintf(want, sizeof want, "\nidh:%s\n", idh);
        if (strstr(content, want) != NULL) return 1;
    }
    return 0;
}

/* Whether the dataset opens: GT0WORLD uncrypted, any other with a valid certificate. */
static int licensed(const Spc *s, int crypted, const char *certsDir, const char *idh)
{
    if (!crypted && strcmp(s->label, FREE_LABEL) == 0) return 1;
    return cert_valid(certsDir, s->label, idh);
}

#define UTF(js) ((js) ? (*env)->GetStringUTFChars(env, js, NULL) : NULL)
#define UTF_RELEASE(js, s) if (s) (*env)->ReleaseStringUTFChars(env, js, s)

JNIEXPORT jint XN3_FN(xnSpcNew)(JNIEnv *env, jclass c, jint lib, jstring jpath, jboolean crypted, jstring jidh,
                                jstring jcerts, jstring jcids)
{
    const char *path = UTF(jpath), *idh = UTF(jidh), *certsDir = UTF(jcerts);
    Spc s;
    Lib *L;
    int i = -1;
    if (path != NULL && read_spc(path, &s)) {
        pthread_mutex_lock(&xn3_lock);
        L = xn3_lib(lib);
        if (L && licensed(&s, crypted, certsDir, idh)) {
            for (i = 0; i < MAX_SPC && L->spc[i].used; i++) ;
            if (i < MAX_SPC) {
                L->spc[i] = s;
                L->spc[i].used = 1;
            } else {
                i = -1;
            }
        }
        pthread_mutex_unlock(&xn3_lock);
    }
    UTF_RELEASE(jpath, path);
    UTF_RELEASE(jidh, idh);
    UTF_RELEASE(jcerts, certsDir);
    return i;
}

/* -1: not a dataset; 0: orphan (needs a certificate it has not); 1: opens. Only the free world
 * dataset opens without one. */
JNIEXPORT jint XN3_FN(xnCheckSpc)(JNIEnv *env, jclass c, jint lib, jstring jpath, jstring jidh, jstring jcerts, jstring jcids)
{
    const char *path = UTF(jpath), *idh = UTF(jidh), *certsDir = UTF(jcerts);
    Spc s;
    int r = -1;
    if (path != NULL && read_spc(path, &s)) {
        pthread_mutex_lock(&xn3_lock);
        r = licensed(&s, strcmp(s.label, FREE_LABEL) != 0, certsDir, idh);
        pthread_mutex_unlock(&xn3_lock);
    }
    UTF_RELEASE(jpath, path);
    UTF_RELEASE(jidh, idh);
    UTF_RELEASE(jcerts, certsDir);
    return r;
}

JNIEXPORT jboolean XN3_FN(xnSpcDelete)(JNIEnv *env, jclass c, jint lib, jint spc)
{
    Spc *s;
    pthread_mutex_lock(&xn3_lock);
    s = xn3_spc(lib, spc);
    if (s) s->used = 0;
    pthread_mutex_unlock(&xn3_lock);
    return s != NULL;
}

static jstring spc_text(JNIEnv *env, int lib, int spc, int which)
{
    char buf[256] = "";
    Spc *s;
    pthread_mutex_lock(&xn3_lock);
    s = xn3_spc(lib, spc);
    if (s) strcpy(buf, which == 0 ? s->label : which == 1 ? s->name : s->copyright);
    pthread_mutex_unlock(&xn3_lock);
    return s ? (*env)->NewStringUTF(env, buf) : NULL;
}

JNIEXPORT jstring XN3_FN(xnSpcGetLabel)(JNIEnv *env, jclass c, jint lib, jint spc) { return spc_text(env, lib, spc, 0); }
JNIEXPORT jstring XN3_FN(xnSpcGetName)(JNIEnv *env, jclass c, jint lib, jint spc) { return spc_text(env, lib, spc, 1); }
JNIEXPORT jstring XN3_FN(xnSpcGetCopyright)(JNIEnv *env, jclass c, jint lib, jint spc) { return spc_text(env, lib, spc, 2); }

JNIEXPORT jboolean XN3_FN(xnSpcGetCoordCenter)(JNIEnv *env, jclass c, jint lib, jint spc, jdoubleArray out)
{
    double r[2];
    Spc *s;
    if (out == NULL || (*env)->GetArrayLength(env, out) < 2) return JNI_FALSE;
    pthread_mutex_lock(&xn3_lock);
    s = xn3_spc(lib, spc);
    if (s) memcpy(r, s->center, sizeof r);
    pthread_mutex_unlock(&xn3_lock);
    if (s) (*env)->SetDoubleArrayRegion(env, out, 0, 2, r);
    return s != NULL;
}

JNIEXPORT jint XN3_FN(xnSpcGetNbBox)(JNIEnv *env, jclass c, jint lib, jint spc)
{
    Spc *s;
    int r;
    pthread_mutex_lock(&xn3_lock);
    s = xn3_spc(lib, spc);
    r = s ? s->nbBox : 0;
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

/* out: minLon, maxLon, minLat, maxLat */
JNIEXPORT jboolean XN3_FN(xnSpcGetBoxArea)(JNIEnv *env, jclass c, jint lib, jint spc, jint box, jdoubleArray out)
{
    double r[4];
    Spc *s;
    int ok;
    if (out == NULL || (*env)->GetArrayLength(env, out) < 4) return JNI_FALSE;
    pthread_mutex_lock(&xn3_lock);
    s = xn3_spc(lib, spc);
    ok = s && box >= 0 && box < s->nbBox;
    if (ok) memcpy(r, s->box[box], sizeof r);
    pthread_mutex_unlock(&xn3_lock);
    if (ok) (*env)->SetDoubleArrayRegion(env, out, 0, 4, r);
    return ok;
}

static double spc_res(int lib, int spc, int max)
{
    Spc *s;
    double r;
    pthread_mutex_lock(&xn3_lock);
    s = xn3_spc(lib, spc);
    r = s ? (max ? s->texResMax : s->texResMin) : 0;
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

JNIEXPORT jdouble XN3_FN(xnSpcGetTexResMin)(JNIEnv *env, jclass c, jint lib, jint spc) { return spc_res(lib, spc, 0); }
JNIEXPORT jdouble XN3_FN(xnSpcGetTexResMax)(JNIEnv *env, jclass c, jint lib, jint spc) { return spc_res(lib, spc, 1); }

/* ---- Altitude managers: no elevation data, so every altitude is 0 ---- */

JNIEXPORT jint XN3_FN(xnAltMgrNew)(JNIEnv *env, jclass c, jint lib)
{
    Lib *L;
    int i = -1;
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    if (L) {
        for (i = 0; i < MAX_ALTMGR && L->altMgr[i]; i++) ;
        if (i < MAX_ALTMGR) L->altMgr[i] = 1;
        else i = -1;
    }
    pthread_mutex_unlock(&xn3_lock);
    return i;
}

static int alt_mgr(int lib, int mgr, int spc)
{
    Lib *L;
    int r;
    pthread_mutex_lock(&xn3_lock);
    L = xn3_lib(lib);
    r = L && mgr >= 0 && mgr < MAX_ALTMGR && L->altMgr[mgr] && (spc < 0 || xn3_spc(lib, spc));
    pthread_mutex_unlock(&xn3_lock);
    return r;
}

JNIEXPORT jboolean XN3_FN(xnAltMgrSetLod)(JNIEnv *env, jclass c, jint lib, jint mgr, jint lod) { return alt_mgr(lib, mgr, -1); }
JNIEXPORT jboolean XN3_FN(xnAltMgrAddSpc)(JNIEnv *env, jclass c, jint lib, jint mgr, jint spc) { return spc >= 0 && alt_mgr(lib, mgr, spc); }

JNIEXPORT jfloat XN3_FN(xnAltMgrGetZVal)(JNIEnv *env, jclass c, jint lib, jint mgr, jdouble lon, jdouble lat, jboolean useDef, jfloat def)
{
    return useDef ? def : 0;
}

/* ---- Licence files ---- */

static jboolean write_file(const char *path, const char *content)
{
    FILE *f = fopen(path, "w");
    int ok;
    if (f == NULL) return JNI_FALSE;
    ok = fputs(content, f) >= 0;
    return fclose(f) == 0 && ok;
}

/* Certificate of a dataset: (path, user, label, device id), written after the licensing server
 * activated the dataset. */
JNIEXPORT jboolean XN3_FN(xnSaveXNC)(JNIEnv *env, jclass c, jstring jpath, jstring juser, jstring jlabel, jstring jidh)
{
    const char *path = UTF(jpath), *user = UTF(juser), *label = UTF(jlabel), *idh = UTF(jidh);
    char content[CERT_SIZE], real[PATH_MAX];
    jboolean ok = JNI_FALSE;
    if (path && user && label && idh) {
        cert_content(content, user, label, idh);
        pthread_mutex_lock(&xn3_lock);
        ok = write_file(path, content);
        if (ok && realpath(path, real) != NULL) {
            int i;
            for (i = 0; i < nbCerts && strcmp(certs[i].path, real) != 0; i++) ;
            if (i < MAX_CERT) {
                strcpy(certs[i].path, real);
                strcpy(certs[i].content, content);
                if (i == nbCerts) nbCerts++;
            }
        }
        pthread_mutex_unlock(&xn3_lock);
    }
    UTF_RELEASE(jpath, path);
    UTF_RELEASE(juser, user);
    UTF_RELEASE(jlabel, label);
    UTF_RELEASE(jidh, idh);
    return ok;
}

/* Application activation file: (path, activation code, device id). */
JNIEXPORT jboolean XN3_FN(xnSaveIDAIDH)(JNIEnv *env, jclass c, jstring jpath, jstring jaidh, jstring jid)
{
    const char *path = UTF(jpath), *aidh = UTF(jaidh), *id = UTF(jid);
    char content[CERT_SIZE];
    jboolean ok = JNI_FALSE;
    if (path && aidh && id) {
        snprintf(content, sizeof content, "XNA\naidh:%s\nid:%s\n", aidh, id);
        ok = write_file(path, content);
    }
    UTF_RELEASE(jpath, path);
    UTF_RELEASE(jaidh, aidh);
    UTF_RELEASE(jid, id);
    return ok;
}
