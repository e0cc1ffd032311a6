/*
 * Gives a smart block entity the fluid transport of Create's straight pipes, changed only in
 * initialize. The tick is scheduled for whichever block the owning entity's state holds at that
 * moment.
 */
package com.lorvivik.createflowmeter;

import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.world.level.Level;
import net.minecraft.world.ticks.TickPriority;

public final class InlinePipeTransportBehaviour extends StraightPipeBlockEntity.StraightPipeFluidTransportBehaviour {

    public InlinePipeTransportBehaviour(SmartBlockEntity blockEntity) { super(blockEntity); }

    // on the server, schedule a block tick for the owning block one tick after initialization
    @Override
    public void initialize() {
        super.initialize();
        Level level = getWorld();
        if (!level.isClientSide) {
            // HIGH priority places this tick ahead of normal-priority ticks due in the same game
            // tick.
            level.scheduleTick(getPos(), blockEntity.getBlockState().getBlock(), 1, TickPriority.HIGH);
        }
    }
}
