/*
 * Stand-in for the vendored file chooser library (com.talritec.globexplorer.Libraries.FileChooser),
 * which the first commit lacks. Written from its callers (LibraryActivity, SettingsActivity,
 * RegisterProductActivity, PreferencesActivity).
 */
package com.talritec.globexplorer.Libraries.FileChooser;

/**
 * How a CombinedFileFilter joins its filters. OR (any filter accepts) is the one callers use.
 */
public enum CombinedCheck {
    OR
}
