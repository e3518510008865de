/*
 * Binds clients to an account authenticator: each bind creates a new GlobeXplorerAuthenticator
 * tied to this service and returns its binder.
 */
package com.talritec.globexplorer.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talritec.globexplorer.GlobeXplorerAuthenticator;

public class GlobeXplorerAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        GlobeXplorerAuthenticator authenticator = new GlobeXplorerAuthenticator(this);
        return authenticator.getIBinder();
    }
}
