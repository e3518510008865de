/*
 * Maps each integer code from the Globe Remote to a callback, and calls that callback on every
 * registered listener of the matching kind. One shared instance, created lazily by getInstance(),
 * holds two listener lists. Single-click listeners receive codes 42–46, and long-click listeners
 * receive trigger codes 52–56 and release codes 62–66. Callers register through the add methods
 * before codes arrive. handleMessage() then walks the relevant list on the calling thread, so
 * every callback has run before it returns. Unknown codes are only logged.
 */
package com.talritec.globexplorer.feature_globe_remote.domain;

import com.talritec.globexplorer.Utils.Logger;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.GlobeRemoteLongClickEventListener;
import com.talritec.globexplorer.feature_globe_remote.domain.listener.GlobeRemoteSingleClickEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Message handler to receive and process messages from Globe Remote. This class implements
 * the Singleton pattern.
 *
 * Messages are passed to the handleMessage() method below and forwarded to the
 * listeners that have been added to this message handler.
 *
 */

public class GlobeRemoteMessageHandler {

    /**
     * Shared instance; stays null until the first getInstance() call.
     */
    private static GlobeRemoteMessageHandler mInstance;
    /**
     * Single-click listeners in registration order. The add method skips any entry equal to one
     * already present, so each entry appears once.
     */
    private final List<GlobeRemoteSingleClickEventListener> singleClickEventListeners = new ArrayList<>();
    /**
     * Listeners for long-click trigger and release codes, kept unique by the same rule as the
     * single-click list.
     */
    private final List<GlobeRemoteLongClickEventListener> longClickEventListeners = new ArrayList<>();

    /**
     * Private, so getInstance() is the only way to obtain a handler.
     */
    private GlobeRemoteMessageHandler() {
        // nothing to do here
    }

    /**
     * Synchronized, so two threads calling at once cannot both see null and create separate
     * instances. Every later call returns the same object.
     */
    public static synchronized GlobeRemoteMessageHandler getInstance() {
        if (mInstance == null) {
            mInstance = new GlobeRemoteMessageHandler();
        }
        return mInstance;
    }

    /**
     * Dispatches one code, calling listeners in list order. For example, 44 calls
     * onSingleClickBtn3() on each single-click listener, and 63 calls onLongClickReleaseBtn2() on
     * each long-click listener. Listeners must not be added or removed from inside a callback,
     * because the ArrayList for-each iteration would then throw ConcurrentModificationException.
     */
    public void handleMessage(int msg) {
        switch (msg) {
            // Button single clicks
            case GlobeRemoteConstants.MSG_SINGLE_CLICK_BTN_1:
                for (GlobeRemoteSingleClickEventListener singleClickEventListener : singleClickEventListeners) {
                    // A null can enter a list once through the add methods, since contains(null)
                    // is false the first time; this check skips it instead of throwing.
                    if (singleClickEventListener != null) {
                        singleClickEventListener.onSingleClickBtn1();
                    }
                }

                break;
            case GlobeRemoteConstants.MSG_SINGLE_CLICK_BTN_2:
                for (GlobeRemoteSingleClickEventListener singleClickEventListener : singleClickEventListeners) {
                    if (singleClickEventListener != null) {
                        singleClickEventListener.onSingleClickBtn2();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_SINGLE_CLICK_BTN_3:
                for (GlobeRemoteSingleClickEventListener singleClickEventListener : singleClickEventListeners) {
                    if (singleClickEventListener != null) {
                        singleClickEventListener.onSingleClickBtn3();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_SINGLE_CLICK_BTN_4:
                for (GlobeRemoteSingleClickEventListener singleClickEventListener : singleClickEventListeners) {
                    if (singleClickEventListener != null) {
                        singleClickEventListener.onSingleClickBtn4();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_SINGLE_CLICK_BTN_5:
                for (GlobeRemoteSingleClickEventListener singleClickEventListener : singleClickEventListeners) {
                    if (singleClickEventListener != null) {
                        singleClickEventListener.onSingleClickBtn5();
                    }
                }
                break;


            // Long Button clicks: Trigger
            case GlobeRemoteConstants.MSG_LONG_CLICK_TRIGGER_BTN_1:
                // Trigger codes go to the long-click list. The matching release code arrives as
                // its own message, so a listener sees trigger and release as two separate calls.
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickTriggerBtn1();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_TRIGGER_BTN_2:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickTriggerBtn2();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_TRIGGER_BTN_3:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickTriggerBtn3();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_TRIGGER_BTN_4:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickTriggerBtn4();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_TRIGGER_BTN_5:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickTriggerBtn5();
                    }
                }
                break;

            // Long Button clicks: Release
            case GlobeRemoteConstants.MSG_LONG_CLICK_RELEASE_BTN_1:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickReleaseBtn1();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_RELEASE_BTN_2:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickReleaseBtn2();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_RELEASE_BTN_3:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickReleaseBtn3();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_RELEASE_BTN_4:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickReleaseBtn4();
                    }
                }
                break;

            case GlobeRemoteConstants.MSG_LONG_CLICK_RELEASE_BTN_5:
                for (GlobeRemoteLongClickEventListener longClickEventListener : longClickEventListeners) {
                    if (longClickEventListener != null) {
                        longClickEventListener.onLongClickReleaseBtn5();
                    }
                }
                break;

            // Codes outside the 15 listed values, for example 0 or 47, reach neither list and are
            // only logged.
            default:
                Logger.error("Received unknown message " + msg + " from remote Globe Remote");
                break;
        }


    }

    /**
     * Adds the listener unless an equal one is already registered, so registering twice still
     * gives one callback per message.
     */
    public void addSingleClickEventListener(GlobeRemoteSingleClickEventListener singleClickEventListener) {
        if (!singleClickEventListeners.contains(singleClickEventListener)) {
            singleClickEventListeners.add(singleClickEventListener);
        }

    }

    /**
     * Removes the first equal entry and does nothing if it was never added; because add keeps
     * entries unique, one call fully unregisters the listener.
     */
    public void removeSingleClickEventListener(GlobeRemoteSingleClickEventListener singleClickEventListener) {
        singleClickEventListeners.remove(singleClickEventListener);
    }

    /**
     * Uses the same duplicate check as single-click registration, applied to the long-click list.
     */
    public void addLongClickEventListener(GlobeRemoteLongClickEventListener longClickEventListener) {
        if (!longClickEventListeners.contains(longClickEventListener)) {
            longClickEventListeners.add(longClickEventListener);
        }
    }

    /**
     * Affects the long-click list only; a listener that also implements the single-click interface
     * must be removed from that list separately.
     */
    public void removeLongClickEventListener(GlobeRemoteLongClickEventListener longClickEventListener) {
        longClickEventListeners.remove(longClickEventListener);
    }


}
