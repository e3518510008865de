/*
 * Stand-in for the maker's xnLib32 support library that com.talritec.xn3.XN3 loads before its
 * engine; not rebuilt. The stand-in engine (../XN3) needs nothing from it, so this library exports
 * nothing: it only lets System.loadLibrary("xnLib32") succeed.
 */
typedef int xnlib32_standin_empty;
