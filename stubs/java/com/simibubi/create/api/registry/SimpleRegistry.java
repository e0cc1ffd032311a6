// Stand-in for Create's SimpleRegistry.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SimpleRegistry {
    public static final class Multi<K, V> {
        private final Map<K, List<V>> values = new HashMap<>();

        public void add(K key, V value) { values.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
        public List<V> get(K key) { return List.copyOf(values.getOrDefault(key, List.of())); }
    }
}
