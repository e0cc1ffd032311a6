/*
 * Caps how much may pass within one game tick. allowance resets the used count whenever the tick
 * changes and returns what remains of the capacity, and accepted adds to it, saturating at
 * Integer.MAX_VALUE. For example, with capacity 500 and 300 used, an offer of 400 gets 200.
 */
package com.lorvivik.createflowmeter;

public final class TransferBudget {
    private long tick = Long.MIN_VALUE;
    private int used;

    public int allowance(long now, int capacity, int offered) {
        if (now != tick) {
        	tick = now;
        	used = 0;
        }
        // The result never goes below zero, even with a negative capacity or an over-used budget.
        return Math.max(0, Math.min(offered, capacity - used));
    }

    public void accepted(int amount) {
        if (amount > 0) used = (int) Math.min(Integer.MAX_VALUE, (long) used + amount);
    }
}
