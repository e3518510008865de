/*
 * Turns one notification JSON object into an id, title, message and expired flag, keeping the
 * field defaults for any key that is missing. Callers then use isValid and hasTitle to decide
 * whether the parsed content can be shown.
 */
package com.talritec.globexplorer.Models.LicensingApi;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {

    private static class JsonObject {
        static final String KEY_ID = "id",
                KEY_NAME = "name",
                KEY_MESSAGE = "message",
                KEY_CREATED = "created",
                KEY_MODIFIED = "modified",
                KEY_EXPIRED = "expired",
                KEY_TITLE = "title";
    }

    /**
     * Stays -1 when the id key is absent or its value does not parse as an integer, and isValid
     * relies on that.
     */
    private int id = -1;
    private String message;
    private String title;
    private boolean expired;

    public Notification(JSONObject jsonObject) {

        try {
            if (jsonObject.has(JsonObject.KEY_ID)) {
                try {
                    // The id is read as a string and then parsed, so a value such as "abc" is
                    // logged and id keeps -1.
                    this.id = Integer.parseInt(jsonObject.getString(JsonObject.KEY_ID));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has(JsonObject.KEY_TITLE)) {
                this.title = jsonObject.getString(JsonObject.KEY_TITLE);
            }
            if (jsonObject.has(JsonObject.KEY_MESSAGE)) {
                this.message = jsonObject.getString(JsonObject.KEY_MESSAGE);
            }
            if (jsonObject.has(JsonObject.KEY_EXPIRED)) {
                this.expired = jsonObject.getBoolean(JsonObject.KEY_EXPIRED);
            }
        } catch (JSONException e1) {
            // A JSONException stops the remaining keys from being read, while fields already set
            // keep their values.
            e1.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isValid() {
        // Both a parsed id and a non-blank message are needed; a message of "   " trims to length
        // 0 and makes the notification invalid.
        return (id != -1 && message != null && message.trim().length() > 0);
    }

    public boolean hasTitle() {
        return (title != null && title.trim().length() > 0);
    }
}
