package app.main;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;

import app.data.AppInfo;
import app.data.DatabaseHelper;
import app.line.LineDao;
import app.location.LocationListener;
import app.location.LocationTracker;
import app.navplan.data.NavPlanTable;
import app.news.NewsRepository;
import app.poi.PoiType;
import favouriteplace.FavouritePlaceDao;
import placetype.PlaceType;
import station.db.StationDao;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/*
 * Hệ thống lưu trữ quản lý hệ thống cơ sở dữ liệu và biến môi trường
 */
@SuppressLint("SimpleDateFormat")
public abstract class MainApplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Process-wide state kept in static fields. onCreate sets the context, network state and
     * location tracker. openDatabase and then initialize set the databases, DAOs and data manager.
     */
    protected static final String className = MainApplication.class.getName();
    static int seekRadius;
    static StationDao stationDao;
    static LineDao lineDao;
    static FavouritePlaceDao favouritePlaceDao;
    static NavPlanTable navPlanDao;
    static AppInfo.DateRange dbListener;
    static boolean debuggable;
    protected static SQLiteDatabase database;
    protected static SQLiteDatabase offlineDatabase;
    protected static Handler handler;
    protected static AppInfo appInfo;
    protected static DatabaseHelper openHelper;
    public static final byte[] D = {'S', 'E', 'C', 'R', 'E', 'T', '_', 'K', 'E', 'Y'};
    public static final byte[] E = {'S', 'E', 'C', 'R', 'E', 'T', '_', 'V', 'A', 'L', 'U', 'E'};
    public static final byte[] F = {0x42, 0x34, 0x12, 0x56, (byte) 0x87, (byte) 0xaf};
    public static final byte[] G = {0x23, 0x45, (byte) 0xfa, 0x68, (byte) 0x9b, (byte) 0xdf};
    public static final byte[] H = {0x01, 0x78, (byte) 0xf2, (byte) 0x8b, 0x7c, (byte) 0xcc};
    /**
     * Built with the default locale at class load. Both formatters are replaced when pref_language
     * changes.
     */
    private static DateFormat fullDateFormat = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault());
    private static DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    private static DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    /**
     * A single worker thread, so submitted tasks run one at a time in submission order.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    private static Integer volanId = null;
    private static NewsRepository dataManager;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static LocationTracker locationManager;
    private static NetworkType networkType;
    private static List<NetworkListener> networkListeners =
            new ArrayList<>();

    static {
        // Runs at class load, before any instance exists. It puts entries into the JVM system
        // properties that other classes read back from System.getProperties.
        Properties properties = System.getProperties();
        properties.put(new String(D), new String(E));
        properties.put(new String(F), new String(G));
        properties.put(new String(G), new String(H));
    }

    /**
     * Open sqlite database
     *
     * @param context  the application context
     * @param listener callback of DatabaseHelper
     */
    public static Integer openDatabase(Context context,
                                       AppInfo.ProgressListener listener) {
        appInfo = AppInfo.open(context, listener);
        // Even without an AppInfo the status is returned, so the caller can report the failure
        // code.
        if (appInfo == null) return AppInfo.getStatus();
        // Must get writable instead of read-only
        database = appInfo.getWritableDatabase();
        // The loaded date range is kept for getDbListener.
        dbListener = AppInfo.loadDateRange(database, getVolanId().toString());
        return AppInfo.getStatus();
    }

    /**
     * Check the network
     *
     * @return true if network is available
     */
    public static boolean isNetworkAvailable() {
        // Until updateNetworkState runs, networkType is null, which counts as available.
        return networkType != NetworkType.offline;
    }

    /**
     * Check if location tracking is ready
     *
     * @return true if tracking is ready
     */
    public static boolean isLocationReady() {
        return locationManager.isReady();
    }

    /**
     * Check if location tracking is working
     *
     * @return true if tracking is working
     */
    public static boolean isLocationTracking() {
        // Returns false until onCreate has created the tracker.
        return locationManager != null && locationManager.isTracking();
    }

    /**
     * Listen to search radius configuration changes
     */
    private static void onSeekRadiusChanged(SharedPreferences preferences, String key) {
        // Only the seek radius key is handled. The default is 6000 metres.
        if ("pref_seek_radius".compareTo(key) == 0)
            seekRadius = preferences.getInt(key, 6000);
    }

    /**
     * Update the network state
     *
     * @param context the application context
     */
    public static void updateNetworkState(Context context) {
        // Read mobile/wifi connection state
        ConnectivityManager status;
        // Reads appContext, not the parameter, so appContext must be set before the first call.
        status = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = status.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi takes precedence when both are up. A connecting network already counts as
        // connected.
        if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
            networkType = NetworkType.wifi;
        } else {
            NetworkInfo mobileNetwork = status.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
                networkType = NetworkType.mobile;
            } else {
                networkType = NetworkType.offline;
            }
        }

        // Notify listeners
        notifyNetworkListeners(networkType);
    }

    /**
     * Notify listeners if network change
     *
     * @param networkType the new network state
     */
    private static void notifyNetworkListeners(NetworkType networkType) {
        for (NetworkListener networkListener : networkListeners) {
            networkListener.onNetworkChanged(networkType);
        }
    }

    /**
     * Set location callback
     *
     * @param listener LocationListener
     */
    public static void setLocationCallback(LocationListener listener) {
        // Silently ignored before onCreate has created the tracker.
        if (locationManager != null) {
            locationManager.setCallback(listener);
        }
    }

    /**
     * Remove NetworkListener
     *
     * @param listener the event listener
     */
    public static void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
    }

    /**
     * Set search radius of nearby POIs
     *
     * @param radius Search radius in meters
     */
    public static void setSeekRadius(int radius) {
        MainApplication.seekRadius = radius;
    }

    /**
     * Add location callback
     *
     * @param listener LocationListener
     */
    public static void addLocationCallback(LocationListener listener) {
        if (locationManager != null) {
            locationManager.addCallback(listener);
        }
    }

    /**
     * Add NetworkListener
     *
     * @param listener the event listener
     */
    public static void addNetworkListener(NetworkListener listener) {
        // Duplicate adds are ignored, so each listener is notified once per change.
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    /**
     * Submit a task to executor
     *
     * @param command the task
     */
    public static Future<?> submitTask(Runnable command) {
        return executor.submit(command);
    }

    /**
     * Ensure SQLite database is opened
     */
    public static void ensureHelperReady() {
        openHelper.prepare();
    }

    /**
     * Reset last known location time
     */
    public static void resetLocation() {
        locationManager.reset();
    }

    /**
     * Get network state
     *
     * @return the network state
     */
    public static NetworkType getNetworkState() {
        return networkType;
    }

    /**
     * Get application context
     *
     * @return the main context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Get current location
     *
     * @return the location
     */
    public static Location getLocation() {
        return locationManager.getLocation();
    }

    /**
     * Get SQLite database
     *
     * @return the database instance
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Get DatabaseHelper listener
     *
     * @return the listener
     */
    public static AppInfo.DateRange getDbListener() {
        return dbListener;
    }

    /**
     * Get database version info
     *
     * @return database version info
     */
    public static AppInfo.VersionInfo getDatabaseHelper() {
        return AppInfo.loadVersionInfo(database);
    }

    /**
     * Get executor service
     *
     * @return instance ExecutorService
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Get last known location
     *
     * @return instance Location
     */
    public static Location getLastKnownLocation() {
        return locationManager.getLastKnownLocation();
    }

    /**
     * Get offline database helper
     *
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getOfflineDatabase() {
        return offlineDatabase;
    }

    /**
     * Get line DAO
     *
     * @return LineDao
     */
    public static LineDao getLineDao() {
        return lineDao;
    }

    /**
     * Get navigation plan cached table
     *
     * @return NavPlanTable
     */
    public static NavPlanTable getNavPlanDao() {
        return navPlanDao;
    }

    /**
     * Get nearest POI cached table
     *
     * @return FavouritePlaceDao
     */
    public static FavouritePlaceDao getFavouritePlaceDao() {
        return favouritePlaceDao;
    }

    /**
     * Get bus stop DAO from offline database
     *
     * @return StationDao
     */
    public static StationDao getStationDao() {
        return stationDao;
    }

    /**
     * Get full date formatter
     *
     * @return DateFormat
     */
    public static DateFormat getFullDateFormat() {
        return fullDateFormat;
    }

    /**
     * Get the location manager
     *
     * @return LocationTracker
     */
    public static LocationTracker getLocationManager() {
        return locationManager;
    }

    /**
     * Get data manager
     *
     * @return the data manager
     */
    public static NewsRepository getDataManager() {
        return dataManager;
    }

    /**
     * Get seek radius
     *
     * @return the seek radius
     */
    public static int getSeekRadius() {
        return seekRadius;
    }

    /**
     * Get medium date formatter
     *
     * @return DateFormat
     */
    public static DateFormat getMediumDateFormat() {
        return mediumDateFormat;
    }

    /**
     * Get short date formatter
     *
     * @return DateFormat
     */
    public static DateFormat getShortDateFormat() {
        return shortDateFormat;
    }

    /**
     * Get volan ID
     *
     * @return the volan ID
     */
    public static Integer getVolanId() {
        // Lazily read from the "volanId" system property. While the property is absent the result
        // stays null and is read again on the next call.
        if (volanId == null)
            volanId = (Integer) System.getProperties().get("volanId");
        return volanId;
    }

    /**
     * The client id the live departures request carries (RequestTask's client id)
     *
     * @return the client id
     */
    public static String getClientId() {
        return app.smart.RequestTask.getClientId();
    }

    /**
     * Get the id of this installation, made once and kept in the default preferences
     *
     * @return the installation id
     */
    public static String getInstallationId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        String id = preferences.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    /**
     * A departure picked on a map opens its run's line map while online, else its stop list (the
     * stop map makes the same choice)
     */
    public static boolean isDialogMode() {
        return isNetworkAvailable();
    }

    /**
     * Delete every saved favourite line, station, place and route plan
     */
    public static void deleteFavourites() {
        for (String table : new String[]{"line", "station", "sytevik", "navplan"})
            offlineDatabase.delete(table, null, null);
    }

    /**
     * Get the default operator ID (the operator is the volan)
     *
     * @return the volan ID
     */
    public static Integer getDefaultOperatorId() {
        return getVolanId();
    }

    /**
     * Start the application
     *
     * @return true if initialized successfully
     */
    public static boolean initialize() {
        // Without a database from openDatabase, nothing else is set up and false is returned.
        if (database == null) return false;
        dataManager = new NewsRepository();
        // Enable search radius
        try {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(getAppContext());
            seekRadius = settings.getInt("pref_seek_radius", 6000);
        } catch (Exception e) {
            seekRadius = 6000;
        }
        // Notify listeners of the network state
        notifyNetworkListeners(networkType);
        // Open offline database
        openHelper = new DatabaseHelper(getAppContext());
        offlineDatabase = openHelper.getWritableDatabase();
        lineDao = new LineDao(offlineDatabase, "line");
        stationDao = new StationDao(offlineDatabase,
                "station");
        favouritePlaceDao = new FavouritePlaceDao(offlineDatabase,
                "sytevik");
        navPlanDao = new NavPlanTable(offlineDatabase, "navplan");
        PoiType.load(appContext);
        PlaceType.load(appContext);
        // Register SearchRadius on change callback
        PreferenceManager.getDefaultSharedPreferences(getAppContext())
                .registerOnSharedPreferenceChangeListener(
                        (preferences, key) -> onSeekRadiusChanged(preferences, key));
        // The data manager, DAOs and type tables are all set up before the result is known.
        return appInfo != null;
    }

    @Override
    public void onCreate() {
        // Initialize handler
        super.onCreate();
        handler = new Handler();
        // Must come before updateNetworkState, which reads appContext.
        appContext = getApplicationContext();
        // Read current network state
        updateNetworkState(appContext);
        // Check debuggable flag
        debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // Create location tracker
        locationManager = new LocationTracker(getAppContext());
        // Apply on preference change
        PreferenceManager.getDefaultSharedPreferences(appContext)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (key.compareTo("pref_language") == 0) {
            // Update the date formatters for the new language
            Locale locale = new Locale(sharedPreferences.getString(key, ""));
            fullDateFormat = DateFormat.getDateInstance(DateFormat.FULL, locale);
            shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
            mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        }
    }
}
