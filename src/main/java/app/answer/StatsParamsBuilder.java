/*
 * Builds a new HashMap of up to five fixed keys for an ad event, skipping null values; an empty
 * string is still put.
 */
package app.answer;

import java.util.HashMap;
import java.util.Map;

/** The parameters of an ad event; the values left null are not sent. */
public class StatsParamsBuilder {
    public static Map<String, String> build(String slotId, String source, String origin, String dialogType, String extra) {
        Map<String, String> params = new HashMap<>();
        put(params, "slot_id", slotId);
        put(params, "source", source);
        put(params, "origin", origin);
        put(params, "dialogType", dialogType);
        put(params, "extra", extra);
        return params;
    }

    /**
     * Only null is dropped, so a caller leaves a parameter out by passing null.
     */
    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
