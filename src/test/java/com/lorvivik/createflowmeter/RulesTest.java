/*
 * Unit checks of the pure helpers: sample windows, route finding, shared restriction capacity and
 * the per-tick transfer budget.
 */
package com.lorvivik.createflowmeter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void samplesCountTheWindowReuseSlotsAndSignTheirSum() {
        FlowSamples samples = new FlowSamples(4);
        samples.add(10, 30, 1);
        samples.add(10, 10, -1);
        // Tick 10 holds 30 and 10 mB; over a one-tick window that is 40 × 20 = 800 mB/s, or 400
        // signed, from 30 − 10 = 20.
        assertEquals(800, samples.rate(11, 1, false));
        assertEquals(400, samples.rate(11, 1, true));
        assertEquals(0, samples.rate(12, 1, false));
        samples.add(14, 5, 1);
        // The window from tick 15 covers ticks 11 to 14, so only the 5 mB counts: 5 × 20 / 4 = 25.
        assertEquals(25, samples.rate(15, 4, false));
        samples.clear();
        assertEquals(0, samples.rate(15, 4, false));
    }

    @Test
    void routeIsShortestAndMarksOnlyLoopsAmbiguous() {
        FlowRouteGraph<Integer> graph = new FlowRouteGraph<>();
        for (int[] e : new int[][] {{1, 2}, {2, 3}, {3, 4}, {4, 2}, {4, 5}}) graph.connect(e[0], e[1]);
        var route = graph.route(1, 5).orElseThrow();
        assertEquals(List.of(1, 2, 4, 5), route.path());
        // Nodes 2, 3 and 4 form a cycle and are all ambiguous; the shortest route skips 3.
        assertEquals(Set.of(2, 3, 4), route.ambiguous());
        assertTrue(graph.route(1, 9).isEmpty());
    }

    @Test
    void simulationCountsAnOffersOnceAndSharesAKeysCapacity() {
        RestrictionSimulation<String> simulation = new RestrictionSimulation<>();
        Object first = new Object(), second = new Object();
        simulation.accepted(first, List.of("valve"), 30);
        assertEquals(50, simulation.allowance(first, List.of("valve"), 60, k -> 50));
        // first's own 30 does not count against it; second gets 50 − 30 = 20, and once first's new
        // 10 replaces its 30, 50 − 10 = 40.
        assertEquals(20, simulation.allowance(second, List.of("valve"), 60, k -> 50));
        simulation.accepted(first, List.of("valve"), 10);
        assertEquals(40, simulation.allowance(second, List.of("valve"), 60, k -> 50));
    }

    @Test
    void budgetResetsEachTickAndIsNeverNegative() {
        TransferBudget budget = new TransferBudget();
        assertEquals(30, budget.allowance(1, 50, 30));
        budget.accepted(40);
        assertEquals(10, budget.allowance(1, 50, 30));
        budget.accepted(40);
        // Allowance is the smaller of 30 and 50 minus this tick's accepted amount: 10 after 40, 0
        // rather than negative after 80, and 30 again on tick 2.
        assertEquals(0, budget.allowance(1, 50, 30));
        assertEquals(30, budget.allowance(2, 50, 30));
    }
}
