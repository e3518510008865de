/*
 * Holds mutable flags for the splash screen's loading sequence. It tracks the current check mode,
 * which only setIsCheckingXNC and setIsCheckingProducts change, plus whether orphans were created
 * and whether a products check is forced.
 */
package com.talritec.globexplorer.feature_splash.presentation;

public class SplashScreenLoadingState {

    // Loading steps as constants
    public static final int CHECK_MODE_PRODUCTS = 1;
    public static final int CHECK_MODE_XNC = 0;

    /**
     * This field is never initialised, so a new state starts at 0, which equals CHECK_MODE_XNC.
     */
    private int checkMode;
    private boolean orphansCreated = false;
    private boolean forceCheckProducts = false;

    public int getCheckMode() {
        return checkMode;
    }

    public void setIsCheckingXNC() {
        this.checkMode = CHECK_MODE_XNC;
    }

    public void setIsCheckingProducts() {
        this.checkMode = CHECK_MODE_PRODUCTS;
    }

    public boolean isOrphansCreated(){
        return orphansCreated;
    }

    public void setOrphansCreated(boolean orphansCreated){
        this.orphansCreated = orphansCreated;
    }

    public boolean isForceCheckProducts(){
        return forceCheckProducts;
    }

    public void setForceCheckProducts(boolean forceCheckProducts){
        this.forceCheckProducts = forceCheckProducts;
    }
}
