/*
 * Holds the app's fixed values: folder names and the storage paths built from them, account and
 * web-service settings, activity request codes, preference keys with their defaults, broadcast
 * action strings, colors and feature switches. Most members are compile-time constants. The path
 * strings are computed once, when the class loads, by joining the external storage root, the
 * folder name chosen by getAppDirName() and a subfolder. Web-service code leans on three helpers:
 * getWebApiMethod() turns a numeric request code into a method name, isWebApiResultJsonFormat()
 * tells whether that call answers in JSON, and getServerUrl() lets a system property send a full
 * URL to another scheme and host.
 */
package com.talritec.globexplorer;

import android.os.Environment;

import java.io.File;

/**
 * Static fields are initialized from top to bottom, and that order matters here. appDirName and
 * appDirNameSet must stay declared above the first path constant. If they moved below it, their
 * initializers would run after getAppDirName() had cached a choice, and would overwrite it with
 * "globexplorer" and false. Constants with literal initializers are copied into other classes at
 * compile time, so changing one means rebuilding every class that uses it. The path strings are
 * built from method calls, so they are not copied this way.
 */
public class Constants {
  // App
  public static final String GPX_DIR_NAME = "gpx";
  /**
   * Each *_PATH below joins one of these folder names to the app root. Renaming a value changes
   * the folder those paths point to, and files already stored under the old name are no longer
   * reached through them.
   */
  public static final String MAPS_DIR_NAME = "maps";
  public static final String MBTILES_DIR_NAME = "mbtiles";
  public static final String LOGS_DIR_NAME = "logs";
  public static final String OTHER_FORMATS_DIR_NAME = "data";
  public static final String DEBUG_DIR_NAME = "debug";
  public static final String FONTS_DIR_NAME = "fonts";
  public static final String SHADERS_DIR_NAME = "shaders";
  public static final String CERTS_DIR_NAME = "certs";
  public static final String SHP_DIR_NAME = "shp";
  public static final String APPS_DIR_NAME = "apps";
  public static final String PRODUCTS_DIR_NAME = "products";
  public static final String TMP_DIR_NAME = "tpm";
  public static final String TEMP_FILES_DIR_NAME = "temp";
  public static final String DATABASE_DIR_NAME = "databases";
  /**
   * Cache for getAppDirName(). Its initial value is always replaced on the first call, and that
   * first call is the TEMP_PATH initializer during class loading.
   */
  private static String appDirName = "globexplorer";
  /**
   * Becomes true once getAppDirName() has chosen a name. From then on the choice is fixed for the
   * life of the process.
   */
  private static boolean appDirNameSet = false;
  /**
   * Differs in letter case from APP_DIR_NAME_OLD, and getAppDirName() does not consult it.
   */
  public static final String APP_DIR_NAME_EXTERNAL_SD = "GpsGlobe";
  /**
   * Returned by getAppDirName() when no old-named folder exists, so a device without that folder
   * gets paths such as <storage root>/globexplorer/gpx/.
   */
  public static final String APP_DIR_NAME_NEW = "globexplorer";
  /**
   * Chosen when <storage root>/gpsglobe exists, so a device that already has that folder keeps
   * using it. getAppDirName() tests the same text as a literal rather than through this constant,
   * so the two must change together.
   */
  public static final String APP_DIR_NAME_OLD = "gpsglobe";

  /**
   * Each path is built as storage root + "/" + app folder + "/" + subfolder + "/", for example
   * <root>/globexplorer/temp/, so a file name can be appended directly. getAppDirName() is first
   * called here, and every later path reuses its cached answer, so all paths share one app folder.
   */
  public static final String TEMP_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+TEMP_FILES_DIR_NAME+"/";
  /**
   * Unlike the other paths, this one comes from File.getPath() and has no trailing "/", so a
   * separator must be added before a file name. It points to the shared Downloads directory, not
   * into the app folder.
   */
  public static final String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
  /**
   * The app root itself, and the common prefix of every *_PATH built after it.
   */
  public static final String APP_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/";
  public static final String GPX_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+GPX_DIR_NAME+"/";
  public static final String OTHER_FORMATS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+OTHER_FORMATS_DIR_NAME+"/";
  public static final String MAPS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+MAPS_DIR_NAME+"/";
  public static final String LOGS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+LOGS_DIR_NAME+"/";
  public static final String DEBUG_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+DEBUG_DIR_NAME+"/";
  public static final String FONTS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+FONTS_DIR_NAME+"/";
  public static final String SHADERS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+SHADERS_DIR_NAME+"/";
  public static final String CERTS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+CERTS_DIR_NAME+"/";
  public static final String SHP_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+SHP_DIR_NAME+"/";
  public static final String APPS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+APPS_DIR_NAME+"/";
  public static final String PRODUCTS_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+PRODUCTS_DIR_NAME+"/";
  public static final String DATABASES_PATH = Environment.getExternalStorageDirectory()+"/"+getAppDirName()+"/"+DATABASE_DIR_NAME+"/";

  public static final String XNA_FILE_PATH = CERTS_PATH+"/app.xna";

  /**
   * This constant is not rewritten by SERVER_URL_PROPERTY on its own. Only a URL passed through
   * getServerUrl() follows that setting.
   */
  public static final String TOPO_DB_DOWNLOAD_URL = "https://services.vendor.example/tests/databases/toponymes.db.zip";

  public static final String APPLICATION_NAME = "GlobeXplorer";
  /**
   * The newest changelog key below names 2.13.0, which is the first three parts of this value.
   */
  public static final String VERSION = "2.13.0.0";

