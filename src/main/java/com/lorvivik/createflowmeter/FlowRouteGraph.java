/*
 * Keeps an undirected graph of arbitrary nodes and answers shortest-route queries between two of
 * them. connect stores each edge in both directions and drops the cached grouping of nodes into
 * bridge-free components. route finds a path and, when the cache is empty, rebuilds that grouping
 * with findComponents to flag nodes on the path. Nodes key hash maps and sets, so they need
 * consistent equals and hashCode.
 */
package com.lorvivik.createflowmeter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class FlowRouteGraph<N> {
    /**
     * path runs from source to target inclusive. ambiguous holds every node of each multi-node
     * bridge-free group that the path passes through.
     */
    public record Route<N>(List<N> path, Set<N> ambiguous) {
    }

    private final Map<N, Set<N>> neighbors = new HashMap<>();
    /**
     * Null means the grouping must be recomputed before use.
     */
    private Map<N, Set<N>> components;

    public boolean connect(N left, N right) {
        // Self-loops and duplicate edges return false and keep the cache. Checking left's set is
        // enough because edges are always stored in both directions.
        if (left.equals(right) || !neighbors.computeIfAbsent(left, value -> new HashSet<>()).add(right)) return false;
        neighbors.computeIfAbsent(right, value -> new HashSet<>()).add(left);
        components = null;
        return true;
    }

    public void clear() {
        neighbors.clear();
        components = null;
    }

    // Shortest path by breadth-first search; nodes of every cyclic component the path touches are reported as ambiguous
    public Optional<Route<N>> route(N source, N target) {
        Map<N, N> parent = new HashMap<>();
        ArrayDeque<N> queue = new ArrayDeque<>();
        Set<N> seen = new HashSet<>();
        seen.add(source);
        queue.add(source);
        // The search stops once the target is discovered. If source equals target, it never runs
        // and the path is just [source].
        while (!queue.isEmpty() && !seen.contains(target)) {
            N node = queue.remove();
            for (N next : neighbors.getOrDefault(node, Set.of())) if (seen.add(next)) {
                parent.put(next, node);
                queue.add(next);
            }
        }

        if (!seen.contains(target)) return Optional.empty();
        List<N> path = new ArrayList<>();
        // The source never gets a parent, so the walk ends there. With edges A-B and B-C, the walk
        // from C yields C, B, A, which the reverse turns into A, B, C.
        for (N node = target; node != null; node = parent.get(node)) path.add(node);
        Collections.reverse(path);
        if (components == null) findComponents();
        Set<N> ambiguous = new HashSet<>();
        // Nodes of one group share a single set instance, so an identity set adds each group once
        // without hashing whole sets.
        Set<Set<N>> checked = Collections.newSetFromMap(new IdentityHashMap<>());
        for (N node : path) {
            // A node with no edges has no entry, for example a lone source routed to itself.
            Set<N> component = components.get(node);
            // For a triangle A-B-C with a tail C-D, the route A to D adds {A, B, C}, while {D} has
            // size 1 and is skipped.
            if (component != null && component.size() > 1 && checked.add(component)) ambiguous.addAll(component);
        }

        return Optional.of(new Route<>(List.copyOf(path), Set.copyOf(ambiguous)));
    }

    // Finds bridges with an iterative depth-first search, then groups nodes connected without crossing a bridge
    private void findComponents() {
        Map<N, Integer> discovered = new HashMap<>(), low = new HashMap<>();
        Set<Set<N>> bridges = new HashSet<>();
        int clock = 0;

        for (N start : neighbors.keySet()) {
            if (discovered.containsKey(start)) {
                continue;
            }

            discovered.put(start, clock);
            low.put(start, clock++);
            ArrayDeque<Frame<N>> stack = new ArrayDeque<>();
            // start is a key of neighbors, so its set exists.
            stack.push(new Frame<>(start, null, neighbors.get(start).iterator()));
            while (!stack.isEmpty()) {
                Frame<N> frame = stack.peek();
                if (frame.neighbors().hasNext()) {
                    N next = frame.neighbors().next();
                    // Skips the tree edge back to the parent so it is not taken as a back edge.
                    if (Objects.equals(next, frame.parent())) {
                        continue;
                    }

                    if (discovered.containsKey(next)) {
                        // A back edge lowers this node's low value to the discovery time of the
                        // node it reaches.
                        low.put(frame.node(), Math.min(low.get(frame.node()), discovered.get(next)));
                        continue;
                    }

                    discovered.put(next, clock);
                    low.put(next, clock++);
                    stack.push(new Frame<>(next, frame.node(), neighbors.get(next).iterator()));
                    continue;
                }

                stack.pop();
                if (frame.parent() != null) {
                    // If the child's subtree cannot reach the parent or anything earlier without
                    // this edge, the edge is a bridge. On the path A-B-C, C has low 2, which is
                    // greater than B's discovery time 1, so B-C is a bridge.
                    if (low.get(frame.node()) > discovered.get(frame.parent())) {
                        // A two-element set stores the edge unordered, so it matches either
                        // direction later.
                        bridges.add(Set.of(frame.node(), frame.parent()));
                    }

                    // Passes the child's low value up so ancestors see back edges found deeper in
                    // the subtree.
                    low.put(frame.parent(), Math.min(low.get(frame.parent()), low.get(frame.node())));
                }
            }
        }

        components = new HashMap<>();
        // Groups nodes by breadth-first search that never crosses a bridge. Each node is mapped to
        // exactly one shared set.
        for (N start : neighbors.keySet()) if (!components.containsKey(start)) {
            Set<N> component = new HashSet<>();
            ArrayDeque<N> queue = new ArrayDeque<>();
            queue.add(start);
            // Mapping the start before the search keeps it from being enqueued again by its
            // neighbours.
            components.put(start, component);
            while (!queue.isEmpty()) {
                N node = queue.remove();
                component.add(node);
                for (N next : neighbors.get(node)) if (!components.containsKey(next) && !bridges.contains(Set.of(node, next))) {
                    components.put(next, component);
                    queue.add(next);
                }
            }
        }
    }

    private record Frame<N>(N node, N parent, Iterator<N> neighbors) {
    }
}
