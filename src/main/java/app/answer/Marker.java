package app.answer;

/**
 * Declares no methods.
 */
public interface Marker {
}