  // Account
  public static final String ACCOUNT_TYPE               = "fr.globexplorer.auth.v1";
  /**
   * Equal to APPLICATION_NAME. The two label strings below embed it, giving "Full access to an
   * GlobeXplorer account", so renaming the app changes all three.
   */
  public static final String ACCOUNT_NAME               = APPLICATION_NAME;
  public static final String AUTHTOKEN_TYPE_READ_ONLY   = "Read only";
  public static final String AUTHTOKEN_TYPE_READ_ONLY_LABEL = "Read only access to an "+ACCOUNT_NAME+" account";
  public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
  public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an "+ACCOUNT_NAME+" account";
  /**
   * Key strings for passing account values. Whatever writes a value under one of them and whatever
   * reads it back must use the same constant.
   */
  public static final String ARG_ACCOUNT_TYPE           = "ACCOUNT_TYPE";
  public static final String ARG_AUTH_TYPE              = "AUTH_TYPE";
  public static final String ARG_ACCOUNT_NAME           = "ACCOUNT_NAME";
  public static final String ARG_IS_ADDING_NEW_ACCOUNT  = "IS_ADDING_ACCOUNT";
  public static final String ARG_AUTHTOKEN              = "AUTHTOKEN";
  public static final String PARAM_PASSWORD             = "PASSWORD";

  // Requests Codes / Return Codes
  public static final int REQUEST_CODE_MAPS_MENU = 1000;
  /**
   * A request code is how a returning activity's result is matched to the call that started it, so
   * every code in this group must differ from all the others. They are not declared in numeric
   * order: 1025 sits between 1007 and 1008, and 997–999 are further down. Check the whole list,
   * including the RC_ values, before picking a new number.
   */
  public static final int REQUEST_CODE_NAVIGATION_MENU = 1001;
  public static final int REQUEST_CODE_MAP_EDIT = 1002;
  public static final int REQUEST_CODE_LIBRARY = 1003;
  public static final int REQUEST_CODE_COLOR_SELECTOR = 1004;
  public static final int REQUEST_CODE_WAYPOINT_PROPERTIES = 1005;
  public static final int REQUEST_CODE_ROUTEPOINT_PROPERTIES = 1006;
  public static final int REQUEST_CODE_MAP_ROUTE_EDIT = 1007;
  public static final int REQUEST_CODE_MAP_ROUTE_STEP_EDIT = 1025;
  public static final int REQUEST_CODE_CURSOR_COLOR_SELECTOR = 1008;
  public static final int REQUEST_CODE_WAYPOINT_COLOR_SELECTOR = 1009;
  public static final int REQUEST_CODE_ROUTE_COLOR_SELECTOR = 1010;
  public static final int REQUEST_CODE_TRACK_COLOR_SELECTOR = 1011;
  public static final int REQUEST_CODE_SETTINGS = 1012;
  /**
   * The import codes form a separate block, 1113–1120, which sits above the permission codes
   * 1100–1102.
   */
  public static final int REQUEST_CODE_IMPORT_WAYPOINTS = 1113;
  public static final int REQUEST_CODE_IMPORT_ROUTES = 1114;
  public static final int REQUEST_CODE_IMPORT_ROUTEPOINTS = 1115;
  public static final int REQUEST_CODE_IMPORT_TRACKS = 1116;
  public static final int REQUEST_CODE_IMPORT_SHAPE_FILE = 1117;
  public static final int REQUEST_CODE_IMPORT_GPX_FILE = 1118;
  public static final int REQUEST_CODE_IMPORT_OTHER_FILE_FORMATS = 1119;
  public static final int REQUEST_CODE_IMPORT_FILE = 1120;
  public static final int REQUEST_CODE_CONFIRM_USER = 1019;
  public static final int REQUEST_CODE_LOGIN = 1017;
  public static final int REQUEST_CODE_LOGIN_SIGNUP_MENU = 1020;
  public static final int REQUEST_CODE_SIGNUP = 1018;
  public static final int REQUEST_CODE_APPLICATION_ACTIVATION = 1021;
  public static final int REQUEST_CODE_BROWSE_IDU = 1022;
  public static final int REQUEST_CODE_REGISTER_PRODUCT = 1023;
  public static final int REQUEST_CODE_BROWSE_PATH = 1024;
  /**
   * These three take 999, 998 and 997, below the 1000 block, so none of them collides with it.
   */
  public static final int REQUEST_CODE_NAVIGATE_OR_FOCUS = 999;
  public static final int REQUEST_CODE_OVER_TRACK_COLOR_SELECTOR = 998;
  public static final int REQUEST_CODE_OVER_TRACK_OUTLINE_COLOR_SELECTOR = 997;
  public static final int REQUEST_CODE_TRACK_NAVIGATION = 1026;
  public static final int REQUEST_CODE_SHAPE_PROPERTIES = 1027;
  public static final int REQUEST_CODE_SHAPE_ON_MAP = 1028;
  public static final int REQUEST_CODE_BROWSE_EXTERNAL_SD = 1030;

  /**
   * Return codes use their own 2000–2005 range, which no request code above falls into.
   */
  public static final int RETURN_CODE_WAYPOINT = 2000;
  public static final int RETURN_CODE_ROUTE = 2001;
  public static final int RETURN_CODE_TRACK = 2002;
  public static final int RETURN_CODE_FORWARD = 2003;
  public static final int RETURN_CODE_BACKWARD = 2004;
  public static final int RETURN_CODE_SINGLE = 2005;

  /**
   * These codes, along with the permission and Bluetooth codes 1100–1102, continue the
   * request-code numbering without reusing any value above.
   */
  public static final int RC_MAP_RALLY_ACTIVITY = 1031;
  public static final int RC_FILE_READER_ACTIVITY = 1032;
  public static final int RC_PERMISSION_FINE_LOCATION = 1100;
  public static final int RC_PERMISSION_BACKGROUND_LOCATION = 1101;
  public static final int RC_BLUETOOTH_ENABLE = 1102;

  // Web API
  public static final boolean WEB_API_REQUEST_DEV = false;
  public static final String WEB_API_HOST = "services.vendor.example";
  public static final String WEB_API_SCHEME = "https://";
  public static final String WEB_API_USERNAME = "api_user";
  public static final String WEB_API_PASSWORD = "<WEB_API_PASSWORD>";
  /**
   * The dev and production roots differ only in the "_dev" suffix on their first segment.
   */
  public static final String WEB_API_ROOT_DEV = "/licensing_dev/api";
  public static final String WEB_API_ROOT = "/licensing/api";
  public static final String WEB_API_BASE_URL_DEV = WEB_API_SCHEME+WEB_API_HOST+WEB_API_ROOT_DEV;
  public static final String WEB_API_BASE_URL = WEB_API_SCHEME+WEB_API_HOST+WEB_API_ROOT;

