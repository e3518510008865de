package com.talritec.globexplorer.feature_globe_remote.domain.listener;

// just single click without long click
public interface GlobeRemoteSingleClickEventListener {
    /**
     * Dispatched for codes 42–46, one method per button 1–5.
     */
    void onSingleClickBtn1();
    void onSingleClickBtn2();
    void onSingleClickBtn3();
    void onSingleClickBtn4();
    void onSingleClickBtn5();
}
