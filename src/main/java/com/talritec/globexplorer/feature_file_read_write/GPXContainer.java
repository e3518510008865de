/*
 * Holds the waypoints, routes and tracks of a GPX document together with a saved map session (view
 * position, odometers, quick settings). It reads them from a file or URL with a SAX parser and
 * writes them back out as GPX text. Reading goes through GPXParserHandler: after parse returns,
 * the handler's lists and session values are copied into the fields, and a lone item in a file
 * takes the file name as its name. Writing builds the XML by hand through one BufferedWriter:
 * writeHeader first, then either the session extensions plus all items or the selected items of
 * one kind, then writeFooter. The export methods either append to the file or first delete and
 * recreate it through overwriteFile.
 */
package com.talritec.globexplorer.feature_file_read_write;

import android.content.Context;

import com.talritec.globexplorer.AsyncTasks.FileContentToStringAsyncTask;
import com.talritec.globexplorer.Models.GeoPoint;
import com.talritec.globexplorer.Models.Route;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.Track;
import com.talritec.globexplorer.Models.TrackList;
import com.talritec.globexplorer.Models.TrackPoint;
import com.talritec.globexplorer.Models.WayPoint;
import com.talritec.globexplorer.Models.WayPointList;
import com.talritec.globexplorer.Utils.DLog;
import com.talritec.globexplorer.Utils.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Instances start with empty lists. The populate methods replace those lists with the handler's,
 * and the setters let callers fill in the session state before exportSessionToGPX.
 */
public class GPXContainer {

	public static final String	TAG	= "GPXContainer";
	public static Context		context;

	/**
	 * Counter that is restored from the session block as nextwptindex and written back there; it
	 * starts at 0 for a fresh container.
	 */
	private int				nextWptIndex	= 0;
	/**
	 * View center; writeSessionExtensions calls methods on it, so it must be non-null before
	 * exportSessionToGPX.
	 */
	private GeoPoint		location;
	/**
	 * Written verbatim into the map element of the session block, without the entity escaping that
	 * names get.
	 */
	private String			ensemble;
	private double			altitude;
	private double			pitch;
	private double			heading;
	private double			res2D;
	private boolean			isIn3DMode;

	// Odometers
	private double			odometer1Total;
	/**
	 * Odometer state is copied from the parser on load and written back as the odometer1-* and
	 * odometer2-* elements.
	 */
	private double			odometer2Total;
	private boolean			odometer1IsRunning;
	private boolean			odometer2IsRunning;
	private boolean			odometer1IsReversed;
	private boolean			odometer2IsReversed;

	// Quick settings
	private boolean	quickSettingMapRotates2D;
	/**
	 * Written inside the settings element: booleans as the strings true or false, ints as decimal
	 * text.
	 */
	private boolean	quickSettingMapRotates3D;
	private boolean	quickSettingCursorUncentered2D;
	private boolean	quickSettingCursorUncentered3D;
	private int		quickSettingOdometers;
	private int		quickSettingCompassMode;
	private int		quickSettingHideToolbarsDelay;
	private boolean	quickSettingScreenDimmingEnabled;
	private boolean quickSettingZoomButtonsEnabled;

	/**
	 * Replaced wholesale by the populate calls and the setters, so a caller that holds the old
	 * list reference no longer sees the container's contents.
	 */
	private WayPointList	wayPointList;
	private RouteList		routeList;
	private TrackList		trackList;

	private int	parseResult	= -9999;

	/**
	 * Empty lists keep the contains* counts and the export loops valid before any file has been
	 * read.
	 */
	public GPXContainer() {
		wayPointList = new WayPointList();
		routeList = new RouteList();
		trackList = new TrackList();
	}

