/*
 * Fixed values for the Globe Remote link: the Bluetooth device name, the socket UUID string, and
 * the integer codes the remote sends for five buttons. Codes fall into three bands of five, one
 * for each event kind: single click 42–46, long-click trigger 52–56 and long-click release 62–66.
 */
package com.talritec.globexplorer.feature_globe_remote.domain;

public class GlobeRemoteConstants {

    public static final String DEVICE_NAME = "Globe Remote";
    /**
     * The well-known Serial Port Profile UUID, kept as a string.
     */
    public static final String BT_SOCKET_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    // button message codes on single click
    public final static int MSG_SINGLE_CLICK_BTN_1 = 42;
    public final static int MSG_SINGLE_CLICK_BTN_2 = 43;
    public final static int MSG_SINGLE_CLICK_BTN_3 = 44;
    public final static int MSG_SINGLE_CLICK_BTN_4 = 45;
    public final static int MSG_SINGLE_CLICK_BTN_5 = 46;

    // button message codes on long click trigger
    public final static int MSG_LONG_CLICK_TRIGGER_BTN_1 = 52;
    /**
     * Each trigger code is the single-click code of the same button plus 10, and each release code
     * adds another 10. For example, button 2 is 43, then 43 + 10 = 53, then 53 + 10 = 63.
     */
    public final static int MSG_LONG_CLICK_TRIGGER_BTN_2 = 53;
    public final static int MSG_LONG_CLICK_TRIGGER_BTN_3 = 54;
    public final static int MSG_LONG_CLICK_TRIGGER_BTN_4 = 55;
    public final static int MSG_LONG_CLICK_TRIGGER_BTN_5 = 56;

    // button message codes on release of long-pressed button
    public final static int MSG_LONG_CLICK_RELEASE_BTN_1 = 62;
    public final static int MSG_LONG_CLICK_RELEASE_BTN_2 = 63;
    public final static int MSG_LONG_CLICK_RELEASE_BTN_3 = 64;
    public final static int MSG_LONG_CLICK_RELEASE_BTN_4 = 65;
    public final static int MSG_LONG_CLICK_RELEASE_BTN_5 = 66;
}
