/*
 * Declares two marker event types, enabling and disabling the globe remote.
 */
package com.talritec.globexplorer.feature_globe_remote.presentation;

public class Event {

    public static class OnEnableGlobeRemote extends Event {}
    public static class OnDisableGlobeRemote extends Event {}

}