	/**
	 * Parses the GPX file at filePath. Returns 0 on success, the line number of a SAX parse error,
	 * -2 for any other SAX error, or -1 for an I/O error.
	 */
	public int populateFromFilePath(final String filePath) {

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser resolve the default GPX namespace declared on the
		// root element before it reports elements to the handler.
		parserFactory.setNamespaceAware(true);
		
		SAXParser parser = null;
		
		try {
			parser = parserFactory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}

		// A new handler is made on each call, so items and settings from an earlier parse cannot
		// carry over into this one.
		final DefaultHandler parserHandler = new GPXParserHandler();

		try {

			// The wall-clock timing is only logged through DLog and does not affect the result.
			long startParseTime = System.currentTimeMillis();

			File file = new File(filePath);

			// Blocks until the whole file has been parsed. The handler accumulates the items and
			// session values that are read from it below.
			parser.parse(file, parserHandler);

			long endParseTime = System.currentTimeMillis() - startParseTime;

			DLog.d(TAG, "Parse time : " + endParseTime);

			//Get objects from parser handler 
			wayPointList = ((GPXParserHandler) parserHandler).getWayPointList();
			routeList = ((GPXParserHandler) parserHandler).getRouteList();
			trackList = ((GPXParserHandler) parserHandler).getTrackList();

			// Session fields are overwritten as well, taking whatever values the handler holds
			// after this parse.
			location = ((GPXParserHandler) parserHandler).getLocation();
			ensemble = ((GPXParserHandler) parserHandler).getEnsemble();
			altitude = ((GPXParserHandler) parserHandler).getAltitude();
			pitch = ((GPXParserHandler) parserHandler).getPitch();
			heading = ((GPXParserHandler) parserHandler).getHeading();
			res2D = ((GPXParserHandler) parserHandler).getRes2D();
			isIn3DMode = ((GPXParserHandler) parserHandler).isIn3DMode();
			odometer1Total = ((GPXParserHandler) parserHandler).getOdometer1Total();
			odometer1IsRunning = ((GPXParserHandler) parserHandler).isOdometer1IsRunning();
			odometer1IsReversed = ((GPXParserHandler) parserHandler).isOdometer1IsReversed();
			odometer2Total = ((GPXParserHandler) parserHandler).getOdometer2Total();
			odometer2IsRunning = ((GPXParserHandler) parserHandler).isOdometer2IsRunning();
			odometer2IsReversed = ((GPXParserHandler) parserHandler).isOdometer2IsReversed();
			nextWptIndex = ((GPXParserHandler) parserHandler).getNextWptIndex();

			// Quick settings parsed from session extensions if there were any
			quickSettingMapRotates2D = ((GPXParserHandler) parserHandler).isQuickSettingMapRotates2D();
			quickSettingCursorUncentered2D = ((GPXParserHandler) parserHandler).isQuickSettingCursorUncentered2D();
			quickSettingMapRotates3D = ((GPXParserHandler) parserHandler).isQuickSettingMapRotates3D();
			quickSettingCursorUncentered3D = ((GPXParserHandler) parserHandler).isQuickSettingCursorUncentered3D();
			quickSettingOdometers = ((GPXParserHandler) parserHandler).getQuickSettingOdometers();
			quickSettingCompassMode = ((GPXParserHandler) parserHandler).getQuickSettingCompassMode();
			quickSettingHideToolbarsDelay = ((GPXParserHandler) parserHandler).getQuickSettingHideToolbarsDelay();
			quickSettingScreenDimmingEnabled = ((GPXParserHandler) parserHandler).isQuickSettingScreenDimmingEnabled();
			quickSettingZoomButtonsEnabled = ((GPXParserHandler) parserHandler).isQuickSettingZoomButtonsEnabled();
			
			//Keep track of how many data objects we have read
        	//if there is a single object only in the file, use the file name
        	//as the name of that object
        	Object itemContainer = null;
        	if(wayPointList != null && wayPointList.size() == 1){
        		itemContainer = wayPointList.at(0);
        	}
        	
        	// If a waypoint is already the candidate and any route exists, the candidate is
        	// dropped. For example, 1 waypoint and 1 route leaves itemContainer null.
        	if(itemContainer == null && routeList != null && routeList.size() == 1){
        		itemContainer = routeList.at(0);
        	}else if(itemContainer != null && routeList != null && routeList.size() > 0){
        		//we have read another different item so no need to add file name for the only wpt
        		itemContainer = null;
        	}
        	
        	// Same rule for tracks. For example, 0 waypoints, 1 route and 2 tracks picks the route
        	// first, then clears it because tracks exist.
        	if(itemContainer == null && trackList != null && trackList.size() == 1){
        		itemContainer = trackList.at(0);
        	}else if(itemContainer != null && trackList != null && trackList.size() > 0){
        		//we have read another different item so no need to add file name for the only wpt
        		itemContainer = null;
        	}

			// The sum check also rejects cases the chain above keeps. With 2 waypoints and 1
			// route, the route becomes the candidate, but the sum is 3, so nothing is renamed.
			if (itemContainer!= null && containsWayPoints() + containsRoutes() + containsTracks() == 1) {
				// Strips the extension from the bare file name; for example, hike.gpx gives hike.
				String name = file.getName().substring(0, FilenameUtils.indexOfExtension(file.getName()));
				// itemContainer can only hold one of these three model types, since it is taken
				// from the three lists above.
				if(itemContainer instanceof WayPoint){
					((WayPoint)itemContainer).setName(name);
				}else if(itemContainer instanceof Route){
					((Route)itemContainer).setName(name);
				}else if(itemContainer instanceof Track){
					((Track)itemContainer).setName(name);
				}
			}
		} catch (SAXParseException ex) {
			ex.printStackTrace();
			// Returning the SAX line number lets the caller report where the file is malformed.
			// This catch must come before SAXException, because SAXParseException is its subclass.
			return ex.getLineNumber();
		} catch (SAXException ex) {
			ex.printStackTrace();
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}

		// Reached only when parsing and copying finished without an exception.
		return 0;
	}