  /**
   * Setting (Java system property) that points the app at other servers: its value, a scheme and
   * host such as "http://127.0.0.1:8080", takes the place of the scheme and host of each server URL
   * passed to getServerUrl(). Unset, the URLs stay as the code gives them.
   */
  public static final String SERVER_URL_PROPERTY = "globexplorer.server";

  public static String getServerUrl(String url) {
    String server = System.getProperty(SERVER_URL_PROPERTY);
    return server == null ? url : server + url.replaceFirst("^https?://[^/]+", "");
  }

  public static final int WEB_API_BULK_ACTIVATION_MAX_IDS = 50;

  /**
   * getWebApiMethod() has a case for each of the codes 1–15 and 20–32, and no constant takes
   * 16–19. A new code needs its own case there and, if the server answers it in JSON, an entry in
   * isWebApiResultJsonFormat().
   */
  public static final int WEB_API_REQUEST_CODE_AUTHENTICATE_USER = 1;
  public static final int WEB_API_REQUEST_CODE_CREATE_USER = 2;
  public static final int WEB_API_REQUEST_CODE_CONFIRM_USER = 3;
  public static final int WEB_API_REQUEST_CODE_RESEND_PIN = 4;
  public static final int WEB_API_REQUEST_CODE_IS_APPLICATION_ACTIVATED = 5;
  public static final int WEB_API_REQUEST_CODE_REGISTER_DEVICE = 6;
  public static final int WEB_API_REQUEST_CODE_REGISTER_SERIAL = 7;
  public static final int WEB_API_REQUEST_CODE_GET_USER_PRODUCTS = 8;
  public static final int WEB_API_REQUEST_CODE_GET_MAX_APPLICATION_ACTIVATIONS = 9;
  public static final int WEB_API_REQUEST_CODE_ACTIVATE_APPLICATION = 10;
  public static final int WEB_API_REQUEST_CODE_IS_SERIAL_REGISTERED = 11;
  public static final int WEB_API_REQUEST_CODE_GET_PRODUCT_NAME_FROM_SERIAL = 12;
  public static final int WEB_API_REQUEST_CODE_BULK_DATASET_ACTIVATION_REQUEST = 13;
  public static final int WEB_API_REQUEST_CODE_BULK_DATASET_ACTIVATION_PROCESS = 14;
  public static final int WEB_API_REQUEST_CODE_GET_LATEST_APPLICATION_VERSION = 15;
  public static final int WEB_API_REQUEST_CODE_GET_LATEST_ONGOING_OVERTRACK_SUBSCRIPTION = 20;
  public static final int WEB_API_REQUEST_CODE_GET_OVERTRACK_FORMULA = 21;
  public static final int WEB_API_REQUEST_CODE_GET_OVERTRACK_FORMULAS = 22;
  public static final int WEB_API_REQUEST_CODE_GET_PRIMARY_DEVICE = 23;
  public static final int WEB_API_REQUEST_CODE_UPDATE_PRIMARY_DEVICE = 24;
  public static final int WEB_API_REQUEST_CODE_ADD_OVERTRACK_SUBSCRIPTION_REQUEST = 25;
  public static final int WEB_API_REQUEST_CODE_GET_OVERTRACK_SUBSCRIPTIONS = 26;
  public static final int WEB_API_REQUEST_CODE_ACTIVATE_OVERTRACK_DEMO_FORMULA = 27;
  public static final int WEB_API_REQUEST_CODE_GET_NOTIFICATIONS = 28;
  public static final int WEB_API_REQUEST_CODE_GET_USER = 29;
  public static final int WEB_API_REQUEST_CODE_SEND_EMAIL_TO_SUPPORT = 30;
  public static final int WEB_API_REQUEST_CODE_GET_OSRM_SERVICES = 31;
  public static final int WEB_API_REQUEST_CODE_REQUEST_PASSWORD = 32;

