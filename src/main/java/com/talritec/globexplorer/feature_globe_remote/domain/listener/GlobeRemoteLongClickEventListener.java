/*
 * Callbacks for long presses on five Globe Remote buttons. GlobeRemoteMessageHandler calls the
 * trigger methods for codes 52–56 and the release methods for codes 62–66, one pair per button.
 */
package com.talritec.globexplorer.feature_globe_remote.domain.listener;

// long click and long click release
public interface GlobeRemoteLongClickEventListener {
    void onLongClickTriggerBtn1();
    void onLongClickTriggerBtn2();
    void onLongClickTriggerBtn3();
    void onLongClickTriggerBtn4();
    void onLongClickTriggerBtn5();
    void onLongClickReleaseBtn1();
    void onLongClickReleaseBtn2();
    void onLongClickReleaseBtn3();
    void onLongClickReleaseBtn4();
    void onLongClickReleaseBtn5();
}
