/*
 * Stores per-tick fluid amounts in a ring indexed by tick modulo capacity. Each slot is tagged
 * with its tick, so a slot left over from an earlier lap is ignored. add accumulates plain and
 * direction-weighted amounts for a tick. rate sums the ticks just before the given one and scales
 * the total to a per-second figure at 20 ticks per second.
 */
package com.lorvivik.createflowmeter;

import java.util.Arrays;

public final class FlowSamples {
    private final long[] ticks, amounts, signed;

    public FlowSamples(int capacity) {
    	ticks = new long[capacity];
    	amounts = new long[capacity];
    	signed = new long[capacity];
        // Long.MIN_VALUE marks a slot as empty.
        Arrays.fill(ticks, Long.MIN_VALUE);
    }

    public void add(long tick, int amount, int direction) {
        if (amount <= 0) return;
        // floorMod keeps negative ticks inside the array.
        int slot = Math.floorMod(tick, ticks.length);
        if (ticks[slot] != tick) {
        	ticks[slot] = tick;
        	amounts[slot] = 0;
        	signed[slot] = 0;
        }
        amounts[slot] += amount;
        signed[slot] += (long) amount * direction;
    }

    public double rate(long tick, int window, boolean signedSum) {
    	long value = 0;
        int count = Math.min(window, ticks.length);
        // Starting at tick - 1 leaves out the current tick, which may still be filling. Ticks with
        // no sample count as zero.
        for (int i = 1; i <= count; i++) {
            long sample = tick - i;
            int slot = Math.floorMod(sample, ticks.length);
            if (ticks[slot] == sample) value += signedSum ? signed[slot] : amounts[slot];
        }
        // With 500 in each of the last 20 ticks and a window of 20, the sum is 10000 and the
        // result is 10000 × 20 / 20 = 10000 per second. A window of zero gives NaN.
        return value * 20.0 / count;
    }

    /**
     * add zeroes a slot's amounts whenever its tick tag differs, so resetting the tags alone
     * empties the buffer.
     */
    public void clear() { Arrays.fill(ticks, Long.MIN_VALUE); }
}
