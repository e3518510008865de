/*
 * Wraps a path to an Ozi data file and classifies it by extension into one of six subtypes. Each
 * constructor runs checkValid after the superclass builds the path. The subtype decides three
 * things: whether the file counts as valid, whether it can be deserialized, and how many header
 * lines the inner Header reports. Static helpers apply the same extension lookup to a bare File or
 * extension string without creating an instance.
 */
package com.talritec.globexplorer.Models.File;

import java.io.File;
import java.net.URI;

import org.apache.commons.io.FilenameUtils;

public class OziFile extends SelectableFile {

    public static final String EXTENSION_WPT = "wpt";
    public static final String EXTENSION_EVT = "evt";
    public static final String EXTENSION_PLT = "plt";
    public static final String EXTENSION_PNT = "pnt";
    public static final String EXTENSION_RTE = "rte";
    public static final String EXTENSION_RT2 = "rt2";

    public enum SubType {
        WPT, EVT, PLT, PNT, RTE, RT2;

        /**
         * WPT, PLT, RTE and RT2 return true, while EVT and PNT return false.
         */
        public boolean isDeserializable() {
            return this == WPT ||
                    this == PLT ||
                    this == RTE ||
                    this == RT2;
        }
    }

    /**
     * Holds 1-based header line positions for the deserializable subtypes and reports the header
     * line count. As a non-static inner class, getLineCount reads the enclosing file's subType
     * rather than the fileSubType passed in. checkValid sets both to the same value before
     * creating the Header.
     */
    public class Header {

        public static final int WPT_LINE_NUMBER_FILE_TYPE = 1;
        public static final int WPT_LINE_NUMBER_DATUM = 2;
        public static final int WPT_LINE_NUMBER_RESERVED_0 = 3;
        public static final int WPT_LINE_NUMBER_GPS_SYMBOL_SET = 4;

        public static final int PLT_LINE_NUMBER_FILE_TYPE = 1;
        public static final int PLT_LINE_NUMBER_DATUM = 2;
        public static final int PLT_LINE_NUMBER_ALTITUDE = 3;
        public static final int PLT_LINE_NUMBER_RESERVED_0 = 4;
        public static final int PLT_LINE_NUMBER_TRACK_DETAILS = 5;
        public static final int PLT_LINE_NUMBER_POINT_COUNT = 6;

        public static final int RTE_LINE_NUMBER_FILE_TYPE = 1;
        public static final int RTE_LINE_NUMBER_DATUM = 2;
        public static final int RTE_LINE_NUMBER_RESERVED_0 = 3;
        public static final int RTE_LINE_NUMBER_RESERVED_1 = 4;

        public static final int RT2_LINE_NUMBER_FILE_TYPE = 1;
        public static final int RT2_LINE_NUMBER_DATUM = 2;
        public static final int RT2_LINE_NUMBER_ROUTE_DETAILS = 3;

        private static final int LINE_COUNT_FILE_WPT = 4;
        private static final int LINE_COUNT_FILE_PLT = 6;
        private static final int LINE_COUNT_FILE_RTE = 4;
        private static final int LINE_COUNT_FILE_RT2 = 3;

        public Header(SubType fileSubType) {
            this.fileSubType = fileSubType;
        }

        private SubType fileSubType;

        /**
         * EVT, PNT and a null subtype all fall to the last branch and give 0: a .plt file yields
         * 6, while a .pnt file yields 0.
         */
        public int getLineCount() {

            if (SubType.WPT == subType) {
                return LINE_COUNT_FILE_WPT;
            } else if (SubType.PLT == subType) {
                return LINE_COUNT_FILE_PLT;
            } else if (SubType.RTE == subType) {
                return LINE_COUNT_FILE_RTE;
            } else if (SubType.RT2 == subType) {
                return LINE_COUNT_FILE_RT2;
            } else {
                return 0;
            }
        }

    }

    private FileType fileType = FileType.Ozi;
    private String extension;
    private boolean isValid;
    private SubType subType = null;
    private Header header;

    public OziFile(File parent, String child) {
        super(parent, child);
        checkValid();
    }

    public OziFile(String pathname) {
        super(pathname);
        checkValid();
    }

    public OziFile(String parent, String child) {
        super(parent, child);
        checkValid();
    }

    public OziFile(URI uri) {
        super(uri);
        checkValid();
    }

    /**
     * Uses getPath, so a relative path stays relative, unlike SelectableFile(File), which takes
     * the absolute path.
     */
    public OziFile(File file) {
        super(file.getPath());
        checkValid();
    }

    /**
     * A name with no extension returns early, leaving isValid false and both subType and header
     * null, so callers of getHeader must check for null. An unknown extension such as "txt" still
     * creates a Header, whose getLineCount then returns 0.
     */
    private void checkValid() {
        String fileName = getName();
        extension = FilenameUtils.getExtension(fileName);
        if (extension == null || extension.equals("")) {
            isValid = false;
            return;
        }
        subType = typeFromExtension(extension);
        isValid = subType != null;
        header = new Header(subType);
    }

    public FileType getFileType() {
        return fileType;
    }

    public static boolean isValidFileExtension(String extension) {
        return typeFromExtension(extension) != null;
    }

    public static boolean isOziFile(File file) {
        String extension = FilenameUtils.getExtension(file.getName());
        return typeFromExtension(extension) != null;
    }

    public static boolean isDeserializableOziFile(File file) {
        return isDeserializableOziFile(FilenameUtils.getExtension(file.getName()));
    }

    /**
     * Unknown extensions give false before the subtype rule is consulted.
     */
    public static boolean isDeserializableOziFile(String extension) {
        SubType subType = typeFromExtension(extension);
        if (subType == null) return false;
        return subType.isDeserializable();
    }

    /**
     * Matching is exact and case-sensitive, so "plt" maps to PLT but "PLT" maps to null, unlike
     * the case-insensitive check in GpxFile. A null argument cannot be switched on and throws
     * NullPointerException.
     */
    private static SubType typeFromExtension(String extension) {

        switch (extension) {
            case EXTENSION_EVT:
                return SubType.EVT;
            case EXTENSION_PNT:
                return SubType.PNT;
            case EXTENSION_WPT:
                return SubType.WPT;
            case EXTENSION_PLT:
                return SubType.PLT;
            case EXTENSION_RTE:
                return SubType.RTE;
            case EXTENSION_RT2:
                return SubType.RT2;
            default:
                return null;
        }

    }

    public boolean isValid() {
        return isValid;
    }

    public SubType getSubType() {
        return subType;
    }

    public Header getHeader() {
        return header;
    }

}
