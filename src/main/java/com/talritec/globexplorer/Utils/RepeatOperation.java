/*
 * Repeatedly runs a callback on the thread whose Looper the Handler was created on: first after
 * initialDelayMillis, then every intervalMillis, until stop is called or, in the determinate form,
 * after maxExecutionCount runs. repeatRunnable reposts itself and counts runs in executionCount,
 * which is passed to each callback.
 */
package com.talritec.globexplorer.Utils;

import android.os.Handler;

public class RepeatOperation {

    private static final int TYPE_INDETERMINATE = 0,
            TYPE_DETERMINATE = 1;

    private int type;

    private final long initialDelayMillis, intervalMillis;

    private int executionCount = 0,
            maxExecutionCount;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, which
     * is where callbacks run.
     */
    private final Handler repeatHandler = new Handler();

    private final Callback callback;

    private final Runnable repeatRunnable = new Runnable() {
        public void run() {
            executionCount += 1;
            // Example: with maxExecutionCount 3 the callback gets 1, 2 and 3; the fourth run sees
            // 4 and stops without calling it.
            if (type == TYPE_DETERMINATE && executionCount > maxExecutionCount) {
                stop();
            }
            else {
                // Reposts before calling back, so a callback that calls stop removes the pending
                // run.
                repeatHandler.postDelayed(this, intervalMillis);
                callback.onTrigger(executionCount);
            }
        }
    };

    public RepeatOperation(long initialDelayMillis, long intervalMillis, int maxExecutionCount, Callback callback) {
        this.initialDelayMillis = initialDelayMillis;
        this.intervalMillis = intervalMillis;
        this.callback = callback;
        this.maxExecutionCount = maxExecutionCount;

        if (this.maxExecutionCount < 1) {
            throw new IllegalArgumentException("maxExecutionCount must be >= 1");
        }
        type = TYPE_DETERMINATE;
    }

    public RepeatOperation(long initialDelayMillis, long intervalMillis, Callback callback) {
        this.initialDelayMillis = initialDelayMillis;
        this.intervalMillis = intervalMillis;
        this.callback = callback;
        type = TYPE_INDETERMINATE;
    }

    public void start() {
        // reset execution count if has given a max execution count.
        if (type == TYPE_DETERMINATE) {
            // The indeterminate form keeps counting across stop and start.
            executionCount = 0;
        }
        repeatHandler.postDelayed(repeatRunnable, initialDelayMillis);
    }

    public void stop() {
        repeatHandler.removeCallbacks(repeatRunnable);
    }

    public interface Callback {
        void onTrigger(final int executionCount);
    }
}
