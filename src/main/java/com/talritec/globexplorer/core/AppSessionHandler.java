/*
 * Holds one process-wide flag, isServerNotificationCheck, in a lazily created single instance, so
 * every caller of getInstance reads and writes the same value.
 */
package com.talritec.globexplorer.core;

public class  AppSessionHandler {
	private static AppSessionHandler mInstance;

    private boolean isServerNotificationCheck = false;
    
    
    private AppSessionHandler() {
    	// Empty private constructor prevents direct instantiation
    }
    
    
    // Lazily creates the single shared instance
    public static synchronized AppSessionHandler getInstance() {
        // The method is synchronized, so two threads calling it at once still create only one
        // instance.
        if(mInstance == null) {
            mInstance = new AppSessionHandler();
        }
        return mInstance;
    }

    
    public boolean isServerNotificationCheck() {
        return isServerNotificationCheck;
    }

    
    public void setServerNotificationCheck (boolean isServerNotificationCheck) {
        this.isServerNotificationCheck = isServerNotificationCheck;
    }
    
}
