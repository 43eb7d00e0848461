package maps.model.delegates;

/**
 * A polyline on the renderer's map; Polyline holds it.
 */
public interface PolylineDelegate {
}
