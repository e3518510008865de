/*
 * Stand-in for the maker's build of FreeType 2.4.11 that com.talritec.xn3.XN3 loads before its
 * engine; not rebuilt. The stand-in engine (../XN3) draws no text, so this library exports nothing:
 * it only lets System.loadLibrary("freetype-2.4.11") succeed.
 */
typedef int freetype_standin_empty;
