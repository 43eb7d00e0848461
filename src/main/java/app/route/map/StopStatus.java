package app.route.map;

/**
 * Per-stop status used by TimedStopAdapter. A non-zero station id enables delay display, and the
 * sign of the delay picks its color.
 */
public interface StopStatus {

    int getStationId();

    int getRouteId();

    boolean isRealTime();

    int getStopIndex();

    int getDelayMinutes();
}
