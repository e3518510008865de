/*
 * Indexes .xn3 map files found by walking directory trees and answers map-selection queries over
 * them. The populate methods recurse into subfolders, load each file through XN3DataFile.load, tag
 * it with the name of the folder last entered as its ensemble, and record each new ensemble name.
 * The query methods then filter this shared list by type, scale, coverage or ensemble, or step
 * from one ensemble to a neighbour when zooming. Every public method is synchronized on the
 * instance, and getDataFiles and getEnsembles return the internal lists themselves rather than
 * copies.
 */
package com.talritec.globexplorer.XN3;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.Models.MapsList;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.core.XN3DataCollectionLoader_ON_HOLD;
import com.talritec.xn3.XN3;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XN3DataCollection {

   private static final String LOG_TAG = "XN3DataCollection";

   /**
    * Native engine handle passed to every XN3 call and to each file load.
    */
   private int iXN3;
   private List<XN3DataFile> dataFiles;
   private List<String> ensembles;
   /**
    * Name of the folder most recently entered during a scan; it is shared across recursion levels
    * and is not restored after a subfolder returns, so later files in the parent are tagged with
    * that subfolder's name.
    */
   private String lastDirectory = null;
   /**
    * Both values are passed through unchanged to XN3.xnCheckSpc and XN3DataFile.load.
    */
   private String androidID = null;
   private String CIDs = null;

   public XN3DataCollection(int iXN3, String androidID, String CIDs) {
      this.iXN3 = iXN3;
      dataFiles = new ArrayList<XN3DataFile>();
      ensembles = new ArrayList<String>();
      this.androidID = androidID;
      this.CIDs = CIDs;
   }

   /**
    * Recursively appends to the caller's list the paths of .xn3 files outside GT0WORLD folders for
    * which XN3.xnCheckSpc returns -1 or 0; a null, empty or "/" path adds nothing.
    */
   public synchronized void populateOrphansFromDirectory(List<String> orphans, String directory) {
      if (directory == null || directory.isEmpty() || directory.equals("/")) return;

      File root = new File(directory);
      File[] list = root.listFiles();

      // listFiles returns null when the path is not a readable directory, which ends this branch
      // of the walk.
      if (list == null) return;

      for (File f : list) {
         if (f.isDirectory()) {
            lastDirectory = f.getName();
            populateOrphansFromDirectory(orphans, f.getPath());
         } else {
            if (f.getName().endsWith(".xn3")) {
               // Files in GT0WORLD folders are never checked, so they never count as orphans.
               if (!lastDirectory.contentEquals("GT0WORLD")) {

                  int y = XN3.xnCheckSpc(iXN3, f.getPath(), androidID, Constants.CERTS_PATH, CIDs);

                  if (y == -1 || y == 0) {
                     orphans.add(f.getPath());
                  }
               }
            }
         }
      }

      return;
   }

   public synchronized int populateFromDirectory(String directory) {
      // A null, empty or "/" path adds nothing and reports 0.
      if (directory == null || directory.isEmpty() || directory.equals("/")) return 0;

      // Remembering the prior size lets the method report only the files added by this call,
      // nested folders included, e.g. 10 files before and 13 after returns 3.
      int oldDataFilesSize = dataFiles.size();

      File root = new File(directory);
      File[] list = root.listFiles();

      if (list == null) return dataFiles.size() - oldDataFilesSize;

      for (File f : list) {
         if (f.isDirectory()) {
            lastDirectory = f.getName();
            populateFromDirectory(f.getPath());
         } else {
            if (f.getName().endsWith(".xn3")) {

               XN3DataFile xdf;

               // GT0WORLD files are loaded with the boolean flag false, all other files with true.
               if (lastDirectory.contentEquals("GT0WORLD")) {
                  xdf = XN3DataFile.load(iXN3, f.getPath(), false, androidID, CIDs);
               } else {
                  xdf = XN3DataFile.load(iXN3, f.getPath(), true, androidID, CIDs);
               }

               // Files whose load returns null are dropped without being recorded.
               if (xdf != null) {
                  dataFiles.add(xdf);
                  // The ensemble is the current folder name, and each distinct name enters
                  // ensembles once.
                  xdf.setEnsemble(lastDirectory);
                  if (!ensembleExists(lastDirectory)) {
                     ensembles.add(lastDirectory);
                  }
               }
            }
         }
      }

      return dataFiles.size() - oldDataFilesSize;
   }

   /**
    * Variant of populateFromDirectory that loads only files in GT0WORLD or GT5EU2D3D folders,
    * always with the flag false, and calls every non-null listener after each successful load; a
    * null listener list is allowed.
    */
   public synchronized int TEST_populateFromDirectory(String directory, List<XN3DataCollectionLoader_ON_HOLD.Callback> listeners) {
      if (directory == null || directory.isEmpty() || directory.equals("/")) return 0;

      int oldDataFilesSize = dataFiles.size();

      File root = new File(directory);
      File[] list = root.listFiles();

      if (list == null) return dataFiles.size() - oldDataFilesSize;

      for (File f : list) {
         if (f.isDirectory()) {
            lastDirectory = f.getName();
            TEST_populateFromDirectory(f.getPath(), listeners);
         } else {
            if (f.getName().endsWith(".xn3")) {

               if (lastDirectory.contentEquals("GT0WORLD")
                  || lastDirectory.contentEquals("GT5EU2D3D")
                  ) {
                  XN3DataFile xdf;

                  xdf = XN3DataFile.load(iXN3, f.getPath(), false, androidID, CIDs);

                  if (xdf != null) {
                     dataFiles.add(xdf);
                     xdf.setEnsemble(lastDirectory);
                     if (!ensembleExists(lastDirectory)) {
                        ensembles.add(lastDirectory);
                     }
                     if (listeners != null) {
                        for (XN3DataCollectionLoader_ON_HOLD.Callback cb : listeners) {
                           if (cb != null) {
                              cb.onXN3DataFileLoaded(xdf);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      return dataFiles.size() - oldDataFilesSize;
   }

   /**
    * Linear scan comparing names by content; null entries are skipped and a null query is never
    * found.
    */
   public synchronized boolean ensembleExists(String ensemble) {

      if (ensemble == null) return false;

      for (int i = 0; i < ensembles.size(); i++) {
         if (ensembles.get(i) == null) continue;

         if (ensembles.get(i).contentEquals(ensemble)) {
            return true;
         }
      }

      return false;
   }

   public synchronized List<XN3DataFile> getDataFiles() {
      return dataFiles;
   }

   /**
    * Returns a new list of the type 1 and type 2 files that cover the point, ordered by
    * XN3DataFileComparator; it is empty when nothing matches.
    */
   public synchronized List<XN3DataFile> getOrderedDataFilesFromPosition(double LAT, double LNG) {
      List<XN3DataFile> dfls = new ArrayList<>();

      for (int i = 0; i < dataFiles.size(); i++) {

         // only accept types 1 and 2
         if (dataFiles.get(i).getType() != 1 && dataFiles.get(i).getType() != 2) continue;

         if (dataFiles.get(i).covers(LAT, LNG)) {
            dfls.add(dataFiles.get(i));
         }
      }

      if (dfls.size() > 0) {
         Collections.sort(dfls, new XN3DataFileComparator());
      }

      return dfls;
   }

   // this will get ALL OrderedDataFiles no matter what their location
   public synchronized List<XN3DataFile> getOrderedDataFiles() {
      // Same type filter and ordering as getOrderedDataFilesFromPosition, without the coverage
      // test.
      List<XN3DataFile> dfls = new ArrayList<>();

      for (int i = 0; i < dataFiles.size(); i++) {

         // only accept types 1 and 2
         if (dataFiles.get(i).getType() != 1 && dataFiles.get(i).getType() != 2) continue;

         dfls.add(dataFiles.get(i));
      }

      if (dfls.size() > 0) {
         Collections.sort(dfls, new XN3DataFileComparator());
      }

      return dfls;
   }

   /**
    * Returns the first map, in the order given by MapsList.getMapsNearPosition, whose scale is
    * above 0, or null when no near map qualifies; the collection's own list is not consulted.
    */
   public synchronized XN3DataFile getHighestScaleMapFromNearMapsAtCoordinates(double latitude, double longitude) {
      MapsList nearMaps = MapsList.getMapsNearPosition(latitude, longitude, null);

      XN3DataFile resultdf = null;
      int coarsestMapPos = -1;

      // take the first near map whose scale is above 0
      if (nearMaps.size() > 0) {
         for (int i = 0; i < nearMaps.size(); i++) {
            // this skips scale 0 maps
            if (nearMaps.at(i).getScale() > 0) {
               coarsestMapPos = i;
               break;
            }
         }

         if (coarsestMapPos != -1) {
            resultdf = nearMaps.at(coarsestMapPos);
         }
      }

      return resultdf;
   }

   /**
    * Picks the map with the largest scale, keeping the earliest on ties; starting at -1 lets a
    * scale 0 map be chosen, and an empty list gives null.
    */
   public synchronized XN3DataFile getHighestScaledMapFromMaps(MapsList maps) {

      int selectedScale = -1;
      XN3DataFile selDf = null;
      int mapScale;

      for (int i = 0; i < maps.size(); i++) {
         mapScale = maps.at(i).getScale();
         if (mapScale > selectedScale) {
            selectedScale = mapScale;
            selDf = maps.at(i);
         }
      }

      return selDf;
   }

   /**
    * Climbs from startEnsemble to ever coarser ensembles at the box's first corner (bbox[0]
    * longitude, bbox[1] latitude), testing each ensemble's first file against the whole box, and
    * returns the first file that covers it. Returns null when no next ensemble exists, an ensemble
    * has no files, or the climb reaches GT0WORLD without coverage.
    */
   public synchronized XN3DataFile getNearestDataFileCoveringBoundingBox(double bbox[], String startEnsemble) {
      double fromLon = bbox[0];
      double fromLat = bbox[1];

      double toLon = bbox[2];
      double toLat = bbox[3];

      String currentEnsemble = startEnsemble;

      XN3DataFile returnDf = null;
      boolean shouldStop = false;
      List<XN3DataFile> dfs;
      String ens;

      while (!shouldStop) {

         // A GT0WORLD ensemble ends the climb: a GT0WORLD start returns null at once, and after
         // stepping into GT0WORLD its file is tested once before stopping.
         if (currentEnsemble.equals("GT0WORLD")) {
            break;
         }

         // we first get the next coarser ensemble
         ens = getNextEnsemble(fromLat, fromLon, currentEnsemble, true);
         if (ens == null) {
            return null;
         }
         currentEnsemble = ens;

         // and then we take the first datafile of that ensemble
         dfs = this.getDataFilesFromEnsemble(currentEnsemble);
         if (dfs.size() <= 0) {
            return null;
         }
         XN3DataFile selectedDF = dfs.get(0);

         shouldStop = selectedDF.coversBoundingBox(bbox);

         if (shouldStop) {
            returnDf = selectedDF;
         }
      }

      return returnDf;
   }

   /**
    * Picks the ensemble to move to among maps near the point, never the current one, measuring
    * candidates against the first file of the current ensemble. Returns null when the current name
    * is unknown or when no near maps or files exist.
    */
   public synchronized String getNextEnsemble(double LAT, double LNG, String currentEnsembleName, boolean preferCoarserResolutionMap) {
      Logger.info(LOG_TAG + " getNextEnsemble zoomOut = " + preferCoarserResolutionMap);

      if (!ensembleExists(currentEnsembleName)) {
         Logger.info(LOG_TAG + " getNextEnsemble !ensembleExists(currentEnsemble)");
         return null;
      }

      MapsList nearMaps = MapsList.getMapsNearPosition(LAT, LNG, currentEnsembleName);
      // This local list shadows the field and holds only the current ensemble's files.
      List<XN3DataFile> dataFiles = getDataFilesFromEnsemble(currentEnsembleName);

      if (nearMaps.size() == 0 || dataFiles == null || dataFiles.size() == 0) {
         Logger.info(LOG_TAG + " nearMaps.size() == 0 || dataFiles == null || dataFiles.size() == 0");
         return null;
      }

      List<XN3DataFile> currentEnsembleDataFiles = getDataFilesFromEnsemble(currentEnsembleName);
      // The first file of the ensemble supplies the reference scale and type for both passes.
      XN3DataFile currentDataFile = currentEnsembleDataFiles.get(0);

      XN3DataFile nextDataFile = null;

      // Zooming out first looks for a same-scale map with a lower type, lowest winning, e.g.
      // current scale 5 type 2 with near maps of scale 5 type 1 and scale 4 type 3 gives the scale
      // 5 type 1 ensemble.
      if (preferCoarserResolutionMap) {

         // first check for same scale, different type, lowest type number
         for (int i = 0; i < nearMaps.size(); i++) {

            if (nearMaps.at(i).getEnsemble().compareTo(currentEnsembleName) == 0)
               continue;

            if (nearMaps.at(i).getScale() == currentDataFile.getScale()) {
               if (nextDataFile == null) {
                  // The first candidate must have a lower type than the current file; later
                  // candidates need only beat the one already chosen.
                  if (nearMaps.at(i).getType() < currentDataFile.getType()) {
                     nextDataFile = nearMaps.at(i);
                  }
               } else if (nearMaps.at(i).getType() < nextDataFile.getType()) {
                  nextDataFile = nearMaps.at(i);
               }
            }
         }

         Logger.info(LOG_TAG + " After check for same scale, different type, nextDataFile = " + nextDataFile);

         if (nextDataFile == null) {

            // then check for lower scales, the one closest to the current scale first
            for (int i = 0; i < nearMaps.size(); i++) {

               if (nearMaps.at(i).getEnsemble().compareTo(currentEnsembleName) == 0)
                  continue;

               // Closest smaller scale wins and higher type breaks ties, e.g. current scale 5 and
               // near maps of scale 2, scale 4 type 1 and scale 4 type 3 give the scale 4 type 3
               // map.
               if (nearMaps.at(i).getScale() < currentDataFile.getScale()) {

                  if (nextDataFile == null) {
                     nextDataFile = nearMaps.at(i);
                  } else {
                     if (nearMaps.at(i).getScale() > nextDataFile.getScale()) {
                        nextDataFile = nearMaps.at(i);
                     } else if (nearMaps.at(i).getScale() == nextDataFile.getScale()) {
                        // if prev and current map matches scale, check for datafile type
                        if (nearMaps.at(i).getType() > nextDataFile.getType()) {
                           // higher type numbers take priority
                           nextDataFile = nearMaps.at(i);
                        }
                     }
                  }
               }
            }
         }
      } else {

         // First check for same scale, different type, highest type number
         for (int i = 0; i < nearMaps.size(); i++) {

            if (nearMaps.at(i).getEnsemble().compareTo(currentEnsembleName) == 0)
               continue;

            if (nearMaps.at(i).getScale() == currentDataFile.getScale()) {
               if (nextDataFile == null) {
                  if (nearMaps.at(i).getType() > currentDataFile.getType()) {
                     nextDataFile = nearMaps.at(i);
                  }
               } else if (nearMaps.at(i).getType() > nextDataFile.getType()) {
                  nextDataFile = nearMaps.at(i);
               }
            }
         }

         Logger.info(LOG_TAG + " After check for same scale, different type, nextDataFile = " + nextDataFile);

         if (nextDataFile == null) {
            // Then check for higher scales, the one closest to the current scale first
            for (int i = 0; i < nearMaps.size(); i++) {

               if (nearMaps.at(i).getEnsemble().compareTo(currentEnsembleName) == 0) {
                  continue;
               }
               // Closest larger scale wins and lower type breaks ties, e.g. current scale 5 and
               // near maps of scale 8, scale 6 type 3 and scale 6 type 1 give the scale 6 type 1
               // map.
               if (nearMaps.at(i).getScale() > currentDataFile.getScale()) {

                  if (nextDataFile == null) {
                     nextDataFile = nearMaps.at(i);
                  } else {
                     if (nearMaps.at(i).getScale() < nextDataFile.getScale()) {
                        nextDataFile = nearMaps.at(i);
                     } else if (nearMaps.at(i).getScale() == nextDataFile.getScale()) {
                        // if prev and current map matches scale, check for datafile type
                        if (nearMaps.at(i).getType() < nextDataFile.getType()) {
                           // lower type numbers take priority
                           nextDataFile = nearMaps.at(i);
                        }
                     }
                  }
               }
            }
         }
      }

      // No candidate in either pass leaves nowhere to move.
      if (nextDataFile == null) {
         return null;
      }

      return nextDataFile.getEnsemble();
   }

   /**
    * Matches ensemble names with compareTo and skips files with no ensemble; a null name gives
    * null rather than an empty list.
    */
   public synchronized List<XN3DataFile> getDataFilesFromEnsemble(String ensemble) {
      if (ensemble == null) return null;

      List<XN3DataFile> dfls = new ArrayList<XN3DataFile>();

      for (int i = 0; i < dataFiles.size(); i++) {

         if (dataFiles.get(i).getEnsemble() == null) continue;

         if (dataFiles.get(i).getEnsemble().compareTo(ensemble) == 0) {
            dfls.add(dataFiles.get(i));
         }
      }

      return dfls;
   }

   /**
    * Exact scale match, kept in load order; the result is a new list.
    */
   public synchronized List<XN3DataFile> getDataFilesByScale(int scale) {
      List<XN3DataFile> df = new ArrayList<>();

      for (int i = 0; i < dataFiles.size(); i++) {
         if (dataFiles.get(i).getScale() == scale) {
            df.add(dataFiles.get(i));
         }
      }

      return df;
   }

   /**
    * Requires an exact match on both scale and type.
    */
   public synchronized List<XN3DataFile> getDataFilesByScaleAndType(int scale, int type) {
      List<XN3DataFile> df = new ArrayList<>();

      for (int i = 0; i < dataFiles.size(); i++) {
         if (dataFiles.get(i).getScale() == scale) {
            if (dataFiles.get(i).getType() == type) {
               df.add(dataFiles.get(i));
            }
         }
      }

      return df;
   }

   /**
    * Scans scales upward from scale through 9 and, at each, returns the ensemble of the first type
    * 1 file covering the point, so the lowest qualifying scale wins; e.g. start 3 with matches at
    * scales 5 and 7 gives the scale 5 ensemble, and a start above 9 returns null at once.
    */
   public synchronized String getEnsembleFromFirstMorePreciseResponder(int scale, double LAT, double LNG) {
      for (int i = scale; i <= 9; i++) {
         for (int a = 0; a < dataFiles.size(); a++) {
            if (dataFiles.get(a).getType() == 1 && dataFiles.get(a).getScale() == i) {
               if (dataFiles.get(a).covers(LAT, LNG)) {
                  return dataFiles.get(a).getEnsemble();
               }
            }
         }
      }
      return null;
   }

   /**
    * Mirror of the upward scan, stepping down to 0, so the highest qualifying scale at or below
    * the start wins.
    */
   public synchronized String getEnsembleFromFirstLessPreciseResponder(int scale, double LAT, double LNG) {
      for (int i = scale; i >= 0; i--) {
         for (int a = 0; a < dataFiles.size(); a++) {
            if (dataFiles.get(a).getType() == 1 && dataFiles.get(a).getScale() == i) {
               if (dataFiles.get(a).covers(LAT, LNG)) {
                  return dataFiles.get(a).getEnsemble();
               }
            }

         }
      }
      return null;
   }

   public synchronized String getEnsembleFromScalePositionType(int scale, double LAT, double LNG, int types) {

      for (int a = 0; a < dataFiles.size(); a++) {

         // types is a bit mask here: a file passes when every bit of its type lies in the mask,
         // e.g. mask 3 admits types 1, 2 and 3 but not 4, and a type of 0 passes any mask.
         if ((dataFiles.get(a).getType() & types) != dataFiles.get(a).getType()) {
            continue;
         }

         if (dataFiles.get(a).getScale() == scale) {
            if (dataFiles.get(a).covers(LAT, LNG)) {

               return dataFiles.get(a).getEnsemble();
            }
         }
      }

      return null;
   }

   /**
    * Same mask, scale and coverage test as getEnsembleFromScalePositionType, reporting only
    * whether a match exists.
    */
   public synchronized boolean hasEnsembleAtPositionScaleAndType(int scale, double LAT, double LNG, int types) {

      for (int a = 0; a < dataFiles.size(); a++) {

         if ((dataFiles.get(a).getType() & types) != dataFiles.get(a).getType()) {
            continue;
         }

         if (dataFiles.get(a).getScale() == scale) {
            if (dataFiles.get(a).covers(LAT, LNG)) {
               return true;
            }
         }
      }
      return false;
   }

   public synchronized List<XN3DataFile> getDataFilesByType(int types) {
      List<XN3DataFile> df = new ArrayList<>();

      for (int a = 0; a < dataFiles.size(); a++) {

         // The mask test is reversed: the file's type must contain every bit of types, so mask 1
         // admits types 1 and 3, and mask 0 admits every file.
         if ((dataFiles.get(a).getType() & types) != types) {
            continue;
         }
         df.add(dataFiles.get(a));
      }
      return df;
   }

   /**
    * Names appear in the order their folders were first loaded from.
    */
   public synchronized List<String> getEnsembles() {
      return ensembles;
   }

}