  // Preferences
  // Default values
  public static final int    DEFAULT_COLOR_WAYPOINT = 0xFF009FE3;
  /**
   * Colors are ARGB ints in 0xAARRGGBB form, and the leading FF makes each one fully opaque.
   * DEFAULT_COLOR_ROUTE, DEFAULT_COLOR_OVER_TRACK and COLOR_PALETTE_PINK all hold 0xFFE6007E.
   */
  public static final int    DEFAULT_COLOR_ROUTE = 0xFFE6007E;
  public static final int    DEFAULT_COLOR_TRACK = 0xFFFF0000;
  public static final int    DEFAULT_COLOR_EXPLORER_ACTIVE = 0xFFFF962E;
  public static final int    DEFAULT_COLOR_EXPLORER_INACTIVE = 0xFFCCCCCC;
  public static final int    DEFAULT_COLOR_OVER_TRACK = 0xFFE6007E;
  /**
   * Same value as COLOR_PALETTE_YELLOW, 0xFFFFED00.
   */
  public static final int    DEFAULT_COLOR_OVER_TRACK_OUTLINE = 0xFFFFED00;
  public static final int    DEFAULT_POINTS_SIZE = 5;
  public static final int    DEFAULT_ROUTE_THICKNESS = 5;
  public static final int    DEFAULT_TRACK_THICKNESS = 5;
  /**
   * 0 is PREFS_COORDFORMAT_D, and the 0 of DEFAULT_UNITS_FORMAT is PREFS_UNITSFORMAT_KM. Each
   * default must remain a member of its value set further down.
   */
  public static final int    DEFAULT_COORD_FORMAT = 0;     // Ex. 5.3143° N / 46.7183° E
  public static final int    DEFAULT_UNITS_FORMAT = 0;     // Kilometers
  /**
   * 0 equals PREFS_GEO_CORRECTION_OFF.
   */
  public static final int    DEFAULT_GEO_CORRECTION_STATE = 0;
  /**
   * Both delays are whole seconds: 5 s is 5000 ms and 3 s is 3000 ms.
   */
  public static final int    DEFAULT_AUTO_CENTER_DELAY_SECONDS = 5;
  public static final int    DEFAULT_TOOLBAR_HIDE_DELAY_SECONDS = 3;
  // Preferences keys
  public static final String PREFERENCE_POINT_COLOR = "prefs_pointsColor";
  /**
   * Stored settings are found by these exact strings. Renaming a string leaves anything saved
   * under the old one unread, and two constants with the same string would share one setting.
   */
  public static final String PREFERENCE_ROUTE_COLOR = "prefs_routeColor";
  public static final String PREFERENCE_TRACK_COLOR = "prefs_trackColor";
  public static final String PREFERENCE_CURSOR_COLOR = "prefs_cursorColor";
  public static final String PREFERENCE_OVER_TRACK_COLOR = "prefs_overTrackColor";
  public static final String PREFERENCE_OVER_TRACK_OUTLINE_COLOR = "prefs_overTrackOutlineColor";
  public static final String PREFERENCE_POINT_SIZE = "prefs_pointSize";
  public static final String PREFERENCE_ROUTE_THICKNESS = "prefs_routeThickness";
  public static final String PREFERENCE_TRACK_THICKNESS = "prefs_trackThickness";
  public static final String PREFERENCE_OVER_TRACK_THICKNESS = "prefs_overTrackThickness";
  public static final String PREFERENCE_COORD_FORMAT = "prefs_coordFormat";
  public static final String PREFERENCE_UNITS_FORMAT = "prefs_unitsFormat";
  public static final String PREFERENCE_USERNAME = "prefs_accountUsername";
  public static final String PREFERENCE_PASSWORD = "prefs_accountPassword";
  public static final String PREFERENCE_ACCOUNT_VERIFIED = "prefs_accountVerified";
  public static final String PREFERENCE_USER_FIRST_NAME = "prefs_accountUserFirstName";
  public static final String PREFERENCE_USER_LAST_NAME = "prefs_accountUserLastName";
  public static final String PREFERENCE_DID_SHOW_TOPO_DB_INFO = "did_show_topo_info_msg";
  public static final String PREFERENCE_2D_COMPASS_TYPE = "prefs_compassType2D";
  public static final String PREFERENCE_2D_ZOOM_BUTTONS = "prefs_zoomButtons2D";
  public static final String PREFERENCE_2D_AUTO_CENTER = "prefs_autoCenter2D";
  public static final String PREFERENCE_2D_CENTERING_LOCKED = "prefs_centeringLocked2D";
  public static final String PREFERENCE_2D_UNCENTER_CURSOR = "prefs_uncenterCursor2D";
  public static final String PREFERENCE_2D_ORIENTATE_MAP = "prefs_orientateMap2D";
  public static final String PREFERENCE_3D_COMPASS_TYPE = "prefs_compassType3D";
  public static final String PREFERENCE_3D_ZOOM_BUTTONS = "prefs_zoomButtons3D";
  public static final String PREFERENCE_3D_UNCENTER_CURSOR = "prefs_uncenterCursor3D";
  public static final String PREFERENCE_3D_ORIENTATE_MAP = "prefs_orientateMap3D";
  public static final String PREFERENCE_GEO_CORRECTION = "prefs_geo_correction";
  public static final String PREFERENCE_AUTO_CENTER_DELAY_SECONDS = "prefs_auto_center_hide_delay";
  public static final String PREFERENCE_DISPLAY_NAVIGATION_COMPASS_BG_FRAME = "display_nav_bg_frame";
  public static final String PREFERENCE_DISPLAY_MAP_CROSSHAIR = "display_map_crosshair";
  public static final String PREFERENCE_MAP_AUTO_CHANGE_ENSEMBLE = "prefs_auto_change_ensemble";
  public static final String PREFERENCE_MAIN_TOOLBAR_AUTO_HIDE = "prefs_main_toolbar_auto_hide";
  public static final String PREFERENCE_MAIN_TOOLBAR_HIDE_DELAY_SECONDS = "prefs_main_toolbar_hide_delay";
  public static final String PREFERENCE_DISABLE_SCREEN_DIMMING = "prefs_disableScreenDimming";
  public static final String PREFERENCE_TRACKPOINT_FREQUENCY = "prefs_trackpoint_frequency";
  public static final String PREFERENCE_EXTERNAL_STORAGE_MAPS_PATH = "prefs_externalStorage";
  public static final String PREFERENCE_EXTERNAL_STORAGE = "external_sd_path";
  public static final String PREFERENCE_PRODUCTS_PATH = "products_path";
  public static final String PREFERENCE_DID_AUTO_SEARCH_PRODUCTS_PATH = "did_search_products_path";
  public static final String PREFERENCE_SERVER_SELECTION = "server_selection";
  public static final String PREFERENCE_TOPO_DB_COPY_SUCCESS = "toponyme_db_copy_success";
  public static final String PREFERENCE_TOPO_DB_INSTALL_SUCCESS = "toponyme_db_install_success";
  public static final String PREFERENCE_DID_INITIALIZE_DATABASE_FROM_GPX = "database_initialized_from_gpx";
  public static final String PREFERENCE_DELIMITATION_CIRCLE_RADIUS_METERS = "delimitation_circle_meters";
  public static final String PREFERENCE_SHOW_ROUTE_LABELS = "prefs_showRouteLabels";
  public static final String PREFERENCE_SHOW_POINT_LABELS = "prefs_showPointLabels";
  public static final String PREFERENCE_SHOW_TUTORIAL_VERSION_2_2_0 = "first_run_version_2.2.0.0";
  /**
   * What is stored is the string value, which carries 2.2.5.0. Renaming the constant changes
   * nothing stored, while editing the string starts a fresh, unset flag.
   */
  public static final String PREFERENCE_SHOW_YOUTUBE_LINKS_VERSION_2_3_0 = "show_youtube_links_2.2.5.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_3_1 = "did_show_changelog_2.3.1";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_6_2 = "did_show_changelog_2.6.2";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_6_1 = "did_show_changelog_2.6.1";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_7_0 = "did_show_changelog_2.7.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_7_1 = "did_show_changelog_2.7.1";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_8_0 = "did_show_changelog_2.8.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_9_0 = "did_show_changelog_2.9.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_10_0 = "did_show_changelog_2.10.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_11_0 = "did_show_changelog_2.11.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_11_1 = "did_show_changelog_2.11.1";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_11_2 = "did_show_changelog_2.11.2";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_11_4 = "did_show_changelog_2.11.4";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_12_0 = "did_show_changelog_2.12.0";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_12_1 = "did_show_changelog_2.12.1";
  public static final String PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_13_0 = "did_show_changelog_2.13.0";
  /**
   * An alias, not a separate key: it reads and writes the same stored flag as the 2.13.0 constant,
   * matching VERSION 2.13.0.0. Pointing it at a newer key switches it to that key's own flag,
   * which starts unset.
   */
  public static final String PREFERENCE_DID_SHOW_LAST_CHANGELOG = PREFERENCE_DID_SHOW_CHANGELOG_VERSION_2_13_0;
  public static final String PREFERENCE_SHOWED_LICENSING_NOTIFICATION_BASE = "showed_licensing_notification_";
  public static final String PREFERENCE_DISABLE_ODOMETER_PAUSE = "disable_odometer_pause";
  public static final String PREFERENCE_DO_NOT_SHOW_UPDATE_INCOMPATIBLE_BASE = "do_not_show_update_incompatible_";
  public static final String PREFERENCE_OVER_TRACK_DEMO_MODE = "track_over_demo_mode";
  public static final String PREFERENCE_PROXIMITY_TRIGGER_DISTANCE = "proximity_trigger_distance";
  public static final String PREFERENCE_PROXIMITY_SOUND_ENABLED = "proximity_trigger_enabled";
  public static final String PREFERENCE_TIMESTAMP_LAST_VALIDATION_CHECK_OT_SUB = "timestamp_last_check_ot_subs";
  public static final String PREFERENCE_PRIMARY_DEVICE_ID = "primary_device_id";
  public static final String PREFERENCE_NAVIGATE_AFTER_PROJECTION = "navigate_after_projection";
  public static final String PREFERENCE_POINT_PROJECTION_FROM = "point_projection_from";
  public static final String PREFERENCE_POINT_PROJECTION_DISTANCE_METERS = "point_proj_distance_m";
  public static final String PREFERENCE_POINT_PROJECTION_HEADING = "point_proj_heading";
  public static final String PREFERENCE_POINT_PROJECTION_BUTTONS_VISIBLE = "point_projection_buttons_visible";
  public static final String PREFERENCE_RALLY_COMPASS_VISIBLE = "rally_compass_visible";
  public static final String PREFERENCE_ODOMETERS_ON_MAP_VISIBLE = "map_odometers_visible";
  public static final String PREFERENCE_SHOW_BACKGROUND_LOCATION_DIALOG = "show_background_location_dialog";
  public static final String PREFERENCE_ROUTING_PROFILE_LAST_TIMESTAMP = "profile_set_timestamp";
  public static final String PREFERENCE_SELECTED_OVER_TRACK_PROFILE_ID = "selected_over_track_profile_id";
  public static final String PREFERENCE_LAST_SELECTED_OSRM_ZONE_ID = "last_osrm_zone_id";
  public static final String PREFERENCE_GLOBE_REMOTE_ENABLED = "globe_remote_enabled";
  /**
   * The stored count is read back by this exact string, so changing the string would leave earlier
   * counts unread and counting would start again.
   */
  public static final String PREFERENCE_GLOBE_REMOTE_ADVERT_SHOWN_COUNT = "globe_remote_advert_shown_count_7";
  public static final String PREFERENCE_GLOBE_REMOTE_ADVERT_LAST_SHOWN_TIMESTAMP = "globe_remote_advert_last_shown_timestamp";
  // OT formula end reminders
  public static final String PREFERENCE_SHOWED_REMINDER_OT_FORMULA_END_14_DAYS_BASE = "showed_ot_formula_end_14_days_prior_";
  /**
   * The four reminder bases differ only in the day count inside the string (7, 14, 21, 28), so
   * each keeps a value separate from the other three.
   */
  public static final String PREFERENCE_SHOWED_REMINDER_OT_FORMULA_END_21_DAYS_BASE = "showed_ot_formula_end_21_days_prior_";
  public static final String PREFERENCE_SHOWED_REMINDER_OT_FORMULA_END_28_DAYS_BASE = "showed_ot_formula_end_28_days_prior_";
  public static final String PREFERENCE_SHOWED_REMINDER_OT_FORMULA_END_7_DAYS_BASE = "showed_ot_formula_end_7_days_prior_";

