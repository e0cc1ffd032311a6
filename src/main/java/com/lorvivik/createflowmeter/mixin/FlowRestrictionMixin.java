/*
 * Hooks Create's FluidNetwork so that, while it explores pipes, it builds a parent map from each
 * reached pipe back toward the network's start, plus the set of restrictor positions; reset clears
 * both. Each tick drops the per-tick cache. The redirected target capability lookup then wraps
 * fluid handlers whose route from start passes restrictors, so fills are capped by every
 * restrictor on that route. Discovery has to run through get and getFluidTransfer before the
 * tick's redirect can find any valves; until then fluid handlers pass through unwrapped.
 */
package com.lorvivik.createflowmeter.mixin;

import com.lorvivik.createflowmeter.FlowRestrictorBlockEntity;
import com.lorvivik.createflowmeter.RestrictionSimulation;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.foundation.ICapabilityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Discovers restrictors in this network and wraps target endpoints so their fills are limited by them. */
@Mixin(value = FluidNetwork.class, remap = false)
public abstract class FlowRestrictionMixin {
    @Shadow Level world;
    @Shadow BlockFace start;
    @Shadow List<Pair<BlockFace, FlowSource>> targets;
    /**
     * Pipe position to the face it was first reached from, so following parents from a target
     * walks back to start.
     */
    @Unique private Map<BlockPos, BlockFace> cfmRestrictor$parents;
    @Unique private Set<BlockPos> cfmRestrictor$valves;
    /**
     * Set when a position is reached from two different faces, as with loops or parallel paths;
     * only reset clears it.
     */
    @Unique private boolean cfmRestrictor$ambiguous;
    /**
     * Identity-keyed per tick, so each provider is wrapped at most once per tick and all wrappers
     * share one simulation.
     */
    @Unique private Map<ICapabilityProvider<?>, IFluidHandler> cfmRestrictor$wrapped;
    @Unique private RestrictionSimulation<FlowRestrictorBlockEntity> cfmRestrictor$simulation;

    @Unique
    private void cfmRestrictor$init() {
        // Injected fields start null, so whichever hook runs first creates the collections; both
        // are made together, hence checking one.
        if (cfmRestrictor$parents == null) {
            cfmRestrictor$parents = new HashMap<>();
            cfmRestrictor$valves = new HashSet<>();
        }
    }

