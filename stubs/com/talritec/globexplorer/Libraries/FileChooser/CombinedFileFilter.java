/*
 * Stand-in for the vendored file chooser library (com.talritec.globexplorer.Libraries.FileChooser),
 * which the first commit lacks. Written from its callers (LibraryActivity, SettingsActivity,
 * RegisterProductActivity, PreferencesActivity).
 */
package com.talritec.globexplorer.Libraries.FileChooser;

import java.io.File;

/**
 * Joins several filters; with CombinedCheck.OR an entry passes when any of them accepts it.
 */
public class CombinedFileFilter implements FileChooserFileFilter {
    private final FileChooserFileFilter[] filters;
    private final CombinedCheck check;

    public CombinedFileFilter(FileChooserFileFilter[] filters, CombinedCheck check) {
        this.filters = filters;
        this.check = check;
    }

    @Override
    public boolean accept(File file) {
        for (FileChooserFileFilter filter : filters) {
            if (check == CombinedCheck.OR && filter.accept(file)) return true;
        }
        return false;
    }
}
