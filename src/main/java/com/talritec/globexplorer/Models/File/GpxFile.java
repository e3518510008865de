/*
 * Represents a file path that must carry the gpx extension, and inherits a selection flag from
 * SelectableFile. Each constructor first builds the path through the superclass and then runs the
 * extension check. For any other extension the check throws a checked exception, so no object is
 * created.
 */
package com.talritec.globexplorer.Models.File;

import java.io.File;
import java.net.URI;

import org.apache.commons.io.FilenameUtils;

public class GpxFile extends SelectableFile {

    public static final String EXTENSION = "gpx";
    private FileType fileType = FileType.Gpx;
    private String extension;

    public GpxFile(File parent, String child) throws InvalidFileExtensionException {
        super(parent, child);
        init();
    }

    public GpxFile(String pathname) throws InvalidFileExtensionException {
        super(pathname);
        init();
    }

    public GpxFile(String parent, String child) throws InvalidFileExtensionException {
        super(parent, child);
        init();
    }

    public GpxFile(URI uri) throws InvalidFileExtensionException {
        super(uri);
        init();
    }

    /**
     * The comparison ignores case, so "track.GPX" passes, "track.gpx.bak" fails with extension
     * "bak", and a name with no dot fails with an empty extension.
     */
    private void init() throws InvalidFileExtensionException {
        String fileName = getName();
        extension = FilenameUtils.getExtension(fileName);
        if(!extension.equalsIgnoreCase(EXTENSION)) {
            throw new InvalidFileExtensionException("GpxFile instance extension expected \""
                    + EXTENSION + "\", but found \"" + extension + "\"");
        }
    }

    public FileType getFileType() {
        return fileType;
    }

    /**
     * Checked, so every caller of a constructor must handle a wrong extension.
     */
    public static class InvalidFileExtensionException extends Exception {
        public InvalidFileExtensionException(String message) {
            super(message);
        }
    }
}
