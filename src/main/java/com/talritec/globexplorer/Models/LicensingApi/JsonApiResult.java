package com.talritec.globexplorer.Models.LicensingApi;

/**
 * Keys, result codes and model names used in the licensing API JSON responses.
 *
 * ********************* Common to success AND error **************************************
 * - res : true|false ('true' on success, 'false' on error)
 * - code (string) : '**Error' || 'Ok'
 * - msg (string) : description of result
 *
 * ********************* Possible Error codes **************************************
 * - MissingParameter
 * - InvalidParameter
 * - UserNotFound
 * - DemoFormulaAlreadyUsed
 * - OtherPrimaryDevice
 * - DeviceNotExists
 * - DeviceNotMatchUser
 * - DeviceAlreadyPrimary
 * - InternalError
 */
public abstract class JsonApiResult {

    /**
     * JSON Response key attributes
     */
    public static String
            RESPONSE = "res",
            CODE = "code",
            MESSAGE = "msg",
            RESULTS = "results";

    /**
     * Literal values of the "code" key, so each must keep the server's exact, case-sensitive
     * spelling. "Ok" is the only success value. Every other code marks a failed request, for which
     * "res" is expected to be false. The group below covers device, password, subscription,
     * formula and primary-device checks. The general codes that follow can come back from any
     * request.
     */
    public static final String
            // JSON response code for success
            CODE_OK = "Ok",

    // JSON response code for auth specific errors
    CODE_DEVICE_NOT_EXISTS = "DeviceNotExists",
            INVALID_PASSWORD = "InvalidPassword",
            CODE_SUB_ENDED = "SubscriptionEnded",
            CODE_SUB_NOT_FOUND = "SubscriptionNotFound",
            CODE_INVALID_FORMULA_ID = "InvalidFormulaId",
            CODE_NO_PRIMARY_DEVICE = "UserPrimaryDeviceNotSet",
            CODE_DIFFERENT_PRIMARY_DEVICE = "OtherPrimaryDevice",
            CODE_DEMO_FORMULA_USED = "DemoFormulaAlreadyUsed",
            CODE_DEVICE_ALREADY_PRIMARY = "DeviceAlreadyPrimary"
            ;

    /**
     * JSON response codes for general errors
     */
    public static final String
            CODE_MISSING_PARAMETER = "MissingParameter",
            CODE_INVALID_PARAMETER = "InvalidParameter",
            CODE_DEVICE_NOT_MATCH_USER = "DeviceNotMatchUser",
            CODE_USER_NOT_FOUND = "UserNotFound",
            CODE_INTERNAL_ERROR = "InternalError"
            ;

    /**
     * Model names used in queries and responses
     */
    public static final String
            MODEL_OVERTRACK_SUBSCRIPTION = "OvertrackSubscription",
            MODEL_OVERTRACK_FORMULA = "OvertrackFormula",
            MODEL_NOTIFICATION = "Notification",
            MODEL_OVERTRACK_PROFILE = "OvertrackProfile",
            MODEL_OSRM_SERVICE = "OsrmService",
            MODEL_OSRM_ZONE = "OsrmZone",
            MODEL_OSRM_SERVER = "OsrmServer",
            MODEL_USER = "User",
            MODEL_DEVICE = "Device"
            ;

}
