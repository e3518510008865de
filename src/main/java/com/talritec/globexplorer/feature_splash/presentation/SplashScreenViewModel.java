/*
 * Keeps one SplashScreenLoadingState for the ViewModel's lifetime and shares it with callers and
 * with the account-check use case.
 */
package com.talritec.globexplorer.feature_splash.presentation;

import androidx.lifecycle.ViewModel;

import com.talritec.globexplorer.feature_splash.domain.IsUserAccountCheckRequired;

public class SplashScreenViewModel extends ViewModel {

    private final SplashScreenLoadingState state;

    public SplashScreenViewModel() {
        state = new SplashScreenLoadingState();
    }

    public SplashScreenLoadingState getState() {
        return state;
    }

    /**
     * Builds a fresh use case on every call and gives it the same state instance that getState()
     * returns.
     */
    public boolean isUserAccountCheckRequired() {
        IsUserAccountCheckRequired isUserAccountCheckRequired = new IsUserAccountCheckRequired(state);
        return isUserAccountCheckRequired.execute();
    }
}
