/*
 * Holds a device's Android id, built either directly or from a JSON object under the key in
 * JSON_KEY_ANDROID_ID.
 */
package com.talritec.globexplorer.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {

    private static final String JSON_KEY_ANDROID_ID = "android";

    private String androidId;

    public Device(String androidId) {

        this.androidId = androidId;
    }

    public Device(JSONObject jsonObject) {

        // A missing key or a parse failure leaves androidId null instead of throwing.
        try {

            if (jsonObject.has(JSON_KEY_ANDROID_ID)) {
                androidId = jsonObject.getString(JSON_KEY_ANDROID_ID);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public String getAndroidId() {
        return androidId;
    }
}
