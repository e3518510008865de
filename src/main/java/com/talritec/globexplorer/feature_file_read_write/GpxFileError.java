/*
 * Pairs a file with the integer result of parsing it; both values are fixed in the constructor and
 * read back through getters.
 */
package com.talritec.globexplorer.feature_file_read_write;

import java.io.File;

public class GpxFileError {
    private File file;
    private int parseResult;

    public GpxFileError(File file, int parseResult) {
        this.file = file;
        this.parseResult = parseResult;
    }

    public File getFile() {
        return file;
    }

    public int getParseResult() {
        return parseResult;
    }
}
