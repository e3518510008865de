/*
 * Stand-in for the vendored file chooser library (com.talritec.globexplorer.Libraries.FileChooser),
 * which the first commit lacks. Written from its callers (LibraryActivity, SettingsActivity,
 * RegisterProductActivity, PreferencesActivity).
 */
package com.talritec.globexplorer.Libraries.FileChooser;

import java.io.File;
import java.io.Serializable;

/**
 * Decides which entries the chooser lists. Serializable, because callers hand a filter to the
 * chooser as the intent extra FORMAT_FILTER.
 */
public interface FileChooserFileFilter extends Serializable {
    boolean accept(File file);
}
