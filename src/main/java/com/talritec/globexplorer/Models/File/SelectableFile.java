/*
 * Extends java.io.File with a mutable selection flag that stays false until setSelected is called.
 * It serves as the base class for GpxFile and OziFile.
 */
package com.talritec.globexplorer.Models.File;

import java.io.File;
import java.net.URI;

public class SelectableFile extends File {

    public SelectableFile(String parent, String child) {
        super(parent, child);
    }

    public SelectableFile(File parent, String child) {
        super(parent, child);
    }

    public SelectableFile(String pathname) {
        super(pathname);
    }

    public SelectableFile(URI uri) {
        super(uri);
    }

    /**
     * Takes the absolute path of the given file, so a relative input becomes absolute.
     */
    public SelectableFile(File file) {
        super(file.getAbsolutePath());
    }

    private boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
