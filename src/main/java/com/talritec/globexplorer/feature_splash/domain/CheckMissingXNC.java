/*
 * Runs GlobeXplorerApplication.checkForMissingXNC on a background thread and logs how long it
 * took. It then delivers the boolean result to the callback through a Handler on the main looper.
 */
package com.talritec.globexplorer.feature_splash.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Utils.DLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckMissingXNC {
    private final Context context;

    public CheckMissingXNC(Context context) {
        this.context = context;
    }

    public void executeAsync(Callback callback) {
        // Each call creates its own single-thread executor. Calling shutdown right after
        // submitting still lets the queued task run, while the executor accepts no more work.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            boolean hasMissingXNC = GlobeXplorerApplication.checkForMissingXNC(context);
            DLog.e("TIME", "CheckMissingXNC execution = " + (System.currentTimeMillis() - start));

            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(hasMissingXNC));
        });
        executor.shutdown();
    }

    public interface Callback {
        void onComplete(boolean missingXNC);
    }
}