  // Routing demo mode: OFF / ON
  public static final int PREFS_ROUTING_DEMO_MODE_OFF = 0;
  /**
   * Each value set from here down numbers its choices from 0, so the same int means a different
   * choice in each set. Every default int above must be taken from its matching set.
   */
  public static final int PREFS_ROUTING_DEMO_MODE_ON = 1;
  /**
   * Compass types run 0–2. DEFAULT_COMPASS_TYPE_2D and DEFAULT_COMPASS_TYPE_3D both take
   * PREFS_COMPASSTYPE_NONE, 0.
   */
  public static final int PREFS_COMPASSTYPE_NONE      = 0;
  public static final int PREFS_COMPASSTYPE_HEADINGBAR = 1;
  public static final int PREFS_COMPASSTYPE_COMPASS  = 2;
  // Coordinate format: D, M or S
  public static final int PREFS_COORDFORMAT_D   = 0;
  public static final int PREFS_COORDFORMAT_M   = 1;
  public static final int PREFS_COORDFORMAT_S   = 2;
  /**
   * Adds a fourth value, 3, which the comment above the set does not list.
   */
  public static final int PREFS_COORDFORMAT_U   = 3;
  // Units format: km, mile or nauticle mile
  public static final int PREFS_UNITSFORMAT_KM   = 0;
  public static final int PREFS_UNITSFORMAT_MI   = 1;
  public static final int PREFS_UNITSFORMAT_NM   = 2;
  // Geo Correction ON / OFF
  public static final int PREFS_GEO_CORRECTION_OFF = 0;
  public static final int PREFS_GEO_CORRECTION_ON = 1;
  // Map auto-change base ON / OFF
  public static final int PREFS_MAP_AUTO_CHANGE_ENSEMBLE_OFF = 0;
  public static final int PREFS_MAP_AUTO_CHANGE_ENSEMBLE_ON = 1;
  // Trackpoints record frequency: high, medium or low
  public static final int PREFS_TRACKPOINT_RECORD_FREQUENCY_HIGH = 0;
  /**
   * Values rise as frequency falls: HIGH is 0, MEDIUM is 1 and LOW is 2.
   */
  public static final int PREFS_TRACKPOINT_RECORD_FREQUENCY_MEDIUM = 1;
  public static final int PREFS_TRACKPOINT_RECORD_FREQUENCY_LOW = 2;
  // Server selection: Debian / GeoServices
  public static final int PREFS_SERVER_DEBIAN = 0;
  public static final int PREFS_SERVER_GEOSERVICES = 1;
  // Projection From: Position / Waypoint
  public static final int PREFS_POINT_PROJECTION_FROM_POSITION = 0;
  public static final int PREFS_POINT_PROJECTION_FROM_WAYPOINT = 1;

