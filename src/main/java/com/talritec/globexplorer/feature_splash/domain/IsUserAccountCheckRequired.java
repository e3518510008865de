/*
 * Reports that a user account check is needed when the splash loading state shows either that
 * orphans were created or that a product check is forced.
 */
package com.talritec.globexplorer.feature_splash.domain;

import com.talritec.globexplorer.feature_splash.presentation.SplashScreenLoadingState;

public class IsUserAccountCheckRequired {
    private final SplashScreenLoadingState loadingState;

    public IsUserAccountCheckRequired(SplashScreenLoadingState loadingState) {
        this.loadingState = loadingState;
    }

    public boolean execute() {
        return loadingState.isOrphansCreated() || loadingState.isForceCheckProducts();
    }
}
