/*
 * Keeps one process-wide static list of services. From the valid ones it derives the distinct
 * zones and profiles on offer and the base URLs for a zone and profile pair. setServices replaces
 * the list. The init methods rebuild the zone and profile caches, and the zone and profile lookups
 * build those caches lazily on first use. setServices does not reset the cache flags, so the init
 * methods must be called again for the caches to reflect a new list.
 */
package com.talritec.globexplorer.Models.OverTrack;

import java.util.ArrayList;
import java.util.List;

public abstract class OsrmServicesManager {

    /**
     * These flags record that each cache has been built at least once; the lazy lookups and isInit
     * read them.
     */
    private static boolean isInitZones = false;
    private static boolean isInitProfiles = false;

    private static List<OsrmService> services = new ArrayList<>();
    private static List<OsrmZone> availableZones;
    private static List<OverTrackProfile> availableProfiles;

    /**
     * Adds one URL for each valid service whose zone id matches and whose profiles include an
     * active profile with the requested id. The break keeps any service from contributing more
     * than once, and an empty list comes back when nothing matches.
     */
    public static List<String> getBaseUrlsForZoneAndProfile(int zoneId, int profileId){

        List<String> urls = new ArrayList<>();

        int size = services.size();
        int sizeProfiles;
        for (int i = 0; i < size; i++) {
            // isValid is checked first because only valid services are guaranteed a non-null zone
            // and a non-empty profile list.
            if(services.get(i).isValid() && services.get(i).getOsrmZone().getId() == zoneId) {
                List<OverTrackProfile> profiles = services.get(i).getOverTrackProfiles();
                sizeProfiles = profiles.size();
                for (int j = 0; j < sizeProfiles; j++) {
                    boolean profileActive = profiles.get(j).isActive();
                    int currentProfileId = profiles.get(j).getId();
                    if (profileActive && currentProfileId == profileId) {
                        // add baseUrl as valid service baseUrl for this zone & profile
                        urls.add(services.get(i).getBaseUrl());
                        break;
                    }
                }
            }
        }

        return urls;
    }


    public static void initAvailableZones(){

        // The existing list is cleared rather than replaced, so a reference obtained earlier from
        // getAvailableZones sees the rebuilt contents.
        if (availableZones == null) {
            availableZones = new ArrayList<>();
        }else{
            availableZones.clear();
        }

        int size = services.size();
        boolean added;
        int currentZoneId;

        for (int i = 0; i < size; i++) {
            if(services.get(i).isValid()) {
                currentZoneId = services.get(i).getOsrmZone().getId();
                added = false;

                // A linear scan removes duplicate zone ids, and the first service that carries a
                // given zone id supplies the zone object.
                for (int j = 0; j < availableZones.size(); j++) {
                    if (availableZones.get(j).getId() == currentZoneId) {
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    availableZones.add(services.get(i).getOsrmZone());
                }
            }
        }

        isInitZones = true;
    }

    public static void initAvailableProfiles(){

        if (availableProfiles == null) {
            availableProfiles = new ArrayList<>();
        }else{
            availableProfiles.clear();
        }

        int size = services.size();
        int sizeProfiles;
        int currentProfileId;
        boolean added;

        for (int i = 0; i < size; i++) {
            if(services.get(i).isValid()) {
                List<OverTrackProfile> profiles = services.get(i).getOverTrackProfiles();
                sizeProfiles = profiles.size();
                // Profiles are deduplicated by id whatever their active flag, keeping the first
                // occurrence across services in list order.
                for (int j = 0; j < sizeProfiles; j++) {
                    currentProfileId = profiles.get(j).getId();
                    added = false;

                    for (int k = 0; k < availableProfiles.size(); k++) {
                        if (availableProfiles.get(k).getId() == currentProfileId) {
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        availableProfiles.add(profiles.get(j));
                    }
                }
            }
        }
        isInitProfiles = true;
    }

    /**
     * Returns null when no valid service has this zone id.
     */
    public static OsrmZone getOsrmZone(int zoneId){
        if(isInitZones == false){
            initAvailableZones();
        }
        for (int i = 0; i < availableZones.size(); i++) {
            if(availableZones.get(i).getId() == zoneId){
                return availableZones.get(i);
            }
        }
        return null;
    }

    public static OverTrackProfile getOverTrackProfile(int profileId){
        if(isInitProfiles == false){
            initAvailableProfiles();
        }
        for (int i = 0; i < availableProfiles.size(); i++) {
            if(availableProfiles.get(i).getId() == profileId){
                return availableProfiles.get(i);
            }
        }
        return null;
    }

    /**
     * Both arguments must be non-null because their ids are read directly.
     */
    public static List<String> getBaseUrlsForZoneAndProfile(OsrmZone osrmZone, OverTrackProfile overTrackProfile){
        return getBaseUrlsForZoneAndProfile(osrmZone.getId(), overTrackProfile.getId());
    }

    public static boolean isInit() {
        return (isInitZones && isInitProfiles);
    }

    /**
     * Stays null until initAvailableZones has run.
     */
    public static List<OsrmZone> getAvailableZones() {
        return availableZones;
    }

    public static List<OverTrackProfile> getAvailableProfiles() {
        return availableProfiles;
    }

    /**
     * Stores the given list itself rather than a copy and leaves the cache flags unchanged.
     */
    public static void setServices(List<OsrmService> services) {
        OsrmServicesManager.services = services;
    }
}