  // Delays
  public static final int BASE_ANIMATION_EXPLORER_DURATION = 800;
  public static final int PREFS_MAX_GLOBE_REMOTE_ADVERT_SHOW_COUNT = 3;

  // Intent filters
  public static final String INTENT_NOTIFY_NEW_SCALE = "notify_new_scale";
  /**
   * Senders and receivers match on the exact text, and all eleven strings in this group are
   * distinct.
   */
  public static final String INTENT_NOTIFY_NO_SCALE = "notify_no_scale";
  public static final String INTENT_NOTIFY_MAP_FOCUS_ERROR = "notify_map_focus_error";
  public static final String INTENT_WAYPOINT_SELECTED = "way_point_selected";
  public static final String INTENT_ROUTE_SELECTED = "route_selected";
  public static final String INTENT_REROUTE_DONE = "reroute_executed";
  public static final String INTENT_ROUTE_POINT_CREATED = "route_point_created";
  /**
   * The name says zone but the string says "routing_profile_selected". Only the string is sent, so
   * receivers must use this constant rather than retype the text.
   */
  public static final String INTENT_ROUTING_ZONE_SELECTED = "routing_profile_selected";
  public static final String INTENT_GEO_CORRECTION_CHANGE = "geo_correction_changed";
  public static final String INTENT_LOAD_SHAPE_FILE_SUCCESS = "shp_load_success";
  public static final String INTENT_LOAD_SHAPE_FILE_FAILURE = "shp_load_failure";
  public static final String NAVIGATION_ROUTE_CREATED = "intermediate_route_created";

  // Indicators colors
  public static final int COLOR_INDICATOR_WPT = 0xFFF1F246;
  /**
   * Opaque ARGB values, none equal to a default color above.
   */
  public static final int COLOR_INDICATOR_ROUTE = 0xFFE35019;
  public static final int COLOR_INDICATOR_TRACK = 0xFF46B9E3;

  // Palette colors
  public static final int COLOR_PALETTE_RED = 0xFFE40E20;
  /**
   * PINK and YELLOW hold the same values as DEFAULT_COLOR_OVER_TRACK and
   * DEFAULT_COLOR_OVER_TRACK_OUTLINE.
   */
  public static final int COLOR_PALETTE_BLACK = 0xFF1D1D1B;
  public static final int COLOR_PALETTE_BLUE_DARK = 0xFF205FAA;
  public static final int COLOR_PALETTE_WHITE = 0xFFFEFCF3;
  public static final int COLOR_PALETTE_YELLOW = 0xFFFFED00;
  public static final int COLOR_PALETTE_ORANGE = 0xFFF6A000;
  public static final int COLOR_PALETTE_PINK = 0xFFE6007E;
  public static final int COLOR_PALETTE_GREEN = 0xFF7D9E18;

  // Other
  public static final long MAX_DELAY_OT_PROFILE_FORCE_SET_MILLIS = 86400000;       // 24h
  /**
   * These final booleans are compile-time constants. Code under "if (FLAG)" is still type-checked,
   * but javac may drop it when the flag is false, and flipping a flag needs a rebuild of every
   * class that reads it.
   */
  public static final boolean DEBUG_API_LOGGING = false;
  public static final boolean DEV_MODE = false;
  public static final boolean PRO_MODE = false;
  public static final boolean CONNECTIVITY_CHECK_DISABLED = false;
  public static final boolean DISABLE_CERTIFICATE_CHECK = false;
  public static final boolean DISABLE_MAP_CHECK = false;
  public static final boolean EXPLORER_FIX_CHECK_DISABLED = false;
  public static final boolean DEBUG_LOGCAT_DUMP = false;
  public static final boolean ENABLE_SIMULATE_MOVE = false;
  public static final boolean APP_EXPIRY_CHECK = false;
  public static final boolean DEBUG_FORCE_SHOW_CHANGELOG = false;
  public static final boolean OSRM_DEV_SERVICES = false;
  public static final boolean OSRM_URL_LOGS_ACTIVE = false;
  public static final boolean GLOBE_REMOTE_ADVERT_ENABLED = true;
  public static final boolean DEFAULT_GLOBE_REMOTE_ENABLED = false;
  public static final boolean NMEA_LOGGER_ENABLED = false;
  public static final boolean IS_3D_ENABLED = true;
  public static final boolean DEFAULT_COMPASS_2D = false;
  public static final boolean DEFAULT_COMPASS_3D = false;
  public static final boolean DEFAULT_HEADING_BAR_2D = true;
  public static final boolean DEFAULT_HEADING_BAR_3D = true;
  public static final boolean DEFAULT_ZOOM_BUTTONS_2D = true;
  public static final boolean DEFAULT_ZOOM_BUTTONS_3D = false;
  public static final boolean DEFAULT_AUTO_CENTER_2D = false;
  public static final boolean DEFAULT_CURSOR_OFFSET_2D = false;
  public static final boolean DEFAULT_CURSOR_OFFSET_3D = true;
  public static final boolean DEFAULT_CENTERING_LOCKED = false;
  public static final boolean DEFAULT_MAP_ORIENTATION_2D = false;
  public static final boolean DEFAULT_MAP_ORIENTATION_3D = true;
  public static final boolean DEFAULT_PROXIMITY_SOUND_ENABLED = false;
  public static final boolean DEFAULT_NAVIGATE_AFTER_PROJECTION = false;
  public static final boolean DEFAULT_DISABLE_SCREEN_DIMMING = false;
  public static final boolean DEFAULT_DISABLE_ODOMETER_PAUSE = false;
  public static final boolean DEFAULT_POINT_PROJECTION_BUTTONS_VISIBLE = false;
  public static final boolean DEFAULT_SHOW_ROUTE_LABELS = true;
  public static final boolean DEFAULT_SHOW_POINT_LABELS = true;
  public static final boolean DEFAULT_ODOMETERS_ON_MAP_VISIBLE = false;
  public static final boolean DEFAULT_DISPLAY_MAP_CROSSHAIR = true;
  public static final boolean DEFAULT_DISPLAY_NAVIGATION_COMPASS_BG_FRAME = true;
  /**
   * Set to PREFS_COMPASSTYPE_NONE, 0. This class does not link it to the separate
   * DEFAULT_COMPASS_* and DEFAULT_HEADING_BAR_* booleans.
   */
  public static final int DEFAULT_COMPASS_TYPE_2D = PREFS_COMPASSTYPE_NONE;
  public static final int DEFAULT_COMPASS_TYPE_3D = PREFS_COMPASSTYPE_NONE;
  public static final boolean DEFAULT_NO_COMPASS_2D = false;
  public static final boolean DEFAULT_NO_COMPASS_3D = false;
  public static final float DEFAULT_PROXIMITY_TRIGGER_DISTANCE = 30;
  /**
   * 86400000 is 24 × 60 × 60 × 1000 milliseconds.
   */
  public static final long DELAY_NEXT_SHOW_GLOBE_REMOTE_ADVERT = 86400000L;       // 24h

