/*
 * Runs the load of an XN3DataCollection on a background thread through one shared instance and
 * notifies registered callbacks when it ends. A caller passes the collection in with setup,
 * registers callbacks, then calls loadAsync. run performs the internal and then the external load
 * step, sets isRunning to false and isLoadComplete to true, and hands the collection to each
 * callback. If setup was never called, callbacks receive null. The two flags are written on the
 * worker thread and read by other callers through isRunning and isLoadComplete.
 */
package com.talritec.globexplorer.core;

import android.os.Environment;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.XN3.XN3DataCollection;
import com.talritec.globexplorer.XN3.XN3DataFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XN3DataCollectionLoader_ON_HOLD {
	// Flag to indicate when to execute in test mode or not
	private static final boolean TEST_MODE = false;

	private static XN3DataCollectionLoader_ON_HOLD instance;
	private boolean isRunning = false;
	private boolean isLoadComplete = false;
	private XN3DataCollection xn3DataCollection;
	/**
	 * Registered listeners; addCallback skips one already present, so a listener is held at most
	 * once.
	 */
	private final List<Callback> callbacks;



	private XN3DataCollectionLoader_ON_HOLD() {
		this.callbacks = new ArrayList<>();
	}



	public static synchronized XN3DataCollectionLoader_ON_HOLD getInstance() {
		if(instance == null) {
			instance = new XN3DataCollectionLoader_ON_HOLD();
		}
		return instance;
	}



	public void setup(XN3DataCollection xn3DataCollection) {
		this.xn3DataCollection = xn3DataCollection;
	}



	public void loadAsync() {
		// A call made while isRunning is set returns without starting another load.
		if(isRunning)	{ return; }

		isLoadComplete = false;
		isRunning = true;

		// Each load gets a fresh single-thread executor, and calling shutdown right after execute
		// lets the queued task finish before the thread ends.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(this::run);
		executor.shutdown();
	}


	private void run() {
		// TEST_MODE is false, so run goes straight to the two load steps.
		if(TEST_MODE) {
			runInTestMode();
			return;
		}

		loadInternalFiles();
		loadExternalFiles();

		isRunning = false;
		isLoadComplete = true;

		// The flags are set before dispatch, so a callback that checks isLoadComplete already sees
		// true.
		dispatchLoadComplete(xn3DataCollection);
	}



	private void runInTestMode() {
		TEST_loadFiles();

		try {
			// In test mode, the ten-second wait falls between scanning the test directories and
			// the normal load steps.
			Thread.sleep(10000);
		} catch(InterruptedException e) {
			throw new RuntimeException(e);
		}

		loadInternalFiles();
		loadExternalFiles();

		isRunning = false;
		isLoadComplete = true;

		dispatchLoadComplete(xn3DataCollection);
	}



	public void addCallback(Callback callback) {
		if(callbacks.contains(callback))		{ return; }

		callbacks.add(callback);
	}



	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}



	private void dispatchLoadComplete(XN3DataCollection xn3DataCollection) {
		// Iterating over a copy lets a callback add or remove callbacks during dispatch without a
		// ConcurrentModificationException; null entries are skipped.
		for(Callback callback : new ArrayList<>(callbacks)) {
			if(callback != null) {
				callback.onXN3DataCollectionLoaded(xn3DataCollection);
			}
		}
	}



	private void TEST_loadFiles() {
		String intMapDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() +
				"/maps";
		// The external directory comes from the prefs_externalStorage preference rather than from
		// a fixed path.
		String extMapDirPath = GlobeXplorerApplication.getPreferences().getString("prefs_externalStorage", "");

		// The internal directory is scanned first and then the external one, and the counts are
		// only logged.
		int numFilesAdded_int = xn3DataCollection.TEST_populateFromDirectory(intMapDirPath, callbacks);
		int numFilesAdded_ext = xn3DataCollection.TEST_populateFromDirectory(extMapDirPath, callbacks);

		Logger.info("Loaded " + numFilesAdded_int + " TEST internal XN3 files");
		Logger.info("Loaded " + numFilesAdded_ext + " TEST external XN3 files");
	}



	private void loadInternalFiles() {
		String path = Environment.getExternalStorageDirectory().getPath() + "/" + Constants.getAppDirName() + "/maps";
	}



	private void loadExternalFiles() {
		String path = GlobeXplorerApplication.getPreferences().getString("prefs_externalStorage", "");
	}




	public XN3DataCollection getXn3DataCollection() {
		return this.xn3DataCollection;
	}



	public boolean isRunning() {
		return this.isRunning;
	}



	public boolean isLoadComplete() {
		return this.isLoadComplete;
	}



	public interface Callback {
		void onXN3DataCollectionLoaded(XN3DataCollection xn3DataCollection);
		void onXN3DataFileLoaded(XN3DataFile xn3DataFile);
	}
}
