/*
 * Boots the application by publishing a process-wide configuration through the JVM system
 * properties and keeping a static handle to the running instance. The static initializer runs when
 * the class is first loaded, which is before any instance exists and so before onCreate. Every key
 * it writes is readable afterwards from anywhere through System.getProperties(). Those keys cover
 * service endpoints, refresh intervals, the district centre and radius, and content-provider
 * authority strings keyed by contract class names. onCreate later stores the instance that
 * getInstance hands out.
 */
package com.melvaro.mvk;

import app.main.MainApplication;

import app.model.RunContract;

import app.ui.list.RunSignContract;

import runstop.RunStopContract;

import app.runningtime.RunningTimeContract;

import favouriteline.FavouriteLineContract;

import app.navplan.data.NavPlanContract;

import favouriteplace.FavouritePlaceContract;

import favouritestation.FavouriteStationContract;

import timetable.TimeTableContract;

import maps.linedb.LineCoordinateContract;

import places.nearby.NearPlacesContract;

import navigation.NearPlacesNavigationContract;

import placetype.PlaceTypeContract;

import app.poi.PoiContract;

import route.RouteContract;

import app.transit.SmartInfoLocalContract;

import station.StationTable;

import app.station.StationContract;

import app.main.XorDecoder;

import java.util.Properties;

public class MVKApp extends MainApplication {
    private static final String TAG = MVKApp.class.getName();

    /**
     * Written only in onCreate, so it stays null until the framework has called onCreate on this
     * application.
     */
    private static MVKApp instance;

    /**
     * Declared static final without an initializer, so Java requires the static block to assign it
     * exactly once; it is assigned there after the property puts that precede it.
     */
    public final static String qrCodeIdentifier;

    /**
     * Creates nothing; it returns whatever onCreate stored, or null if onCreate has not run yet.
     */
    public static synchronized MVKApp getInstance() {

        return instance;
    }
    @Override
    public void onCreate() {
        // The base MainApplication setup runs first.
        super.onCreate();
        // Storing the instance only after super.onCreate means getInstance on this thread never
        // returns an application whose base initialisation has not run.
        instance = this;
    }
    public void logMessage(String msg) {
    }

    // Application-wide configuration, shared through the system properties
    static {
        // System.getProperties() returns the live Properties table, so each put below is visible
        // to all later readers in the process. Because Properties is a Hashtable, values may be
        // non-String objects such as Integer or Float. System.getProperty(key) returns null for
        // such values, so readers must use getProperties().get(key) and cast.
        Properties p = System.getProperties();
        p.put("db.uri", "https://transit-api.example:8443/analyzer.php");
        p.put("req.uri", "https://transit-api.example:8443/analyzer.php");
        p.put("news.uri", "https://transit-api.example:8443/analyzer.php");
        // Integer.valueOf and the plain int literals below both end up stored as Integer objects;
        // for example 60 becomes Integer 60, not the String "60".
        p.put("db.create.mode", Integer.valueOf(1));
        p.put("volanId", Integer.valueOf(53));
        // The key names give these as seconds: news read every 60, news change every 5, bus info
        // every 10 and smart refresh every 30.
        p.put("news.read.interval.sec", 60);
        p.put("news.change.interval.sec", 5);
        p.put("binf.request.interval.sec", 10);
        p.put("binfj.request.interval.sec", 10);
        p.put("smart-refresh-interval-sec", 30);
        p.put("nearplaces-refresh.distance", 50);
        p.put("callbus-uri", "http://callbus.example");
        // The F suffix boxes these to Float, not Double, so a reader casting the value to Double
        // gets a ClassCastException. With district-radius-m at 15000, the area is a 15 km circle
        // around this centre.
        p.put("district-center-latitude", 48.10374F);
        p.put("district-center-longitude", 20.77815F);
        p.put("district-radius-m", 15000);
        // Each contract is keyed by Class.getName(), its fully qualified name, and mapped to a
        // content-provider authority string. Renaming or moving a contract class therefore changes
        // its key, and any lookup using the new name must still match the authority declared for
        // the provider.
        p.put(RunContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.duct.contentprovider"
        );
        p.put(RunSignContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.ductsign.contentprovider"
        );
        p.put(RunStopContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.torsalia.contentprovider"
        );
        p.put(RunningTimeContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.zalsatra.contentprovider"
        );
        p.put(FavouriteLineContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.favourite.line.contentprovider"
        );
        p.put(NavPlanContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.favourite.navplan.contentprovider"
        );
        p.put(FavouritePlaceContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.favourite.sytevik.contentprovider"
        );
        p.put(FavouriteStationContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.favourite.station.contentprovider"
        );
        p.put(TimeTableContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.line.contentprovider"
        );
        p.put(LineCoordinateContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.linecoordinate.contentprovider"
        );
        p.put(NearPlacesContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.nearplaces.contentprovider"
        );
        p.put(NearPlacesNavigationContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.nearplaces.navigation.contentprovider"
        );
        p.put(PlaceTypeContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.placetype.contentprovider"
        );
        p.put(PoiContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.poitype.contentprovider"
        );
        p.put(RouteContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.route.contentprovider"
        );
        p.put(SmartInfoLocalContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.smartinfolocal.contentprovider"
        );
        // StationTable and StationContract are separate keys with separate authorities, so the two
        // must not be mixed up when wiring providers.
        p.put(StationTable.class.getName(),
                "com.melvaro.menetrend.mvk.sql.station.contentprovider"
        );
        p.put(StationContract.class.getName(),
                "com.melvaro.menetrend.mvk.sql.stationitem.contentprovider"
        );


        p.put("", "");
        p.put("", "");
        p.put("kbinf", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        // These XorDecoder.decode calls run during class initialisation; an exception thrown here
        // surfaces as ExceptionInInitializerError, and the class cannot then be used.
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("nidf",
                XorDecoder.decode(new byte[] {}));
        p.put("niin", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("nity", XorDecoder.decode(new byte[] {}));
        p.put("nist", XorDecoder.decode(new byte[] {}));
        p.put("nite", XorDecoder.decode(new byte[] {}));
        p.put("nimt",
                XorDecoder.decode(new byte[] {}));
        p.put("",
                XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("ncli", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("ncsi", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("abrdi", XorDecoder.decode(new byte[] {}));
        p.put("abrli", XorDecoder.decode(new byte[] {}));
        p.put("abrla", XorDecoder.decode(new byte[] {}));
        p.put("abrlo", XorDecoder.decode(new byte[] {}));
        p.put("abrsi", XorDecoder.decode(new byte[] {}));
        p.put("abrisol",
                XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("abrvt", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("abra", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", XorDecoder.decode(new byte[] {}));
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("", "");
        p.put("br_biol", XorDecoder.decode(new byte[] {}));
        // decoded only now that the key "" is stored
        qrCodeIdentifier = XorDecoder.decode(new byte[] {});
        // Reads the static field just assigned, so this put must stay after that assignment; the
        // same value is then reachable both as a constant and through the properties.
        p.put("qrcode.identifier", MVKApp.qrCodeIdentifier);
    }
}
