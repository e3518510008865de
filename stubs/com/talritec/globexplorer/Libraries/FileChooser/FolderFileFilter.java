/*
 * Stand-in for the vendored file chooser library (com.talritec.globexplorer.Libraries.FileChooser),
 * which the first commit lacks. Written from its callers (LibraryActivity, SettingsActivity,
 * RegisterProductActivity, PreferencesActivity).
 */
package com.talritec.globexplorer.Libraries.FileChooser;

import java.io.File;

/**
 * Accepts folders only.
 */
public class FolderFileFilter implements FileChooserFileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
