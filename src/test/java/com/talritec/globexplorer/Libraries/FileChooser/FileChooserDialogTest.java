/*
 * Drives FileChooserDialog through Robolectric with the intent extras of two callers, reads the
 * rows of its list, taps some rows, presses select, then checks the result code and the result
 * extras. The first test selects several files that pass a suffix-or-folder filter. The second
 * picks a folder and checks its path, its name and the search folder it hands back. Each test
 * builds its own tree in a TemporaryFolder, so the two share no files.
 */
package com.talritec.globexplorer.Libraries.FileChooser;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talritec.globexplorer.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chooser started with the extras its callers give, returning what they read back. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {
    /**
     * JUnit gives each test a new empty root and deletes it afterwards, so the listings below see
     * only the files the test makes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void returnsTheTickedFilesOfTheGivenFormats() throws Exception {
        File maps = folder.newFolder("maps");
        File gpx = folder.newFile("a.gpx");
        // The upper-case name is expected in the list below, so the filter matches "plt" whatever
        // its case.
        File plt = folder.newFile("B.PLT");
        // Its extension is not in the list, so neither filter accepts it and it must be absent
        // from the rows.
        folder.newFile("notes.txt");

        // As LibraryActivity asks for files to import (request 1120).
        String[] extensions = {"gpx", "shp", "rte", "rt2", "plt", "wpt"};
        // The folder filter is joined to the suffix filter with CombinedCheck.OR, which keeps
        // folders such as "maps" in view next to the accepted files.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserDialog.class)
                .putExtra("START_PATH", folder.getRoot().getPath())
                .putExtra("SELECT_MODE_FILE_TYPE", 1).putExtra("VIEW_MODE", 4).putExtra("SELECTION_MODE", 1)
                .putExtra("FORMAT_FILTER", new CombinedFileFilter(new FileChooserFileFilter[] {
                        new SuffixFileFilter(extensions), new FolderFileFilter()}, CombinedCheck.OR))
                .putExtra("filter_extensions", new ArrayList<>(Arrays.asList(extensions)));
        // setup() takes the activity through create, start and resume, so the list is filled
        // before it is read.
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, intent).setup().get();

        ListView list = chooser.findViewById(android.R.id.list);
        // "..", then the folder, then the files of the formats asked for.
        assertEquals(Arrays.asList(folder.getRoot().getParentFile(), maps, gpx, plt), entries(list));
        // Row 0 is the parent and row 1 the folder, so rows 2 and 3 are a.gpx and B.PLT.
        Host.tapRow(list, 2);
        Host.tapRow(list, 3);
        ShadowView.clickOn(chooser.findViewById(com.talritec.globexplorer.R.id.fdButtonSelect));

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // assertArrayEquals depends on order, so the paths must come back in row order.
        assertArrayEquals(new String[] {gpx.getAbsolutePath(), plt.getAbsolutePath()},
                shadowOf(chooser).getResultIntent().getStringArrayExtra("RESULT_PATHS"));
    }

    @Test
    public void returnsTheFolderBrowsedToWithTheCallersSearchFolder() throws Exception {
        // newFolder with two names makes the nested GpsGlobe/maps, the only subfolder of the start
        // path.
        File maps = folder.newFolder("GpsGlobe", "maps");
        folder.newFile("GpsGlobe/readme.txt");

        // As SettingsActivity asks for the maps folder (request 1024).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserDialog.class)
                .putExtra("START_PATH", folder.getRoot().getPath() + "/GpsGlobe")
                .putExtra("SELECT_MODE_FILE_TYPE", 2).putExtra("VIEW_MODE", 0).putExtra("SELECTION_MODE", 0)
                .putExtra("search_folder", "maps");
        FileChooserDialog chooser = Robolectric.buildActivity(FileChooserDialog.class, intent).setup().get();

        ListView list = chooser.findViewById(android.R.id.list);
        // readme.txt is not among the rows: the two are the parent entry and maps.
        assertEquals(2, list.getAdapter().getCount());
        Host.tapRow(list, 1);
        ShadowView.clickOn(chooser.findViewById(com.talritec.globexplorer.R.id.fdButtonSelect));

        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(maps.getAbsolutePath(), result.getStringExtra("RESULT_PATH"));
        assertEquals("maps", result.getStringExtra("RESULT_NAME"));
        // The caller's search folder comes back unchanged in the result.
        assertEquals("maps", result.getStringExtra("search_folder"));
    }

    /**
     * Collects the adapter's items in row order, so a List of File objects can be compared with
     * them.
     */
    private static ArrayList<Object> entries(ListView list) {
        ArrayList<Object> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) entries.add(list.getAdapter().getItem(i));
        return entries;
    }
}
