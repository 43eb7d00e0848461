/*
 * Wraps a one-letter travel direction code and derives a mode, an icon and toggled or normalized
 * codes from it. The constructor normalizes input to "O", "V" or "R" and sets the mode; later
 * calls read those two fields. Icons are read once from system properties, and the reversed flag
 * only changes which icon getIcon picks.
 */
package app.main;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class Direction {
    private static final String TAG = "Direction";

    /**
     * Set only by the constructor: 1 for "R" (round trip), 2 for "O" and "V".
     */
    private int mode;
    private String direction;
    /**
     * Affects only icon choice; equals and hashCode ignore it.
     */
    private boolean reversed;

    /**
     * Shared by all instances; a property that is absent leaves its field null, so getIcon can
     * return null.
     */
    private static Drawable pontAIcon;
    private static Drawable toIcon;
    private static Drawable roundIcon;
    private static Drawable pontFromToIcon;
    private static Drawable pontToFromIcon;

    public Direction(String d, boolean reversed) {
        this.reversed = reversed;
        // Null or empty input falls back to "O", which the switch then accepts as mode 2.
        if (d == null || d.isEmpty())
            direction = "O";
        else
            direction = d;
        // Matching uses the trimmed text, and the trimmed code is what gets stored.
        switch (direction.trim()) {
            case "O":
            case "V":
                mode = 2;
                direction = direction.trim();
                break;
            case "R":
                mode = 1;
                direction = direction.trim();
                break;
            // Any other code, e.g. "X", is logged and coerced to "V" in mode 2.
            default:
                Log.e(TAG, String.format("Unknown direction:%s", d));
                mode = 2;
                direction = "V";
        }
    }

    static {
        pontAIcon = (Drawable) System.getProperties().get("direction-pont_a-icon");
        toIcon = (Drawable) System.getProperties().get("direction-to-icon");
        roundIcon = (Drawable) System.getProperties().get("direction-round-icon");
        pontFromToIcon = (Drawable) System.getProperties().get("direction-pont_from_to-icon");
        pontToFromIcon = (Drawable) System.getProperties().get("direction-pont_to_from-icon");
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Example: new Direction(" V ", true) stores "V", so this returns pontFromToIcon; after
     * toggleDirection it is "O" and returns pontToFromIcon.
     */
    public Drawable getIcon() {
        if (direction == null)
            return pontAIcon;
        switch (direction) {
            case "O":
                return reversed ? pontToFromIcon : toIcon;
            case "R":
                return roundIcon;
            case "V":
                return reversed ? pontFromToIcon : pontAIcon;
        }
        Log.e(TAG, String.format("Unknown direction:%s", direction));
        return roundIcon;
    }

    /**
     * Get normalized direction, no more return direction or round trip
     *
     * @return the normalized direction
     */
    public String getNormalizedDirection() {
        // A round trip normalizes to "O", e.g. "R" gives "O", while "V" stays "V".
        if (mode <= 1)
            return "O";
        return direction;
    }

    /**
     * Check direction is in round mode
     *
     * @return true if direction is in round mode
     */
    public boolean isRoundMode() {
        return (mode == 1) ? true : false;
    }

    /**
     * Change from normal direction to return direction, or vice versa
     *
     * @return the changed direction
     */
    public String toggleDirection() {
        // Round mode cannot be toggled: it returns "R" and leaves the state as it is; otherwise
        // "O" and "V" swap in place.
        if (mode <= 1) {
            return "R";
        }
        switch (direction) {
            case "O":
                direction = "V";
                break;
            case "V":
                direction = "O";
                break;
        }
        return direction;
    }

    /**
     * Two instances that differ only in reversed compare equal, matching hashCode, which also uses
     * only direction and mode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Direction other = (Direction) obj;
        if (direction == null) {
            if (other.direction != null)
                return false;
        } else if (!direction.equals(other.direction))
            return false;
        if (mode != other.mode)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((direction == null) ? 0 : direction.hashCode());
        result = prime * result + mode;
        return result;
    }
}