	/**
	 * Parses GPX from a URL stream. Only the three item lists are taken from the handler, so the
	 * session fields and single-item naming are left as they were. Failures are printed, and no
	 * result is returned.
	 */
	public void populateFromURL(String url) {

		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		SAXParser parser = null;
		try {
			parser = parserFactory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		URL dataSource = null;
		try {
			// A malformed URL ends the call before any stream is opened, which leaves the
			// container unchanged.
			dataSource = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}

		final DefaultHandler parserHandler = new GPXParserHandler();

		InputStream IS = null;
		try {
			// Opening and parsing run on the calling thread and block until the document has been
			// read.
			IS = dataSource.openStream();
			if (IS != null) {
				parser.parse(IS, parserHandler);
				wayPointList = ((GPXParserHandler) parserHandler).getWayPointList();
				routeList = ((GPXParserHandler) parserHandler).getRouteList();
				trackList = ((GPXParserHandler) parserHandler).getTrackList();
			}
		} catch (SAXException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Closed in finally so the stream is released whether parsing succeeded or threw.
			if (IS != null) {
				try {
					IS.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public WayPointList getWayPointList() {
		return wayPointList;
		
	}

	public RouteList getRouteList() {
		return routeList;
	}

	public void setRouteList(RouteList listRoutes) {
		routeList = listRoutes;
	}

	/**
	 * Returns the same list as getTrackList.
	 */
	public TrackList getTracks() {
		return trackList;
	}

	public GeoPoint getLocation() {
		return location;
	}

	public void setLocation(GeoPoint location) {
		this.location = location;
	}

	public String getEnsemble() {
		return ensemble;
	}

	public void setEnsemble(String ensemble) {
		this.ensemble = ensemble;
	}

	/**
	 * Appends this container's waypoint references onto wpts in list order. wpts grows, and this
	 * container's list is not modified.
	 */
	public void appendWayPointsToList(WayPointList wpts) {
		for (int i = 0; i < wayPointList.size(); ++i) {
			wpts.appendWayPoint(wayPointList.at(i));
		}
	}

	/**
	 * Item counts; populateFromFilePath sums the three to decide whether a lone item gets the file
	 * name.
	 */
	public int containsRoutes() {
		return routeList.size();
	}

	public int containsWayPoints() {
		return wayPointList.size();
	}

	public int containsTracks() {
		return trackList.size();
	}

	public void setWayPointList(WayPointList list) {
		wayPointList = list;
	}

	public TrackList getTrackList() {
		return trackList;
	}

	public void setTrackList(TrackList trackList) {
		this.trackList = trackList;
	}

	/**
	 * Writes the whole session in this order: header, session extensions, every route, every
	 * waypoint, every track, footer. Items are written regardless of their selected flag.
	 */
	public void exportSessionToGPX(String strGpxFileName) {
		File gpxFile = new File(strGpxFileName);

		// Check if File Already exists or not
		if (!gpxFile.exists()) {
			try {
				// A failure to create the file is only logged; the FileWriter below still tries to
				// open the path.
				gpxFile.createNewFile();
			} catch (IOException e) {
				Logger.log("ERROR creating session GPX file !");
				e.printStackTrace();
			}
		}

		// Create new file Buffered Writer and Write Header
		BufferedWriter writer;
		try {
			// append false truncates any previous content, so the file holds exactly this session.
			writer = new BufferedWriter(new FileWriter(gpxFile, false));
			writeHeader(writer);

			// Must follow writeHeader so that the extensions element sits inside gpx, ahead of any
			// rte, wpt or trk.
			writeSessionExtensions(writer);

			// Write Route
			for (int i = 0; i < routeList.size(); i++) {
				writeRoute(writer, routeList.at(i));
			}

			// Write POI
			for (int i = 0; i < wayPointList.size(); i++) {
				writeWayPoint(writer, wayPointList.at(i));
			}

			// Write Track
			for (int i = 0; i < trackList.size(); i++) {
				writeTrack(writer, trackList.at(i));
			}

			// Write Footer of gpx file
			writeFooter(writer);

			// Closing flushes the buffer; otherwise the end of the document would remain unwritten
			// in memory.
			writer.close();
		} catch (IOException e) {
			// The write helpers catch their own IOExceptions, so this catch only sees failures
			// from opening or closing the writer.
			Logger.log("ERROR writing session GPX file !");
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the file if it exists, then creates an empty one. Returns true only when both a
	 * delete and a create happened, so a path that did not exist yet yields false even when the
	 * create succeeds.
	 */
	private boolean overwriteFile(final File fileToOverwrite) {		
		boolean deleteSuccess;
		boolean createSuccess;
		
		boolean gpxExists = fileToOverwrite.exists();
		if (gpxExists) {
			deleteSuccess = fileToOverwrite.delete();
			DLog.d("GpxContainer", "overwriteFile() => file " +fileToOverwrite.getName()+" exists, deletion success => " +deleteSuccess);
		}
		else {
			deleteSuccess = false;
			DLog.d("GpxContainer", "overwriteFile() => file does not exist, attempting to create it...");
		}
		
		try
		{
			// createNewFile returns false when the file is still there, for example after a delete
			// that did not succeed.
			createSuccess = fileToOverwrite.createNewFile();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			createSuccess = false;
		}
		
		if(createSuccess) {
			DLog.d("GpxContainer", "overwriteFile() => file was created successfully");
		}
		else {
			DLog.d("GpxContainer", "overwriteFile() => file was not created");
		}
			
		if(deleteSuccess && createSuccess) {
			DLog.d("GpxContainer", "overwriteFile() => file was overwritten");			
		}
		else if(!deleteSuccess && createSuccess) {
			DLog.d("GpxContainer", "overwriteFile() => file was only created");			
		}
					
		return (deleteSuccess && createSuccess);
	}
	
	/**
	 * @param aStrGpxFileName
	 *            name of destination gpx file (+ full path)
	 * @param overwrite 
	 * 			  boolean:
	 * 			  true => new file: delete then create it
	 * 			  false => append to the file, creating it if missing
	 * @return true if the file was written
	 */
	public boolean exportWayPointsToGPX(String aStrGpxFileName, boolean overwrite) {

		BufferedWriter writer;

		File gpxFile = new File(aStrGpxFileName);
		
		if (overwrite)
		{
			DLog.d("GpxContainer", "exportWayPointsToGPX() => file name " + aStrGpxFileName);
			// The boolean result is not consulted; the writer below opens the path either way.
			overwriteFile(gpxFile);
		}
		else if (!gpxFile.exists())
		{ try {
				gpxFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// Opens in append mode. After overwriteFile the file is empty; otherwise the new
			// header and items follow whatever the file already holds.
			writer = new BufferedWriter(new FileWriter(gpxFile, true));
			writeHeader(writer);

			// Only waypoints flagged as selected are written. With none selected, the file gets a
			// header and a footer with no items between them.
			for (int i = 0; i < wayPointList.size(); i++) {
				if (wayPointList.at(i).isSelected()) {
					writeWayPoint(writer, wayPointList.at(i));
				}
			}

			writeFooter(writer);

			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Convenience form that appends rather than overwrites.
	 */
	public boolean exportWayPointsToGPX(String aStrGpxFileName) {
		return exportWayPointsToGPX(aStrGpxFileName, false);
	}

	/**
	 * Same flow as exportWayPointsToGPX, applied to the selected routes.
	 */
	public boolean exportRoutesToGpx(final String aStrGpxFileName, boolean overwrite) {

		BufferedWriter writer;

		File gpxFile = new File(aStrGpxFileName);
		
		if (overwrite)
		{
			DLog.d("GpxContainer", "exportRoutesToGpx() => file name " + aStrGpxFileName);
			overwriteFile(gpxFile);
		}
		else if (!gpxFile.exists())
		{
			try {
				gpxFile.createNewFile();
			} catch (IOException e2) {

				e2.printStackTrace();
			}
		}

		try {
			writer = new BufferedWriter(new FileWriter(gpxFile, true));
			writeHeader(writer);

			for (int i = 0; i < routeList.size(); i++) {
				if (routeList.at(i).isSelected()) {

					writeRoute(writer, routeList.at(i));
				}
			}

			writeFooter(writer);

			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Delegates to exportRoutesToGpx with overwrite set to false.
	 */
	public boolean exportRoutesToGPX(final String aStrGpxFileName) {
		return exportRoutesToGpx(aStrGpxFileName, false);
	}

	/**
	 * Same flow as the waypoint export, applied to the selected tracks.
	 */
	public boolean exportTracksToGPX(final String aStrGpxFileName, boolean overwrite) {

		BufferedWriter writer;

		File gpxFile = new File(aStrGpxFileName);
		
		if (overwrite)
		{
			DLog.d("GpxContainer", "exportTracksToGPX() => file name " + aStrGpxFileName);
			overwriteFile(gpxFile);
		}
		else if (!gpxFile.exists())
		{
			try {
				gpxFile.createNewFile();
			} catch (IOException e2) {

				e2.printStackTrace();
			}
		}

		try {
			writer = new BufferedWriter(new FileWriter(gpxFile, true));
			writeHeader(writer);

			for (int i = 0; i < trackList.size(); i++) {
				if (trackList.at(i).isSelected()) {
					writeTrack(writer, trackList.at(i));
				}
			}

			writeFooter(writer);

			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Delegates with overwrite set to false.
	 */
	public boolean exportTracksToGPX(final String aStrGpxFileName) {
		return exportTracksToGPX(aStrGpxFileName, false);
	}

	/**
	 * Emits the gpsglobe session block inside extensions, one element per line in a fixed order.
	 * Values are joined by string concatenation, so doubles appear in Double.toString form, such
	 * as 1.0E-4 for 0.0001.
	 */
	private void writeSessionExtensions(BufferedWriter writer) {

		try {
			writer.append("<extensions>");
			writer.newLine();

			writer.append("<gpsglobe>");
			writer.newLine();

			writer.append("<session>");
			writer.newLine();

			// Map
			writer.append("<map>" + ensemble + "</map>");
			writer.newLine();

			// View
			writer.append("<view-latitude>" + location.getLatitude() + "</view-latitude>");
			// String concatenation of a double uses Double.toString, so the decimal separator is a
			// dot whatever the device locale.
			writer.newLine();
			writer.append("<view-longitude>" + location.getLongitude() + "</view-longitude>");
			writer.newLine();
			writer.append("<view-altitude>" + altitude + "</view-altitude>");
			writer.newLine();
			writer.append("<view-pitch>" + pitch + "</view-pitch>");
			writer.newLine();
			writer.append("<view-heading>" + heading + "</view-heading>");
			writer.newLine();
			writer.append("<view-resolution>" + res2D + "</view-resolution>");
			writer.newLine();
			writer.append("<view-3D>" + (isIn3DMode ? "true" : "false") + "</view-3D>");
			writer.newLine();

			// Odometers
			writer.append("<odometer1-total>" + odometer1Total + "</odometer1-total>");
			writer.newLine();
			writer.append("<odometer1-running>" + (odometer1IsRunning ? "true" : "false") + "</odometer1-running>");
			writer.newLine();
			writer.append("<odometer1-reversed>" + (odometer1IsReversed ? "true" : "false") + "</odometer1-reversed>");
			writer.newLine();
			writer.append("<odometer2-total>" + odometer2Total + "</odometer2-total>");
			writer.newLine();
			writer.append("<odometer2-running>" + (odometer2IsRunning ? "true" : "false") + "</odometer2-running>");
			writer.newLine();
			writer.append("<odometer2-reversed>" + (odometer2IsReversed ? "true" : "false") + "</odometer2-reversed>");
			writer.newLine();

			// Next way point index
			writer.append("<nextwptindex>" + nextWptIndex + "</nextwptindex>");
			writer.newLine();

			// Settings
			writer.append("<settings>");
			writer.newLine();

				// Element names differ from the field names: cursor-offset holds the
				// CursorUncentered flags, and compass holds the compass mode int.
				writer.append("<map-rotates-2d>" + (quickSettingMapRotates2D ? "true" : "false") + "</map-rotates-2d>");
				writer.newLine();
				writer.append("<cursor-offset-2d>" + (quickSettingCursorUncentered2D ? "true" : "false") + "</cursor-offset-2d>");
				writer.newLine();
				writer.append("<map-rotates-3d>" + (quickSettingMapRotates3D ? "true" : "false") + "</map-rotates-3d>");
				writer.newLine();
				writer.append("<cursor-offset-3d>" + (quickSettingCursorUncentered3D ? "true" : "false") + "</cursor-offset-3d>");
				writer.newLine();
				writer.append("<odometers>" + quickSettingOdometers + "</odometers>");
				writer.newLine();
				writer.append("<compass>" + quickSettingCompassMode + "</compass>");
				writer.newLine();
				writer.append("<hide-toolbars-delay>" + quickSettingHideToolbarsDelay + "</hide-toolbars-delay>");
				writer.newLine();
				writer.append("<screen-dimming>" + (quickSettingScreenDimmingEnabled ? "true" : "false") + "</screen-dimming>");
				writer.newLine();
				writer.append("<zoom-buttons>" + (quickSettingZoomButtonsEnabled ? "true" : "false") + "</zoom-buttons>");
				writer.newLine();

			writer.append("</settings>");
			writer.newLine();

			writer.append("</session>");
			writer.newLine();

			writer.append("</gpsglobe>");
			writer.newLine();

			writer.append("</extensions>");
			writer.newLine();
		} catch (IOException e) {
			// An IOException stops the block partway and is only printed, so the caller goes on
			// writing items after a partial extension block.
			e.printStackTrace();
		}
	}

	/**
	 * Writes the XML declaration and the opening gpx element with its namespace declarations.
	 * Every export method calls it first and pairs it with writeFooter at the end.
	 */
	private void writeHeader(BufferedWriter writer) {
		try {
			writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.newLine();
			writer.append("<gpx version=\"1.3\" creator=\"GlobeXplorer 2.13.0.0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/3\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/0 http://www.topografix.com/GPX/1/3/gpx.xsd\">");
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the root element without a trailing newline.
	 */
	private void writeFooter(BufferedWriter writer) {
		try {
			writer.append("</gpx>");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one wpt element with lat and lon attributes, elevation, an optional escaped name and
	 * description, and a color extension.
	 */
	private void writeWayPoint(BufferedWriter writer, WayPoint aWayPoint) {

		try {
			writer.append("<wpt lat=\"" + aWayPoint.getLatitude() + "\" lon=\"" + aWayPoint.getLongitude() + "\">");
			writer.newLine();

			writer.append("<ele>" + aWayPoint.getAltitude() + "</ele>");
			writer.newLine();

			if (aWayPoint.getName() != null) {
				String name = aWayPoint.getName();
				// The ampersand is replaced first; doing it later would turn the & of &lt; and the
				// other entities into &amp;lt; and so on.
				name = name.replace("&", "&amp;");
				name = name.replace("<", "&lt;");
				name = name.replace(">", "&gt;");
				name = name.replace("\"", "&quot;");
				name = name.replace("'", "&apos;");
				writer.append("<name>" + name + "</name>");
				writer.newLine();
			}

			if (aWayPoint.getDescription() != null) {
				String description = aWayPoint.getDescription();
				description = description.replace("&", "&amp;");
				description = description.replace("<", "&lt;");
				description = description.replace(">", "&gt;");
				description = description.replace("\"", "&quot;");
				description = description.replace("'", "&apos;");
				writer.append("<desc>" + description + "</desc>");
				writer.newLine();
			}

			// extension
			writer.append("<extensions>");
			writer.newLine();

			// Hex color padded to six digits: 0xff00 gives ff00, which %6s pads with two spaces,
			// and the spaces then become zeros to give 00ff00. Values wider than six hex digits,
			// such as ones with alpha bits set, are written in full, because %6s only pads and
			// never truncates.
			writer.append("<color>#"
					+ String.format("%6s", Integer.toHexString(aWayPoint.getColor())).replace(' ', '0') + "</color>");
			writer.newLine();

			writer.append("</extensions>");
			writer.newLine();

			writer.append("</wpt>");
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one rte element: the escaped route name and route color, then one rtept per point,
	 * each with its own elevation, name, description and color.
	 */
	private void writeRoute(BufferedWriter writer, Route aRoute) {

		try {

			writer.append("<rte>");
			writer.newLine();

			if (aRoute.getName() != null) {
				String name = aRoute.getName();
				name = name.replace("&", "&amp;");
				name = name.replace("<", "&lt;");
				name = name.replace(">", "&gt;");
				name = name.replace("\"", "&quot;");
				name = name.replace("'", "&apos;");
				writer.append("<name>" + name + "</name>");
				writer.newLine();
			}

			writer.append("<color>#" + String.format("%6s", Integer.toHexString(aRoute.getColor())).replace(' ', '0')
					+ "</color>");
			writer.newLine();

			// Points are written in index order, which is the sequence a reader will follow along
			// the route.
			for (int i = 0; i < aRoute.size(); i++) {

				writer.append("<rtept lat=\"" + aRoute.at(i).getLatitude() + "\" lon=\"" + aRoute.at(i).getLongitude()
						+ "\">");
				writer.newLine();

				// -9999 marks an unknown altitude
				if (aRoute.at(i).getAltitude() != -9999.0F) {
					writer.append("<ele>" + aRoute.at(i).getAltitude() + "</ele>");
					writer.newLine();
				}

				if (aRoute.at(i).getName() != null) {
					String name = aRoute.at(i).getName();
					name = name.replace("&", "&amp;");
					name = name.replace("<", "&lt;");
					name = name.replace(">", "&gt;");
					name = name.replace("\"", "&quot;");
					name = name.replace("'", "&apos;");
					writer.append("<name>" + name + "</name>");
					writer.newLine();
				}

				if (aRoute.at(i).getDescription() != null) {
					String description = aRoute.at(i).getDescription();
					description = description.replace("&", "&amp;");
					description = description.replace("<", "&lt;");
					description = description.replace(">", "&gt;");
					description = description.replace("\"", "&quot;");
					description = description.replace("'", "&apos;");
					writer.append("<desc>" + description + "</desc>");
					writer.newLine();
				}

				// extension
				writer.append("<extensions>");
				writer.newLine();

				writer.append("<color>#"
						+ String.format("%6s", Integer.toHexString(aRoute.at(i).getColor())).replace(' ', '0')
						+ "</color>");
				writer.newLine();

				writer.append("</extensions>");
				writer.newLine();

				writer.append("</rtept>");
				writer.newLine();
			}

			writer.append("</rte>");
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one trk element: escaped name, color, one trkseg per segment holding its trkpt
	 * points, then the display and over_track flags in extensions.
	 */
	private void writeTrack(BufferedWriter writer, Track aTrack) {

		try {
			writer.append("<trk>");
			writer.newLine();

			if (aTrack.getName() != null) {
				String name = aTrack.getName();
				name = name.replace("&", "&amp;");
				name = name.replace("<", "&lt;");
				name = name.replace(">", "&gt;");
				name = name.replace("\"", "&quot;");
				name = name.replace("'", "&apos;");
				writer.append("<name>" + name + "</name>");
				writer.newLine();
			}

			writer.append("<color>#" + String.format("%6s", Integer.toHexString(aTrack.getColor())).replace(' ', '0')
					+ "</color>");
			writer.newLine();

			for (int i = 0; i < aTrack.size(); i++) {

				writer.append("<trkseg>");
				writer.newLine();

				// aTrack.at(i) is a segment, and n walks its points in order.
				for (int n = 0; n < aTrack.at(i).size(); n++) {

					TrackPoint trackPoint = aTrack.at(i).at(n);

					writer.append("<trkpt lat=\"" + trackPoint.getLatitude() + "\" lon=\"" + trackPoint.getLongitude()
							+ "\">");
					writer.newLine();

					if (trackPoint.getAltitude() != 9999.0F) {
						writer.append("<ele>" + trackPoint.getAltitude() + "</ele>");
						writer.newLine();
					}

					// A speed of -1 and a time of 0 are treated as absent, and their elements are
					// omitted.
					if (trackPoint.getSpeed() != -1) {
						writer.append("<speed>" + trackPoint.getSpeed() + "</speed>");
						writer.newLine();
					}

					if (trackPoint.getTime() != 0) {
						// GpxTimeConverter turns the stored time value into the text placed in the
						// time element.
						writer.append("<time>".concat(GpxTimeConverter.getTimeString(trackPoint.getTime()))
								.concat("</time>"));
						writer.newLine();
					}

					writer.append("</trkpt>");
					writer.newLine();
				}

				writer.append("</trkseg>");
				writer.newLine();
			}

			// Track extensions come after all segments, as the last children of trk.
			writer.append("<extensions>");
			writer.newLine();

			writer.append("<display>" + (aTrack.getDisplay() ? "true" : "false") + "</display>");
			writer.newLine();

			writer.append("<over_track>" + (aTrack.isFromOverTrack() ? "true" : "false") + "</over_track>");
			writer.newLine();

			writer.append("</extensions>");
			writer.newLine();

			writer.append("</trk>");
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Session accessors: set these before exportSessionToGPX to control what is written, or read
	 * them after populateFromFilePath has copied the values from the handler.
	 */
	public double getOdometer1Total() {
		return odometer1Total;
	}

	public void setOdometer1Total(double odometer1Total) {
		this.odometer1Total = odometer1Total;
	}

	public double getOdometer2Total() {
		return odometer2Total;
	}

	public void setOdometer2Total(double odometer2Total) {
		this.odometer2Total = odometer2Total;
	}

	public boolean isOdometer1IsRunning() {
		return odometer1IsRunning;
	}

	public void setOdometer1IsRunning(boolean odometer1IsRunning) {
		this.odometer1IsRunning = odometer1IsRunning;
	}

	public boolean isOdometer2IsRunning() {
		return odometer2IsRunning;
	}

	public void setOdometer2IsRunning(boolean odometer2IsRunning) {
		this.odometer2IsRunning = odometer2IsRunning;
	}

	public boolean isOdometer1IsReversed() {
		return odometer1IsReversed;
	}

	public void setOdometer1IsReversed(boolean odometer1IsReversed) {
		this.odometer1IsReversed = odometer1IsReversed;
	}

	public boolean isOdometer2IsReversed() {
		return odometer2IsReversed;
	}

	public void setOdometer2IsReversed(boolean odometer2IsReversed) {
		this.odometer2IsReversed = odometer2IsReversed;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getPitch() {
		return pitch;
	}

	public void setPitch(double pitch) {
		this.pitch = pitch;
	}

	public double getHeading() {
		return heading;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	public double getRes2D() {
		return res2D;
	}

	public void setRes2D(double res2D) {
		this.res2D = res2D;
	}

	/**
	 * Index that is persisted as nextwptindex in the session block.
	 */
	public int getNextWptIndex() {
		return nextWptIndex;
	}

	public void setNextWptIndex(int nextWptIndex) {
		this.nextWptIndex = nextWptIndex;
	}

	public boolean isIn3DMode() {
		return isIn3DMode;
	}

	public void setIn3DMode(boolean isIn3DMode) {
		this.isIn3DMode = isIn3DMode;
	}

	public boolean isQuickSettingMapRotates2D() {
		return quickSettingMapRotates2D;
	}

	public void setQuickSettingMapRotates2D(boolean quickSettingMapRotates2D) {
		this.quickSettingMapRotates2D = quickSettingMapRotates2D;
	}

	public boolean isQuickSettingMapRotates3D() {
		return quickSettingMapRotates3D;
	}

	public void setQuickSettingMapRotates3D(boolean quickSettingMapRotates3D) {
		this.quickSettingMapRotates3D = quickSettingMapRotates3D;
	}

	public boolean isQuickSettingCursorUncentered2D() {
		return quickSettingCursorUncentered2D;
	}

	public void setQuickSettingCursorUncentered2D(boolean quickSettingCursorUncentered2D) {
		this.quickSettingCursorUncentered2D = quickSettingCursorUncentered2D;
	}

	public boolean isQuickSettingCursorUncentered3D() {
		return quickSettingCursorUncentered3D;
	}

	public void setQuickSettingCursorUncentered3D(boolean quickSettingCursorUncentered3D) {
		this.quickSettingCursorUncentered3D = quickSettingCursorUncentered3D;
	}

	public boolean isQuickSettingScreenDimmingEnabled() {
		return quickSettingScreenDimmingEnabled;
	}

	public void setQuickSettingScreenDimmingEnabled(boolean quickSettingScreenDimmingEnabled) {
		this.quickSettingScreenDimmingEnabled = quickSettingScreenDimmingEnabled;
	}

	public boolean isQuickSettingZoomButtonsEnabled() {
		return quickSettingZoomButtonsEnabled;
	}

	public void setQuickSettingZoomButtonsEnabled(boolean quickSettingZoomButtonsEnabled) {
		this.quickSettingZoomButtonsEnabled = quickSettingZoomButtonsEnabled;
	}

	public int getQuickSettingOdometers() {
		return quickSettingOdometers;
	}

	public void setQuickSettingOdometers(int quickSettingOdometers) {
		this.quickSettingOdometers = quickSettingOdometers;
	}

	public int getQuickSettingCompassMode() {
		return quickSettingCompassMode;
	}

	public void setQuickSettingCompassMode(int quickSettingCompassMode) {
		this.quickSettingCompassMode = quickSettingCompassMode;
	}

	public int getQuickSettingHideToolbarsDelay() {
		return quickSettingHideToolbarsDelay;
	}

	public void setQuickSettingHideToolbarsDelay(int quickSettingHideToolbarsDelay) {
		this.quickSettingHideToolbarsDelay = quickSettingHideToolbarsDelay;
	}

	public int getParseResult() {
		return parseResult;
	}

	// Callback interfaces
	public interface OnPopulateCompleteListener {
		/**
		 * Success callback, paired with onReadFileError for failures that are reported as a
		 * FileContentToStringAsyncTask.Error.
		 */
		void onComplete();

		void onReadFileError(FileContentToStringAsyncTask.Error error);
	}

	/**
	 * Private callback shape that receives the finished handler on success or the thrown exception
	 * on failure.
	 */
	private interface OnParseCompleteListener {
		void onSuccess(GPXParserHandler parserHandler);

		void onError(Exception e);
	}

}