    @Inject(method = "reset", at = @At("RETURN"))
    private void cfmRestrictor$reset(CallbackInfo ci) {
        cfmRestrictor$init();
        cfmRestrictor$parents.clear();
        cfmRestrictor$valves.clear();
        cfmRestrictor$ambiguous = false;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void cfmRestrictor$begin(CallbackInfo ci) {
        cfmRestrictor$init();
        // Dropping these each tick makes wrappers rebuild with the current route and start a fresh
        // simulation.
        cfmRestrictor$wrapped = null;
        cfmRestrictor$simulation = null;
    }

    @Inject(method = "getFluidTransfer", at = @At("RETURN"))
    private void cfmRestrictor$discover(BlockPos pos, CallbackInfoReturnable<FluidTransportBehaviour> cir) {
        cfmRestrictor$init();
        if (cir.getReturnValue() != null && cir.getReturnValue().blockEntity instanceof FlowRestrictorBlockEntity) {
            cfmRestrictor$valves.add(pos.immutable());
        }
    }

    @Inject(method = "get", at = @At("RETURN"))
    private void cfmRestrictor$edge(BlockFace face, CallbackInfoReturnable<PipeConnection> cir) {
        PipeConnection connection = cir.getReturnValue();
        if (connection == null) {
            return;
        }
        PipeConnection.Flow flow = ((RestrictorPipeAccessor) connection).cfmRestrictor$flow().orElse(null);
        // Only completed outbound flows into a loaded neighbour extend the tree; anything else
        // leaves the parent map as is.
        if (flow == null || !flow.complete || flow.inbound || !world.isLoaded(face.getConnectedPos())) {
            return;
        }
        FluidTransportBehaviour pipe = FluidPropagator.getPipe(world, face.getConnectedPos());
        if (pipe == null || !pipe.canHaveFlowToward(world.getBlockState(face.getConnectedPos()), face.getFace().getOpposite())) {
            return;
        }
        cfmRestrictor$init();
        // The start is the root and never gets a parent, so route walks end there.
        if (face.getConnectedPos().equals(start.getPos())) {
            return;
        }
        // The first face recorded wins; seeing the same face again is harmless, while a different
        // one marks the network ambiguous.
        BlockFace previous = cfmRestrictor$parents.putIfAbsent(face.getConnectedPos().immutable(), face);
        if (previous != null && !previous.equals(face)) {
            cfmRestrictor$ambiguous = true;
        }
    }

    @Unique
    private List<FlowRestrictorBlockEntity> cfmRestrictor$route(ICapabilityProvider<?> provider) {
        // Finds the target whose flow source hands out this exact provider. With no match the
        // endpoint stays null, the walk never runs and the route falls back to all valves.
        BlockPos endpoint = null;
        for (Pair<BlockFace, FlowSource> target : targets) {
            if (target.getSecond() != null && target.getSecond().provideHandler() == provider) {
                endpoint = target.getFirst().getPos();
                break;
            }
        }
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
        HashSet<BlockPos> seen = new HashSet<>();
        BlockPos current = endpoint;
        boolean complete = false;
        // The seen set stops the walk on a cycle in the parent map. Example: target E with parent
        // valve V, and V's parent the start, yields just V and counts as complete.
        while (current != null && seen.add(current)) {
            if (cfmRestrictor$valves.contains(current)) {
                positions.add(current);
            }
            if (current.equals(start.getPos())) {
                complete = true;
                break;
            }
            BlockFace parent = cfmRestrictor$parents.get(current);
            current = parent == null ? null : parent.getPos();
        }
        // An incomplete path cannot be trusted; every discovered restrictor remains authoritative.
        if (!complete || cfmRestrictor$ambiguous) {
            positions.addAll(cfmRestrictor$valves);
        }
        ArrayList<FlowRestrictorBlockEntity> result = new ArrayList<>();
        for (BlockPos pos : positions) {
            // Positions that are unloaded or no longer hold a restrictor are dropped.
            if (world.isLoaded(pos) && world.getBlockEntity(pos) instanceof FlowRestrictorBlockEntity valve) {
                result.add(valve);
            }
        }
        // Returns an unmodifiable copy that the wrapper keeps for the rest of the tick.
        return List.copyOf(result);
    }

    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/foundation/ICapabilityProvider;getCapability()Ljava/lang/Object;", ordinal = 1))
    private Object cfmRestrictor$targetCapability(ICapabilityProvider<?> provider) {
        Object raw = provider.getCapability();
        // Non-fluid capabilities, and networks with no restrictors, pass through untouched without
        // creating the cache.
        if (!(raw instanceof IFluidHandler handler) || cfmRestrictor$valves.isEmpty()) {
            return raw;
        }
        if (cfmRestrictor$wrapped == null) {
            cfmRestrictor$wrapped = new IdentityHashMap<>();
            cfmRestrictor$simulation = new RestrictionSimulation<>();
        }
        // An empty route caches the original handler, so later lookups this tick also skip
        // wrapping.
        return cfmRestrictor$wrapped.computeIfAbsent(provider, key -> {
            List<FlowRestrictorBlockEntity> route = cfmRestrictor$route(provider);
            if (route.isEmpty()) {
                return handler;
            }
            // Every method but fill delegates straight to the wrapped handler.
            return new IFluidHandler() {
                @Override
                public int getTanks() {
                    return handler.getTanks();
                }

                @Override
                public FluidStack getFluidInTank(int tank) {
                    return handler.getFluidInTank(tank);
                }

                @Override
                public int getTankCapacity(int tank) {
                    return handler.getTankCapacity(tank);
                }

                @Override
                public boolean isFluidValid(int tank, FluidStack fluid) {
                    return handler.isFluidValid(tank, fluid);
                }

                @Override
                public FluidStack drain(FluidStack fluid, FluidAction action) {
                    return handler.drain(fluid, action);
                }

                @Override
                public FluidStack drain(int amount, FluidAction action) {
                    return handler.drain(amount, action);
                }

                @Override
                public int fill(FluidStack fluid, FluidAction action) {
                    // Any removed or unloaded valve on the route blocks the whole fill.
                    for (FlowRestrictorBlockEntity valve : route) {
                        if (valve.isRemoved() || valve.isChunkUnloaded()) {
                            return 0;
                        }
                    }
                    int allowed = fluid.getAmount();
                    // Simulated fills go through the shared simulation, asking each valve for its
                    // full allowance. Real fills chain the minimum: with 1000 requested, valve A
                    // allows 400, valve B asked for 400 allows 250, so 250 is offered.
                    if (action.simulate()) {
                        allowed = cfmRestrictor$simulation.allowance(this, route, allowed, valve -> valve.allowance(Integer.MAX_VALUE));
                    } else {
                        for (FlowRestrictorBlockEntity valve : route) {
                            allowed = Math.min(allowed, valve.allowance(allowed));
                        }
                    }
                    // The handler is not called at all when nothing is allowed.
                    int accepted = allowed <= 0 ? 0 : handler.fill(fluid.copyWithAmount(allowed), action);
                    // Simulated acceptance is recorded in the simulation only. A real fill reports
                    // the accepted amount to each valve, and passes on the transferred fluid only
                    // when that amount is positive.
                    if (action.simulate()) {
                        cfmRestrictor$simulation.accepted(this, route, accepted);
                    } else {
                        for (FlowRestrictorBlockEntity valve : route) {
                            valve.accepted(accepted);
                            if (accepted > 0) {
                                valve.transferredFluid(fluid.copyWithAmount(accepted));
                            }
                        }
                    }
                    return accepted;
                }
            };
        });
    }
}
