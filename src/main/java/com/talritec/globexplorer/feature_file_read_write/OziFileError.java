/*
 * Pairs a file with an integer error code describing why handling it failed; both are fixed in the
 * constructor and read through getters.
 */
package com.talritec.globexplorer.feature_file_read_write;

import java.io.File;

public class OziFileError
{
    private File file;
    private int error;

    /**
     * Codes 0 to 3 meant for the error argument; the constructor accepts any int without checking
     * it against these.
     */
    public static final int ERROR_OZI_NONE = 0;
    public static final int ERROR_OZI_FILE_INVALID = 1;
    public static final int ERROR_OZI_IO_EXCEPTION = 2;
    public static final int ERROR_CSV_PARSER_NULL = 3;

    public OziFileError(File file, int error)
    {
        this.file = file;
        this.error = error;
    }

    public File getFile()
    {
        return file;
    }

    public int getError()
    {
        return error;
    }
}
