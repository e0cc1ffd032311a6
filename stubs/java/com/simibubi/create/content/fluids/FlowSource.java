// Stand-in for Create's FlowSource.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.ICapabilityProvider;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Looks the handler up anew on each call; Create's FlowSource is abstract, with a subclass per
 * kind of source.
 */
public class FlowSource {
    private final ICapabilityProvider<IFluidHandler> provider;

    public FlowSource(Level level, BlockFace location) {
        provider = () -> level.getCapability(Capabilities.FluidHandler.BLOCK, location.getConnectedPos(), location.getOppositeFace());
    }

    public ICapabilityProvider<IFluidHandler> provideHandler() { return provider; }
}