  // OT Formula checks, update interval
  public static final long MAX_DELAY_OT_SUB_CHECK_MILLIS = 60000L;
  /**
   * The production interval of 60000 ms is one minute. The dev interval, 15000 ms, is a quarter of
   * that.
   */
  public static final long MAX_DELAY_OT_SUB_CHECK_MILLIS_DEV = 15000L;

  public static final String AUTOSAVE_FILE_NAME = "autosave.gpx";
  public static final String BASE_XN3_DATASET = "GT0WORLD";
  public static final int XN3_MAX_ALTITUDE_MANAGERS = 16;
  public static final int XN3_MAX_SPACES = 4096;
  public static final int XN3_MAX_VIEWS = 16;

  /**
   * In the usual Java date pattern letters, MM is month, mm is minute, HH is the 24-hour clock and
   * SSS is milliseconds. The stacktrace-file pattern puts "_" and "-" where the others have a
   * space and ":", so its output has neither.
   */
  public static final String PATTERN_DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
  public static final String PATTERN_DATE_FORMAT_LONG_MILLIS = "yyyy-MM-dd HH:mm:ss,SSS";
  public static final String PATTERN_DATE_FORMAT_SHORT = "yyyy-MM-dd";
  public static final String PATTERN_DATE_FORMAT_STACKTRACE_FILE = "yyyy-MM-dd_HH-mm-ss";

  // DEBUG Persistent Hashcode
  private static final String DEBUG_HASHCODE = "22534618";
  // Production Hashcode
  private static final String PRODUCTION_HASHCODE = "49874132";
  // Active hashcode
  public static final String HASHCODE = PRODUCTION_HASHCODE;

  public static final String TRACK_NAME_PREFIX = "TRK";
  public static final String WAY_POINT_NAME_PREFIX = "WP";
  public static final String ROUTE_NAME_PREFIX = "RT";
  // Special name prefixes

  public static final String ROUTE_POINT_NAME_PREFIX = "RP";
  public static final String PROJECTED_POINT_NAME_PREFIX = "PRJ";
  /**
   * Notification ids are their own number space, so using 998 and 1000 here does not tie them to
   * the request codes with those values. The two ids must differ from each other.
   */
  public static final int NOTIFICATION_ID_LOCATION_UPDATES = 998;
  public static final int NOTIFICATION_ID_TOPO_DB_DOWNLOAD = 1000;

  public static final String     APP_KEY = "<APP_KEY>";

  public static final int RESULT_COUNT_PLACE_SEARCH_INITIAL = 10;
  public static final int RESULT_COUNT_PLACE_SEARCH_MORE= 30;

  /**
   * 360 × 640 is a 9:16 portrait ratio.
   */
  public static final int TUTORIAL_IMAGE_WIDTH = 360;
  public static final int TUTORIAL_IMAGE_HEIGHT = 640;

  public static final String GX_MAP_CLEANER_PACKAGE_NAME = "com.gpsglobe.gxmapmanager";
  public static final String GX_MAP_CLEANER_RECEIVING_ACTIVITY_NAME = "LoginActivity";
  public static final String GX_MAP_CLEANER_APP_NAME = "GXMapManager";

  /**
   * Keys for values sent to the package named above. The receiving side must read exactly these
   * strings.
   */
  public static final String GX_MAP_CLEANER_EXTRA_USERNAME = "gx_username";
  public static final String GX_MAP_CLEANER_EXTRA_PASSWORD = "gx_password";
  public static final String GX_MAP_CLEANER_EXTRA_EXTERNAL_MAPS_PATH = "gx_external_maps_path";

  public static final String OVER_TRACK_REDIRECT_BASE_URL = "https://www.vendor.example/themes/vendor/ajax/from-app.php";

  // Remote shop url
  public static final String GLOBE_REMOTE_SHOP_URL = "https://www.vendor.example/fr/divers/3874-telecommande-rallye.html";

  public static String PHONE_NUMBER_GPS_GLOBE = "0033100000000";

  // File Provider Authority
  public static final String FILE_PROVIDER_AUTHORITY = "com.talritec.globexplorer.fileprovider";

