package com.talritec.globexplorer.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talritec.globexplorer.Constants;
import com.talritec.globexplorer.GlobeXplorerApplication;
import com.talritec.globexplorer.Models.RouteList;
import com.talritec.globexplorer.Models.TrackList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: unit and text conversions, default names, device and
 * network state.
 */
public class HelperUtils {

    public static float getPixelsFromDip(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * @return the number in the text, or -1 when the text is null, empty or no number.
     */
    public static double getDoubleFromString(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    /**
     * @return the integer in the text, or -1 when the text is null, empty or no integer.
     */
    public static int getIntFromString(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    public static boolean hasAtLeastOneAlpha(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) return true;
        }
        return false;
    }

    /**
     * Drops the characters that cannot stand in the text of a GPX element, which is written
     * unescaped: '&lt;', '&gt;', '&amp;' and the characters XML 1.0 forbids. Null stays null.
     */
    public static String removeInvalidXmlChars(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean xmlChar = c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD);
            if (xmlChar && c != '<' && c != '>' && c != '&') sb.append(c);
        }
        return sb.toString();
    }

    /**
     * @return "Route n" with the smallest n from 1 that no route of the list has (ignoring case).
     */
    public static String createRouteName(RouteList routeList) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < routeList.size(); i++) names.add(routeList.at(i).getName());
        return createFreeName("Route ", names);
    }

    /**
     * Default route name free in the application's route list.
     */
    public static String createRouteName() {
        return createRouteName(GlobeXplorerApplication.getRouteList());
    }

    /**
     * @return "Trace n" with the smallest n from 1 that no track of the list has (ignoring case).
     */
    public static String createTrackName(TrackList trackList) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) names.add(trackList.at(i).getName());
        return createFreeName("Trace ", names);
    }

    private static String createFreeName(String prefix, List<String> names) {
        int n = 1;
        while (containsIgnoreCase(names, prefix + n)) n++;
        return prefix + n;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String s : names) {
            if (name.equalsIgnoreCase(s)) return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return n values evenly spaced from max (index 0) down to min (index n - 1).
     */
    public static float[] getRanges(float max, float min, int n) {
        float[] ranges = new float[n];
        for (int i = 0; i < n; i++) {
            ranges[i] = n == 1 ? max : max - i * (max - min) / (n - 1);
        }
        return ranges;
    }

    /**
     * @param value NMEA ddmm.mmmm divided by 100, e.g. 48.07038 for 48 deg 07.038 min
     * @return decimal degrees, e.g. 48.1173
     */
    public static double getConvertedCoordinateFromNmeaFormat(double value) {
        int degrees = (int) value;
        return degrees + (value - degrees) * 100.0 / 60.0;
    }

    public static void openGlobeRemoteShopUrl(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GLOBE_REMOTE_SHOP_URL)));
    }

    /**
     * @return the Android release of an SDK level and the level, e.g. "10 (API 29)".
     */
    public static String getAndroidVersionString(int sdk) {
        String[] releases = {"5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"};
        int index = sdk - 21;
        String release = index >= 0 && index < releases.length ? releases[index] : "?";
        return release + " (API " + sdk + ")";
    }

    public static boolean isMotionEventInBoundsOfView(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    public static String getTrackTimeString(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * @return one header line for log and crash files: application, version, device, Android and
     * time.
     */
    public static String getSessionPrettyString() {
        return "===== " + Constants.APPLICATION_NAME + " " + Constants.VERSION
                + " | " + Build.MANUFACTURER + " " + Build.MODEL
                + " | Android " + getAndroidVersionString(Build.VERSION.SDK_INT)
                + " | " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " =====";
    }

    public static double getKmPerHourFromMeterPerSecond(double metersPerSecond) {
        return metersPerSecond * 3.6;
    }

    /**
     * @return the current time, with no character that a file name cannot hold, e.g.
     * "2024-05-01_14-03-59".
     */
    public static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
    }

    /**
     * @return the mean of the values, 0 for an empty list.
     */
    public static float getAverageValueFromFloatList(List<Float> values) {
        if (values.isEmpty()) return 0;
        float sum = 0;
        for (float v : values) sum += v;
        return sum / values.size();
    }

    /**
     * @return the mean of the values, 0 for an empty list.
     */
    public static double getAverageValueFromDoubleList(List<Double> values) {
        if (values.isEmpty()) return 0;
        double sum = 0;
        for (double v : values) sum += v;
        return sum / values.size();
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the search field that has the focus: drops the focus and hides the keyboard.
     */
    public static void collapseActionView(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            hideKeyboardFrom(activity, focused);
        }
    }
}
