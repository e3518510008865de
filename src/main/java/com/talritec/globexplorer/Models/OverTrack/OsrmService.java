/*
 * Builds one routing service entry from a JSON object that holds nested service, zone, server and
 * profile parts, and decides in the constructor, once only, whether the service is usable. The
 * base URL of a valid service joins the server base URL and the nginx location. Nothing is
 * re-evaluated after construction. OsrmServicesManager checks isValid before it reads the zone,
 * the profiles or the base URL.
 */
package com.talritec.globexplorer.Models.OverTrack;

import com.talritec.globexplorer.Models.LicensingApi.JsonApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OsrmService {

    private static final String
            JSON_KEY_ZONE_ID = "osrm_zone_id",
            JSON_KEY_SERVER_ID = "osrm_server_id",
            JSON_KEY_NAME = "name",
            JSON_KEY_ID = "id",
            JSON_KEY_NGINX_LOCATION = "nginx_location",
            JSON_KEY_LUA = "lua",
            JSON_KEY_IN_PRODUCTION = "in_production",
            JSON_KEY_ACTIVE = "active",
            JSON_KEY_VERSION_CODE_DEPRECATED = "android_version_code_deprecated";

    /**
     * The ids default to -1 when their key is absent or unparseable.
     */
    private int id = -1;
    private int zoneId = -1;
    private int serverId = -1;
    /**
     * Stays 0 when the key is absent, and the deprecation check treats 0 as not deprecated.
     */
    private int versionCodeDeprecated;

    private String name;
    private String nginxLocation;
    private String lua;
    private String baseUrl;
    private String serverBaseUrl;

    private boolean inProduction;
    private boolean active;
    /**
     * Becomes true only after the full check passes; an earlier JSONException leaves it false and
     * baseUrl null.
     */
    private boolean valid = false;

    private OsrmZone osrmZone;
    private List<OverTrackProfile> overTrackProfiles;


    public OsrmService(JSONObject jsonObject){

        try {

            // The service's own fields come from the object nested under the model key. When that
            // key is absent, active and inProduction stay false, so the service ends up invalid.
            if (jsonObject.has(JsonApiResult.MODEL_OSRM_SERVICE)) {

                JSONObject jsonObjectOsrmService = jsonObject.getJSONObject(JsonApiResult.MODEL_OSRM_SERVICE);

                if (jsonObjectOsrmService.has(JSON_KEY_ID)) {
                    try {
                        this.id = Integer.parseInt(jsonObjectOsrmService.getString(JSON_KEY_ID));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (jsonObjectOsrmService.has(JSON_KEY_NAME)) {
                    this.name = jsonObjectOsrmService.getString(JSON_KEY_NAME);
                }

                if (jsonObjectOsrmService.has(JSON_KEY_ZONE_ID)) {
                    try {
                        this.zoneId = Integer.parseInt(jsonObjectOsrmService.getString(JSON_KEY_ZONE_ID));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectOsrmService.has(JSON_KEY_SERVER_ID)) {
                    try {
                        this.serverId = Integer.parseInt(jsonObjectOsrmService.getString(JSON_KEY_SERVER_ID));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (jsonObjectOsrmService.has(JSON_KEY_NGINX_LOCATION)) {
                    this.nginxLocation = jsonObjectOsrmService.getString(JSON_KEY_NGINX_LOCATION);
                }
                if (jsonObjectOsrmService.has(JSON_KEY_LUA)) {
                    this.lua = jsonObjectOsrmService.getString(JSON_KEY_LUA);
                }
                if (jsonObjectOsrmService.has(JSON_KEY_VERSION_CODE_DEPRECATED)) {
                    try {
                        this.versionCodeDeprecated = Integer.parseInt(jsonObjectOsrmService.getString(JSON_KEY_VERSION_CODE_DEPRECATED));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }


                if (jsonObjectOsrmService.has(JSON_KEY_ACTIVE)) {
                    // Both flags are read as strings and parsed with Boolean.parseBoolean, so only
                    // a case-insensitive "true" sets them and any other text gives false.
                    this.active = Boolean.parseBoolean(jsonObjectOsrmService.getString(JSON_KEY_ACTIVE));
                }

                if (jsonObjectOsrmService.has(JSON_KEY_IN_PRODUCTION)) {
                    this.inProduction = Boolean.parseBoolean(jsonObjectOsrmService.getString(JSON_KEY_IN_PRODUCTION));
                }
            }

            if (jsonObject.has(JsonApiResult.MODEL_OSRM_ZONE)) {
                // The zone is parsed from its own nested object, and a non-null zone is required
                // for validity.
                this.osrmZone = new OsrmZone(jsonObject.getJSONObject(JsonApiResult.MODEL_OSRM_ZONE));
            }

            if (jsonObject.has(JsonApiResult.MODEL_OSRM_SERVER)) {
                JSONObject jsonObjectOsrmServer = jsonObject.getJSONObject(JsonApiResult.MODEL_OSRM_SERVER);
                // Only base_url is taken from the server object; without it serverBaseUrl stays
                // null and the service is invalid.
                if (jsonObjectOsrmServer.has("base_url")) {
                    this.serverBaseUrl = jsonObjectOsrmServer.getString("base_url");
                }
            }

            if (jsonObject.has(JsonApiResult.MODEL_OVERTRACK_PROFILE)) {
                JSONArray jsonArray = jsonObject.getJSONArray(JsonApiResult.MODEL_OVERTRACK_PROFILE);
                // The list exists only when the key is present; an empty array gives an empty
                // list, which still fails the validity check.
                this.overTrackProfiles = new ArrayList<>();
                int profilesSize = jsonArray.length();
                for (int i = 0; i < profilesSize; i++) {
                    JSONObject jsonObjectIndex = jsonArray.getJSONObject(i);
                    this.overTrackProfiles.add(new OverTrackProfile(jsonObjectIndex));
                }
            }

            // check if version is deprecated (0 is the default value if no version_code was set as attribute, so validate service)
            boolean deprecated = (versionCodeDeprecated != 0 && 2130000 >= versionCodeDeprecated);
            // A nonzero versionCodeDeprecated at or below 2130000 marks the service deprecated:
            // 2120000 is deprecated, while 2140000 and 0 are not. A valid service also needs a
            // zone, at least one profile, and a non-empty nginx location and server base URL.
            if((this.active && this.inProduction && !deprecated && this.osrmZone != null
                    && overTrackProfiles != null && overTrackProfiles.size() > 0) &&
                    (nginxLocation != null && nginxLocation.length() > 0 && serverBaseUrl != null && serverBaseUrl.length() > 0))
            {
                valid = true;
            }else{
                // invalidate this service, will be ignored
                valid = false;
            }

            // The two parts are joined with plain concatenation and no separator, so "X" and "/y"
            // give "X/y".
            if(valid) baseUrl = serverBaseUrl.concat(nginxLocation);

        } catch (JSONException e1) {
            // A JSONException skips the validity step, so valid stays false.
            e1.printStackTrace();
        }
    }

    public boolean isValid() {
        return valid;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OsrmZone getOsrmZone() {
        return osrmZone;
    }

    public List<OverTrackProfile> getOverTrackProfiles() {
        return overTrackProfiles;
    }
}
