package com.lorvivik.createflowmeter;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Tracks how much capacity each route key has used, summed across outputs, with the outputs
 * compared by identity.
 */
public final class RestrictionSimulation<K> {
    private final Map<K, Integer> used = new HashMap<>();
    private final Map<Object, Integer> offers = new IdentityHashMap<>();

    // Returns the largest amount this output may pass along the route. The amount previously recorded for the same
    // output is not counted against the remaining capacity.
    public int allowance(Object output, List<K> route, int offered, ToIntFunction<K> maximum) {
        int existing = offers.getOrDefault(output, 0);
        int allowed = offered;
        for (K key : route) {
            // This output's own earlier amount is added back. For example, with a maximum of 100
            // and 80 used, of which 30 is this output's, it may pass 50.
            allowed = Math.min(allowed, Math.max(0, maximum.applyAsInt(key) - used.getOrDefault(key, 0) + existing));
        }
        return Math.max(0, allowed);
    }

    // Records the accepted amount for this output and applies the change from its previous amount to every key on
    // the route.
    public void accepted(Object output, List<K> route, int accepted) {
        // The delta can be negative, which releases capacity along the route.
        int delta = accepted - offers.getOrDefault(output, 0);
        offers.put(output, accepted);

        for (K key : route) used.merge(key, delta, Integer::sum);
    }
}
