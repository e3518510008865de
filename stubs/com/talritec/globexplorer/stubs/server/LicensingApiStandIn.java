/*
 * Stand-in for the licensing/account web API (GET <base>/<method>/<params...>), a sign-in,
 * licence and billing service that is not rebuilt. Accounts created through the app live in
 * memory (the confirmation PIN goes to this log); every licence answer refuses; the OverTrack
 * subscription answers unpaid unless a test calls setSubscription(); the update check answers the
 * app's own version unless a test calls setLatestVersion(). Replies follow what
 * GlobeXplorerActivity.WebApiRequestAsyncTask parses: "code:result[:minSdk]" for request codes
 * 1-15 and the JSON envelope {res, code, msg, results} for 20-32.
 */
package com.talritec.globexplorer.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.talritec.globexplorer.Constants;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LicensingApiStandIn implements HttpHandler {

    /** An account created through the app. */
    private static class User {
        String password, firstName, lastName, pin, primaryDevice;
        boolean confirmed;
        final List<String> devices = new ArrayList<>();
        final List<Map<String, Object>> subscriptions = new ArrayList<>();
    }

    private static final List<Map<String, Object>> PROFILES = Arrays.asList(
            obj("id", "19", "name", "car", "display_name_en", "Car", "display_name_fr", "Voiture", "active", true, "level", "1"),
            obj("id", "17", "name", "foot", "display_name_en", "On foot", "display_name_fr", "A pied", "active", true, "level", "1"),
            obj("id", "18", "name", "motorbike", "display_name_en", "Motorbike", "display_name_fr", "Moto", "active", true, "level", "2"));

    /** The formulas: id, English and French names, days, level, price in euros, tracks saved, alternatives, profile count. */
    private static final Object[][] FORMULAS = {
            {18, "Demo", "Demo", 7, 0, 0, 1, false, 1},
            {14, "Basic", "Basique", 30, 1, 15, 1, false, 2},
            {15, "Standard", "Standard", 90, 2, 35, 4, false, 3},
            {16, "Premium", "Premium", 365, 3, 90, 6, true, 3}};

    private final Map<String, User> users = new HashMap<>();
    private final String routingBaseUrl;
    private final SecureRandom random = new SecureRandom();
    private int nextSubscriptionId = 1;
    private final List<String> requests = new ArrayList<>();
    private String latestVersion = Constants.VERSION + ":21";

    LicensingApiStandIn(String routingBaseUrl) {
        this.routingBaseUrl = routingBaseUrl;
    }

    /** The PIN that createUser printed to the log for this account, for a test to type in. */
    public synchronized String getPin(String email) {
        return users.get(email).pin;
    }

    /**
     * Billing, set only by a test: gives the account a paid subscription to the formula, from today
     * for the formula's number of days.
     */
    public synchronized void setSubscription(String email, int formulaId) {
        Object[] formula = formula(formulaId);
        LocalDate start = LocalDate.now();
        users.get(email).subscriptions.add(obj("id", String.valueOf(nextSubscriptionId++), "username", email,
                "overtrack_formula_id", String.valueOf(formulaId), "paid_amount_ttc", String.valueOf(formula[5]),
                "start_date", start.toString(), "end_date", start.plusDays((Integer) formula[3]).toString()));
    }

    /** The requests received so far, each as "method p1/p2/...". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The latest version of the app that the update check answers (default: the app's own), and its minimum SDK. */
    public synchronized void setLatestVersion(String version, int minSdk) {
        latestVersion = version + ":" + minSdk;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().substring("/licensing/api/".length()).split("/", -1);
        String method = parts[0];
        List<String> p = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            p.add(URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
        }
        StandInServers.log("licensing API " + method + " " + p);
        Object answer;
        synchronized (this) {
            requests.add(method + " " + String.join("/", p));
            answer = answer(method, p);
        }
        if (answer == null) {
            StandInServers.reply(exchange, 404, "text/plain", "No such method: " + method);
        } else {
            String body = answer instanceof String ? (String) answer : json(answer);
            StandInServers.reply(exchange, 200, answer instanceof String ? "text/plain" : "application/json", body);
        }
    }

    /** A String for the text replies, a Map (the JSON envelope) for the others, null for an unknown method. */
    private Object answer(String method, List<String> p) {
        User user = p.isEmpty() ? null : users.get(p.get(0));
        switch (method) {
            case "createUser":
                if (user != null) return "502:user exists";
                user = new User();
                user.password = p.get(1);
                user.firstName = p.get(2);
                user.lastName = p.get(3);
                user.pin = String.format("%06d", random.nextInt(1000000));
                users.put(p.get(0), user);
                StandInServers.log("PIN for " + p.get(0) + ": " + user.pin);
                return "200:user created";
            case "confirmUser":
            case "resendPin":
            case "authenticateUser":
                if (user == null) return "500:user not found";
                if (!user.password.equals(p.get(1))) return "503:incorrect password";
                if (method.equals("resendPin")) {
                    StandInServers.log("PIN for " + p.get(0) + ": " + user.pin);
                    return "200:pin sent";
                }
                if (method.equals("confirmUser")) {
                    if (!user.pin.equals(p.get(2))) return "502:incorrect pin";
                    user.confirmed = true;
                }
                return user.confirmed ? "200:ok" : "401:account not confirmed";
            case "registerDevice":
                if (user == null) return "500:user not found";
                if (user.devices.contains(p.get(1))) return "503:device already registered";
                user.devices.add(p.get(1));
                return "200:device registered";
            // Licences: every answer refuses.
            case "isApplicationActivated":
                return "201:not activated";
            case "getMaxApplicationActivations":
                return "200:0";
            case "getUserProducts":
                return "200:0";
            case "activateApplication":
            case "bulkDatasetActivationProcess":
                return "403:no licence";
            case "registerSerial":
            case "getProductNameFromSerial":
                return "404:unknown serial";
            case "isSerialRegistered":
                return "201:not registered";
            case "bulkDatasetActivationRequest": {
                String[] labels = p.get(2).split(";");
                return "200:" + String.join(";", Collections.nCopies(labels.length, "0"));
            }
            case "getLatestApplicationVersion":
                return "200:" + latestVersion;
            // JSON replies
            case "getOvertrackFormulas": {
                List<Object> results = new ArrayList<>();
                for (Object[] formula : FORMULAS) {
                    results.add(obj("OvertrackFormula", formulaJson(formula), "OvertrackProfile", profiles(formula)));
                }
                return ok(results);
            }
            case "getNotifications":
                return ok(new ArrayList<>());
            case "getOsrmServices":
                return ok(Collections.singletonList(obj(
                        "OsrmService", obj("id", "1", "name", "stand-in", "osrm_zone_id", "2", "osrm_server_id", "1",
                                "nginx_location", "/route/v1/driving/", "lua", "car", "in_production", "true", "active", "true",
                                "android_version_code_deprecated", "0"),
                        "OsrmZone", obj("id", "2", "name", "france", "display_name_en", "France", "display_name_fr", "France"),
                        "OsrmServer", obj("base_url", routingBaseUrl),
                        "OvertrackProfile", PROFILES)));
        }
        if (!Arrays.asList("getLatestOngoingOvertrackSubscription", "getPrimaryDevice", "updatePrimaryDevice",
                "addOvertrackSubscriptionRequest", "getOvertrackSubscriptions", "activateOvertrackDemoFormula", "getUser",
                "sendEmailToSupport", "requestPassword").contains(method)) {
            return null;
        }
        if (p.isEmpty() || p.get(0).isEmpty()) return error(400, "MissingParameter");
        if (user == null) return error(400, "UserNotFound");
        switch (method) {
            case "getLatestOngoingOvertrackSubscription": {
                Map<String, Object> latest = null;
                for (Map<String, Object> subscription : user.subscriptions) {
                    if (isOngoing(subscription)) latest = subscription;
                }
                if (latest == null) return error(400, "SubscriptionNotFound");
                Object[] formula = formula(Integer.parseInt((String) latest.get("overtrack_formula_id")));
                return ok(obj("OvertrackFormula", formulaJson(formula), "OvertrackProfile", profiles(formula),
                        "OvertrackSubscription", latest));
            }
            case "getOvertrackSubscriptions": {
                if (user.subscriptions.isEmpty()) return error(400, "SubscriptionNotFound");
                List<Object> results = new ArrayList<>();
                for (Map<String, Object> subscription : user.subscriptions) {
                    Object[] formula = formula(Integer.parseInt((String) subscription.get("overtrack_formula_id")));
                    results.add(obj("OvertrackFormula", formulaJson(formula), "OvertrackSubscription", subscription));
                }
                return ok(results);
            }
            case "activateOvertrackDemoFormula":
                return error(400, "DemoFormulaAlreadyUsed");
            case "addOvertrackSubscriptionRequest":
                if (p.size() < 2 || formula(Integer.parseInt(p.get(1))) == null) return error(400, "InvalidFormulaId");
                StandInServers.log("subscription request: " + p.get(0) + " for formula " + p.get(1));
                return ok(new ArrayList<>());
            case "getPrimaryDevice":
                if (user.primaryDevice == null) return error(400, "UserPrimaryDeviceNotSet");
                return ok(obj("Device", obj("android", user.primaryDevice)));
            case "updatePrimaryDevice": {
                if (p.size() < 2) return error(400, "MissingParameter");
                String device = p.get(1);
                if (!user.devices.contains(device)) {
                    for (User other : users.values()) {
                        if (other.devices.contains(device)) return error(400, "DeviceNotMatchUser");
                    }
                    return error(400, "DeviceNotExists");
                }
                if (device.equals(user.primaryDevice)) return error(400, "DeviceAlreadyPrimary");
                user.primaryDevice = device;
                return ok(obj("Device", obj("android", device)));
            }
            case "getUser":
                if (p.size() < 2 || !user.password.equals(p.get(1))) return error(400, "InvalidPassword");
                return ok(obj("User", obj("firstname", user.firstName, "lastname", user.lastName)));
            case "sendEmailToSupport":
                StandInServers.log("message to support: " + String.join(" | ", p));
                return ok(new ArrayList<>());
            default: // requestPassword
                StandInServers.log("password reset requested for " + p.get(0));
                return ok(new ArrayList<>());
        }
    }

    private static boolean isOngoing(Map<String, Object> subscription) {
        LocalDate today = LocalDate.now();
        return !today.isBefore(LocalDate.parse((String) subscription.get("start_date")))
                && today.isBefore(LocalDate.parse((String) subscription.get("end_date")));
    }

    private static Object[] formula(int id) {
        for (Object[] formula : FORMULAS) {
            if ((Integer) formula[0] == id) return formula;
        }
        return null;
    }

    private static Map<String, Object> formulaJson(Object[] f) {
        return obj("id", String.valueOf(f[0]), "display_name_en", f[1], "display_name_fr", f[2], "day_count", String.valueOf(f[3]),
                "level", String.valueOf(f[4]), "price_euros", String.valueOf(f[5]), "track_save", String.valueOf(f[6]),
                "active", true, "subscription_request_valid_hours", "48", "track_alternatives", f[7]);
    }

    private static List<Map<String, Object>> profiles(Object[] formula) {
        return PROFILES.subList(0, (Integer) formula[8]);
    }

    private static Map<String, Object> ok(Object results) {
        return obj("res", "200", "code", "Ok", "msg", "Ok", "results", results);
    }

    private static Map<String, Object> error(int res, String code) {
        return obj("res", String.valueOf(res), "code", code, "msg", code);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Writes maps, lists, strings, numbers and booleans as JSON. */
    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof String) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }
}
