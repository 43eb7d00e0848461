package maps.model.delegates;

/**
 * A circle on the renderer's map; Circle holds it.
 */
public interface CircleDelegate {
}
