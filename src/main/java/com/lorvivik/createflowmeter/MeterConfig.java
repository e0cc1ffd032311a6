/*
 * Builds the NeoForge config spec in a static initialiser. Each value handle is created as it is
 * defined and the spec is built last, so all four fields are set once the class has loaded. The
 * spec limits values to 1 to 60 seconds, 2 to 40 ticks, and 0 to 1e9 mB/s.
 */
package com.lorvivik.createflowmeter;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class MeterConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue AVERAGE_SECONDS;
    public static final ModConfigSpec.IntValue SYNC_TICKS;
    public static final ModConfigSpec.DoubleValue COMPARATOR_SCALE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        AVERAGE_SECONDS = b.comment("Rolling average window in game seconds. Rates assume 20 TPS.").defineInRange("averageSeconds", 5, 1, 60);
        SYNC_TICKS = b.comment("Client readout and needle synchronization interval.").defineInRange("syncTicks", 5, 2, 40);
        COMPARATOR_SCALE = b.comment("mB/s corresponding to comparator strength 15 and a full gauge. Zero disables comparator output.").defineInRange("comparatorFullScale", 3000.0, 0, 1e9);
        SPEC = b.build();
    }
}
