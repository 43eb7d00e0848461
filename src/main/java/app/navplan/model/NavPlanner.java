/*
 * Holds only the Host contract, and the private constructor stops instances. Screens reach the
 * shared settings and results by casting their activity to Host.
 */
package app.navplan.model;

import app.smart.DirectionsTask;

/**
 * The route planner's state shared by its screens: the activity that hosts them implements Host
 * and keeps one NavSettings and the last DirectionsTask for all of them.
 */
public final class NavPlanner {

    private NavPlanner() {
    }

    public interface Host {
        NavSettings getSettings();

        DirectionsTask getResults();

        void setResults(DirectionsTask results);
    }
}
