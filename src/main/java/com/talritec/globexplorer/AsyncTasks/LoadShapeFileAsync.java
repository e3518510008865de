/*
 * Loads a shapefile from the shape directory on a background thread and adds it to the
 * application's global wrapper list. It also attaches the projection datum when a matching .prj
 * file exists and colors the shapes. doInBackground checks existence, emptiness and size before
 * reading, then records either an errorType or success together with info and datum. onPostExecute
 * passes these to the listener. A missing or unparsable .prj file does not fail the load; it only
 * sets info.
 */
package com.talritec.globexplorer.AsyncTasks;

import android.os.AsyncTask;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.files.shp.shapeTypes.ShpShape;
import com.talritec.globexplorer.Libraries.diewald_shapeFileReader.shapeFile.ShapeFile;
import com.talritec.globexplorer.Models.ShpShape.Datum;
import com.talritec.globexplorer.Models.ShpShape.ShpWrapper;
import com.talritec.globexplorer.Utils.DLog;

import org.apache.commons.io.FilenameUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LoadShapeFileAsync extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "LoadShapeFileAsync";

	/**
	 * info values describe the .prj outcome of a successful load; ERROR_TYPE values are reported
	 * only on failure.
	 */
	public static final int INFO_NONE = 0;
	public static final int INFO_PRJ_FILE_NOT_EXISTS = 1;
	public static final int INFO_PRJ_FILE_READ_FAIL = 2;

	public static final int ERROR_TYPE_FILE_TOO_LARGE = 0;
	public static final int ERROR_TYPE_FILE_NOT_EXISTS = 1;
	public static final int ERROR_TYPE_FILE_EMPTY = 2;
	public static final int ERROR_TYPE_FILE_READ_FAIL = 3;
    /**
     * Compared with the file size in whole mebibytes, rounded down.
     */
    public static final long FILE_MAX_SIZE_MB = 50;

	private EventListener listener;
	private boolean success = false;
	private String fileName;
	private String wrapperName;
	private int info = INFO_NONE;
	/**
	 * Stays 0 unless a DATUM entry is found in the .prj file.
	 */
	private int datum = 0;

	private int errorType;
	
	public LoadShapeFileAsync(EventListener listener, String fileName, String uniqueName){
		this.listener = listener;
		this.fileName = fileName;
		wrapperName = uniqueName;
	}
	
	@Override
	protected Void doInBackground(Void... aVoid) {
		File file = new File(Constants.SHP_PATH, fileName);
        long fileSize = 0L;
        if (file.exists()){
            fileSize = file.length();
            // Integer division rounds down: 53,477,375 bytes gives 50 and passes, while 53,477,376
            // bytes gives 51 and is rejected as too large.
            long fileSizeMb = fileSize/1024/1024;

            if (fileSize <= 0L){
                errorType = ERROR_TYPE_FILE_EMPTY;
            } else if (fileSizeMb > FILE_MAX_SIZE_MB){
                errorType = ERROR_TYPE_FILE_TOO_LARGE;
                DLog.e(TAG, "Size of shape file is greater than " + FILE_MAX_SIZE_MB
                        + " mb. File is too big");
            } else {
                try {
                    ShapeFile shapeFile = new ShapeFile(Constants.SHP_PATH, fileName);
                    // The .shp content must be read before the wrapper is built from it.
                    shapeFile.getFile_SHP().read();
                    ShpWrapper wrapper = new ShpWrapper(shapeFile.getFile_SHP(), wrapperName);

                    // The .prj name is the .shp name without its extension, so "roads.v2.shp"
                    // looks for "roads.v2.prj".
                    String projectionStr = FilenameUtils.getBaseName(fileName) + ".prj";
                    File projectionFile = new File(Constants.SHP_PATH, projectionStr);


                    // Read datum value, convert shape data to WGS84 if necessary
                    if (projectionFile.exists()){
                        FileInputStream inputStream = new FileInputStream(projectionFile);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder buffer = new StringBuilder();
                        String line;

                        try {
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line).append('\n');
                            }
                        } finally {
                            reader.close();
                        }

                        // Splitting on commas makes each WKT keyword start an element, so a
                        // fragment like DATUM["X" yields X once the text up to the first bracket
                        // and all quotes are removed; only the first DATUM element is used.
                        String[] projectionContent = buffer.toString().split(",");
                        String datumStr = null;

                        for (int i = 0; i < projectionContent.length; i++) {
                            if (projectionContent[i].startsWith("DATUM")) {
                                int index = projectionContent[i].indexOf('[') + 1;

                                if (index != -1) {
                                    datumStr = projectionContent[i].substring(index);
                                    datumStr = datumStr.replaceAll("\"", "");
                                    break;
                                }
                            }
                        }

                        // A .prj file without a DATUM element still lets the load succeed, with
                        // datum left at 0.
                        if (datumStr == null) {
                            info = INFO_PRJ_FILE_READ_FAIL;
                        }
                        else {
                            Datum datumEnum = new Datum(datumStr);
                            datum = datumEnum.getValue();
                            wrapper.setDatum(datumEnum.getValue());

                            // The test uses the value the wrapper holds after setDatum, and
                            // conversion runs only when it is 2.
                            if (wrapper.getDatum() == 2) {
                                wrapper.convertDataToWGS84();
                            }

                            // The group name is the text before the first dot, while the .prj
                            // lookup strips only the last extension, so roads.v2.shp is logged as
                            // group roads.
                            DLog.w(TAG, ".prj file was found, datum for wrapper \"" + wrapperName +
                                    "\" from shape group \"" + fileName.split("\\.")[0] +
                                    "\" is \"" + datumStr + "\"");
                        }
                    } else {
                        info = INFO_PRJ_FILE_NOT_EXISTS;
                        DLog.w(TAG, "No .prj file was found, projection not determined for wrapper \"" +
                                wrapperName + "\" from shape group \"" +
                                fileName.split("\\.")[0]);
                    }

                    // Every shape gets the same color from preferences, with the second argument
                    // as the fallback when it is unset.
                    int color = GlobeXplorerApplication.getPreferences().getInt("prefs_trackColor", 0xFFFF0000);

                    ArrayList<ShpShape> shapes = wrapper.getShapes();

                    if (shapes != null) {
                        for (int i = 0; i < shapes.size(); i++) {
                            shapes.get(i).setColor(color);
                        }
                    }

                    // Reached only when nothing above threw, so a file that fails to load never
                    // enters the shared list.
                    GlobeXplorerApplication.getShpWrapperList().add(wrapper);

                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    errorType = ERROR_TYPE_FILE_READ_FAIL;
                    success = false;
                }
            }
        } else {
            errorType = ERROR_TYPE_FILE_NOT_EXISTS;
        }
		
		return null;
	}

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // success is set only at the end of the try block, so every other path reports the
        // errorType chosen above.
        if (success) {
            listener.onLoadShapeFileSuccess(info, datum);
        } else {
            listener.onLoadShapeFileFailure(errorType);
        }
    }

	public interface EventListener {
        void onLoadShapeFileSuccess(int info, int datumEnum);
        void onLoadShapeFileFailure(int errorType);
	}
}
