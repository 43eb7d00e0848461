/*
 * Exposes the column list for querying route rows, holding only _id.
 */
package route;

/**
 * A row of v_vonal_nyomvonal (a line's route); only its key is known.
 */
public class Route {
    public static final String[] COLUMNS = {"_id"};
}
