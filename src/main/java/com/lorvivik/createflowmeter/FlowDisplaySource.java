/*
 * Produces one line of text for a Create Display Link from a flow meter block entity, with the
 * reading chosen by the mode fixed at construction. On each refresh, a source block that is not a
 * meter gives an empty line and an invalid meter gives UNKNOWN. Otherwise the mode picks which
 * formatted value is shown.
 */
package com.lorvivik.createflowmeter;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Display Link source with switchable readout modes. */
public final class FlowDisplaySource extends SingleLineDisplaySource {
    public enum Mode { CURRENT, AVERAGE, PEAK, FLUID, DIRECTION, TOTAL, SUMMARY }
    private final Mode mode;

    public FlowDisplaySource(Mode mode) { this.mode = mode; }

    @Override
    protected MutableComponent provideLine(DisplayLinkContext c, DisplayTargetStats stats) {
        if (!(c.getSourceBlockEntity() instanceof FlowMeterBlockEntity be))
            return EMPTY_LINE;

        if (!be.isValid())
            return Component.literal("UNKNOWN");

        return Component.literal(switch (mode) {
            case CURRENT -> be.format(be.current());
            case AVERAGE -> be.format(be.average());
            case PEAK -> be.format(be.peak());
            case FLUID -> be.fluidName();
            case DIRECTION -> be.direction();
            // Divides the total by 1000 and keeps two decimals, so 2500 prints as "2.50 B".
            // Locale.ROOT keeps the decimal point the same under any system locale.
            case TOTAL -> String.format(Locale.ROOT, "%.2f B", be.total() / 1000.0);
            case SUMMARY -> be.fluidName() + " " + be.format(be.current()) + " " + be.direction();
        });
    }

    @Override protected boolean allowsLabeling(DisplayLinkContext c) { return true; }
    /**
     * The line is rebuilt every 20 ticks, which is once per second at the normal tick rate.
     */
    @Override public int getPassiveRefreshTicks() { return 20; }
}
