/*
 * Holds one route query's options: origin and destination endpoints, departure date, routing
 * preference, timing mode and which vehicle kinds may be used. Both enums convert to and from list
 * positions and read their display labels from string arrays in declaration order. isComplete
 * tells whether both points are located and a date is set.
 */
package app.navplan.model;

import android.annotation.SuppressLint;
import android.location.Location;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.main.MainApplication;
import com.melvaro.mvk.R;

@SuppressLint("SimpleDateFormat")
public class NavSettings {
    protected static final String TAG = NavSettings.class.getName();
    private final static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private final static DateFormat timeFormat = new SimpleDateFormat("HH:mm");


    public Date departureDate;
    public boolean lowFloor;


    /**
     * Each constant's label is the nav_mode_labels entry at its declaration position, so that
     * array needs at least three entries in the same order.
     */
    public enum NavMode {
        lessHoping {
            @Override
            public String getLabel() { return MainApplication.getAppContext().getResources().getStringArray(R.array.nav_mode_labels)[0]; }
        },
        lessWalking {
            @Override
            public String getLabel() { return MainApplication.getAppContext().getResources().getStringArray(R.array.nav_mode_labels)[1];}
        },
        fastest {
            @Override
            public String getLabel() { return MainApplication.getAppContext().getResources().getStringArray(R.array.nav_mode_labels)[2];}
        };


        /**
         * Inverse of indexOf for 0 to 2. Any other index is logged and falls back to lessHoping,
         * so fromIndex(5) returns lessHoping.
         */
        static public NavMode fromIndex(int index) {
            switch (index) {
                case 0:
                    return lessHoping;
                case 1:
                    return lessWalking;
                case 2:
                    return fastest;
                default:
                    Log.e(TAG, String.format("Unknown navsettingsAttrib int:%d", index));
                    return lessHoping;
            }
        }

        /**
         * Returns the constant's declaration position. A null argument matches nothing, so the
         * loop ends with i equal to 3, which is logged before 0 is returned.
         */
        static public int indexOf(NavMode navmode) {
            int i;
            for (i = 0; i < NavMode.values().length; i++) {
                if (NavMode.values()[i] == navmode) return i;
            }
            Log.e(TAG, String.format("Invalid NavSettingsAttrib:%d", i));
            return 0;
        }

        public abstract String getLabel();
    }

    public enum TimingMode {
        startNow {
            @Override
            public String getLabel() {
                return MainApplication.getAppContext().getResources().getStringArray(R.array.nav_timing_labels)[0];
            }
        },
        startTime {
            @Override
            public String getLabel() {
                return MainApplication.getAppContext().getResources().getStringArray(R.array.nav_timing_labels)[1];
            }
        },
        arriveTime {
            @Override
            public String getLabel() {
                return MainApplication.getAppContext().getResources().getStringArray(R.array.nav_timing_labels)[2];
            }
        };

        /**
         * Same position mapping over nav_timing_labels; unknown indexes fall back to startNow.
         */
        static public TimingMode fromIndex(int index) {
            switch (index) {
                case 0:
                    return startNow;
                case 1:
                    return startTime;
                case 2:
                    return arriveTime;
                default:
                    Log.e(TAG, String.format("Unknown navtiming int:%d", index));
                    return startNow;
            }
        }


        public abstract String getLabel();

    }

    public NavMode navMode;
    public TimingMode timing;
    public boolean walkOnly;
    public boolean bus;
    public boolean tram;
    public boolean trolley;

    /**
     * Inner class, so each instance is tied to a NavSettings object. name is the shown label and
     * location the coordinates used for planning.
     */
    public class Endpoint {
        public String name;
        public Location location;
    }


    private Endpoint origin;
    private Endpoint destination;

    /**
     * Names are not checked, so an endpoint counts once its location is non-null.
     */
    public boolean isComplete() {
        return origin != null && destination != null && origin.location != null && destination.location != null && departureDate != null;
    }

    /**
     * Defaults: depart now, fastest routing, no walk-only restriction and all three vehicle kinds
     * allowed.
     */
    public NavSettings() {
        departureDate = new Date();
        navMode = NavMode.fastest;
        timing = TimingMode.startNow;
        origin = new Endpoint();
        destination = new Endpoint();
        walkOnly = false;
        bus = true;
        tram = true;
        trolley = true;
    }

    /**
     * Keeps the Endpoint object but empties it, so isComplete is false until a new location is
     * set.
     */
    public void clearOrigin() {
        origin.name = "";
        origin.location = null;
    }

    public void clearDestination() {
        destination.name = "";
        destination.location = null;
    }

    /**
     * The getters recreate an endpoint after a null was set, so callers always get an object to
     * write into.
     */
    public Endpoint getOrigin() { if (origin == null) origin = new Endpoint(); return origin; }
    public Endpoint getDestination() { if (destination == null) destination = new Endpoint(); return destination; }
    public void setOrigin(Endpoint origin) { this.origin = origin; }
    public void setDestination(Endpoint destination) { this.destination = destination; }
}
