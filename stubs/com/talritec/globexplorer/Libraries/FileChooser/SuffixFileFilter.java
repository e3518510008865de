/*
 * Stand-in for the vendored file chooser library (com.talritec.globexplorer.Libraries.FileChooser),
 * which the first commit lacks. Written from its callers (LibraryActivity, SettingsActivity,
 * RegisterProductActivity, PreferencesActivity).
 */
package com.talritec.globexplorer.Libraries.FileChooser;

import java.io.File;
import java.util.Locale;

/**
 * Accepts files (not folders) whose name ends with "." and one of the suffixes, in any case.
 */
public class SuffixFileFilter implements FileChooserFileFilter {
    private final String[] suffixes;

    public SuffixFileFilter(String[] suffixes) {
        this.suffixes = suffixes;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) return false;
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith("." + suffix.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