  /**
   * Chooses the app folder name once and caches it. If <storage root>/gpsglobe exists it picks
   * APP_DIR_NAME_OLD, otherwise APP_DIR_NAME_NEW, then sets appDirNameSet so later calls skip the
   * storage check. The first call comes from the TEMP_PATH initializer, so the choice is made at
   * class load. Creating or removing the folder afterwards has no effect until the process starts
   * again.
   */
  public static String getAppDirName() {
    if (appDirNameSet) return appDirName;
    else if (new File(Environment.getExternalStorageDirectory()+"/gpsglobe").exists()) appDirName = APP_DIR_NAME_OLD;
    else appDirName = APP_DIR_NAME_NEW;
    appDirNameSet = true;
    return appDirName;
  }

  public static String getLatestApkUpdateUrl(String version) {
    return getServerUrl("https://services.vendor.example/updates/latest/" + APPLICATION_NAME + "_" + version + ".apk");
  }

  /**
   * Turns a WEB_API_REQUEST_CODE_* value into the server method name, with one case for each of
   * the 28 constants. Any other int, including 16–19, returns null, so a caller must handle null
   * before building a request.
   */
  public static final String getWebApiMethod(int requestCode) {
    switch (requestCode) {
      case WEB_API_REQUEST_CODE_AUTHENTICATE_USER: return "authenticateUser";
      case WEB_API_REQUEST_CODE_CREATE_USER: return "createUser";
      case WEB_API_REQUEST_CODE_CONFIRM_USER: return "confirmUser";
      case WEB_API_REQUEST_CODE_RESEND_PIN: return "resendPin";
      case WEB_API_REQUEST_CODE_IS_APPLICATION_ACTIVATED: return "isApplicationActivated";
      case WEB_API_REQUEST_CODE_REGISTER_DEVICE: return "registerDevice";
      case WEB_API_REQUEST_CODE_REGISTER_SERIAL: return "registerSerial";
      case WEB_API_REQUEST_CODE_GET_USER_PRODUCTS: return "getUserProducts";
      case WEB_API_REQUEST_CODE_GET_MAX_APPLICATION_ACTIVATIONS: return "getMaxApplicationActivations";
      case WEB_API_REQUEST_CODE_ACTIVATE_APPLICATION: return "activateApplication";
      case WEB_API_REQUEST_CODE_IS_SERIAL_REGISTERED: return "isSerialRegistered";
      case WEB_API_REQUEST_CODE_GET_PRODUCT_NAME_FROM_SERIAL: return "getProductNameFromSerial";
      case WEB_API_REQUEST_CODE_BULK_DATASET_ACTIVATION_REQUEST: return "bulkDatasetActivationRequest";
      case WEB_API_REQUEST_CODE_BULK_DATASET_ACTIVATION_PROCESS: return "bulkDatasetActivationProcess";
      case WEB_API_REQUEST_CODE_GET_LATEST_APPLICATION_VERSION: return "getLatestApplicationVersion";
      case WEB_API_REQUEST_CODE_GET_LATEST_ONGOING_OVERTRACK_SUBSCRIPTION: return "getLatestOngoingOvertrackSubscription";
      case WEB_API_REQUEST_CODE_GET_OVERTRACK_FORMULA: return "getOvertrackFormula";
      case WEB_API_REQUEST_CODE_GET_OVERTRACK_FORMULAS: return "getOvertrackFormulas";
      case WEB_API_REQUEST_CODE_GET_PRIMARY_DEVICE: return "getPrimaryDevice";
      case WEB_API_REQUEST_CODE_UPDATE_PRIMARY_DEVICE: return "updatePrimaryDevice";
      case WEB_API_REQUEST_CODE_ADD_OVERTRACK_SUBSCRIPTION_REQUEST: return "addOvertrackSubscriptionRequest";
      case WEB_API_REQUEST_CODE_GET_OVERTRACK_SUBSCRIPTIONS: return "getOvertrackSubscriptions";
      case WEB_API_REQUEST_CODE_ACTIVATE_OVERTRACK_DEMO_FORMULA: return "activateOvertrackDemoFormula";
      case WEB_API_REQUEST_CODE_GET_NOTIFICATIONS: return "getNotifications";
      case WEB_API_REQUEST_CODE_GET_USER: return "getUser";
      case WEB_API_REQUEST_CODE_SEND_EMAIL_TO_SUPPORT: return "sendEmailToSupport";
      case WEB_API_REQUEST_CODE_GET_OSRM_SERVICES: return "getOsrmServices";
      case WEB_API_REQUEST_CODE_REQUEST_PASSWORD: return "requestPassword";
      // Reached for any code without a case above, such as 0 or 16.
      default: return null;
    }
  }

  /**
   * True for exactly the thirteen codes 20 through 32 and false for 1–15 and any unknown value, so
   * the codes and this list must be kept in step. The list is not in numeric order, so check it by
   * value when adding a code.
   */
  public static boolean isWebApiResultJsonFormat(int apiRequestCode) {
    return apiRequestCode==WEB_API_REQUEST_CODE_GET_LATEST_ONGOING_OVERTRACK_SUBSCRIPTION
        || apiRequestCode==WEB_API_REQUEST_CODE_GET_OVERTRACK_FORMULA || apiRequestCode==WEB_API_REQUEST_CODE_GET_OVERTRACK_FORMULAS
        || apiRequestCode==WEB_API_REQUEST_CODE_ADD_OVERTRACK_SUBSCRIPTION_REQUEST || apiRequestCode==WEB_API_REQUEST_CODE_GET_OVERTRACK_SUBSCRIPTIONS
        || apiRequestCode==WEB_API_REQUEST_CODE_ACTIVATE_OVERTRACK_DEMO_FORMULA || apiRequestCode==WEB_API_REQUEST_CODE_GET_NOTIFICATIONS
        || apiRequestCode==WEB_API_REQUEST_CODE_GET_USER || apiRequestCode==WEB_API_REQUEST_CODE_SEND_EMAIL_TO_SUPPORT || apiRequestCode==WEB_API_REQUEST_CODE_UPDATE_PRIMARY_DEVICE
        || apiRequestCode==WEB_API_REQUEST_CODE_GET_OSRM_SERVICES || apiRequestCode==WEB_API_REQUEST_CODE_GET_PRIMARY_DEVICE || apiRequestCode==WEB_API_REQUEST_CODE_REQUEST_PASSWORD;
  }
}
