/*
 * Exposes PipeConnection's private flow field so the fluid network hook can read a connection's
 * flow state.
 */
package com.lorvivik.createflowmeter.mixin;

import com.simibubi.create.content.fluids.PipeConnection;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = PipeConnection.class, remap = false)
public interface RestrictorPipeAccessor {
    @Accessor("flow")
    Optional<PipeConnection.Flow> cfmRestrictor$flow();
}
