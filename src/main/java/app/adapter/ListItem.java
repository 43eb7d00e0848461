/*
 * Read-only departure that the adapters bind: the source id picks the stop, the title and name
 * fill the row and decide collapsing, and the timestamp gives the minutes left.
 */
package app.adapter;

import java.util.Date;

import app.main.VehicleType;

/**
 * One departure row of the live and local departure lists.
 */
public interface ListItem {

    Integer getId();

    /**
     * The stop the departure belongs to.
     */
    Integer getSourceId();

    /**
     * The key the row is looked up or grouped by (the run of a local departure).
     */
    Integer getGroupKey();

    /**
     * The line name.
     */
    String getTitle();

    /**
     * The route or direction.
     */
    String getName();

    int getDelay();

    Date getTimestamp();

    VehicleType getInfo();
}
