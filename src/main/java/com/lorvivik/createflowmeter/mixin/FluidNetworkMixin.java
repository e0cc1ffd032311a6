/*
 * Tracks fluid moving through a Create fluid network so that flow meters on its path can record
 * it. While the network is explored, the getFluidTransfer and get hooks collect meter block
 * entities by position and build a directed graph of complete outbound pipe flows, and changes to
 * either drop the cached routes. During tick, the provideHandler redirect records which target is
 * being served. The fill redirect then resolves and caches the path from the network start to that
 * target, reports each executed fill to meters on it, and flags meters whose route is ambiguous.
 * reset clears all of this state.
 */
package com.lorvivik.createflowmeter.mixin;

import com.lorvivik.createflowmeter.FlowMeterBlock;
import com.lorvivik.createflowmeter.FlowMeterBlockEntity;
import com.lorvivik.createflowmeter.FlowRouteGraph;
import com.simibubi.create.content.fluids.FlowSource;
import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.PipeConnection;
import com.simibubi.create.foundation.ICapabilityProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

@Mixin(value = FluidNetwork.class, remap = false)
public abstract class FluidNetworkMixin {
    @Shadow Level world;
    @Shadow BlockFace start;
    @Shadow List<Pair<BlockFace, FlowSource>> targets;

    /**
     * Known meters keyed by immutable position.
     */
    @Unique private Map<BlockPos, FlowMeterBlockEntity> cfm$meters;
    /**
     * Directed edges from a pipe to the neighbour that receives its outbound flow.
     */
    @Unique private FlowRouteGraph<BlockPos> cfm$graph;
    /**
     * Cached per target face: the meters on the path from start, each with the direction fluid
     * leaves it.
     */
    @Unique private Map<BlockFace, List<Pair<FlowMeterBlockEntity, Direction>>> cfm$routes;
    /**
     * Meters to flag as ambiguous for each target face, filled as a side effect of cfm$route.
     */
    @Unique private Map<BlockFace, Set<BlockPos>> cfm$ambiguousRoutes;
    /**
     * Target face of the current fill, set by cfm$target and read by cfm$fill in the same tick.
     */
    @Unique private BlockFace cfm$endpoint;

    @Unique
    private void cfm$init() {
        // The fields start null, so every hook that writes them calls this first; later calls
        // return early.
        if (cfm$meters != null)
            return;
        cfm$meters = new HashMap<>();
        cfm$graph = new FlowRouteGraph<>();
        cfm$routes = new HashMap<>();
        cfm$ambiguousRoutes = new HashMap<>();
    }

    @Unique
    private void cfm$clearRoutes() {
        cfm$routes.clear();
        cfm$ambiguousRoutes.clear();
    }

    @Inject(method = "reset", at = @At("RETURN"))
    private void cfm$reset(CallbackInfo ci) {
        cfm$init();
        cfm$meters.clear();
        cfm$graph.clear();
        cfm$clearRoutes();
        cfm$endpoint = null;
    }

    @Inject(method = "getFluidTransfer", at = @At("RETURN"))
    private void cfm$discover(BlockPos pos, CallbackInfoReturnable<FluidTransportBehaviour> cir) {
        cfm$init();
        if (cir.getReturnValue() != null
                && cir.getReturnValue().blockEntity instanceof FlowMeterBlockEntity be
                && cfm$meters.put(pos.immutable(), be) != be)
            cfm$clearRoutes();
    }

    @Inject(method = "get", at = @At("RETURN"))
    private void cfm$edge(BlockFace face, CallbackInfoReturnable<PipeConnection> cir) {
        PipeConnection pc = cir.getReturnValue();
        if (pc == null || !pc.hasFlow())
            return;
        // hasFlow was checked above, so the flow is expected here; orElseThrow throws if it is
        // absent.
        PipeConnection.Flow f = ((RestrictorPipeAccessor) pc).cfmRestrictor$flow().orElseThrow();
        // Only complete outbound flows become graph edges.
        if (!f.complete || f.inbound)
            return;
        BlockPos a = face.getPos();
        BlockPos b = face.getConnectedPos();
        if (!world.isLoaded(b))
            return;
        FluidTransportBehaviour next = FluidPropagator.getPipe(world, b);
        // The edge is added only if the neighbour is a pipe that can take flow from this face's
        // side.
        if (next == null || !next.canHaveFlowToward(world.getBlockState(b), face.getFace().getOpposite()))
            return;

        cfm$init();
        // When connect returns true, cached routes are dropped so the next fill recomputes them.
        if (cfm$graph.connect(a.immutable(), b.immutable()))
            cfm$clearRoutes();
    }

    // Remembers which target the handler belongs to, so the following fill can be attributed to a route.
    @Redirect(method = "tick", at = @At(
            value = "INVOKE",
            target = "Lcom/simibubi/create/content/fluids/FlowSource;provideHandler()Lcom/simibubi/create/foundation/ICapabilityProvider;"))
    private ICapabilityProvider<IFluidHandler> cfm$target(FlowSource source) {
        // Cleared on every call so a source missing from targets is never credited to the previous
        // target.
        cfm$endpoint = null;
        if (cfm$meters == null || cfm$meters.isEmpty())
            return source.provideHandler();

        for (Pair<BlockFace, FlowSource> target : targets) {
            if (target.getSecond() == source) {
                cfm$endpoint = target.getFirst();
                break;
            }
        }
        return source.provideHandler();
    }

    @Redirect(method = "tick", at = @At(
            value = "INVOKE",
            target = "Lnet/neoforged/neoforge/fluids/capability/IFluidHandler;fill(Lnet/neoforged/neoforge/fluids/FluidStack;Lnet/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction;)I"))
    private int cfm$fill(IFluidHandler handler, FluidStack fluid, IFluidHandler.FluidAction action) {
        int accepted = handler.fill(fluid, action);
        // Simulated fills, zero amounts and fills with no known target are passed through
        // uncounted.
        if (!action.execute() || accepted <= 0 || cfm$endpoint == null)
            return accepted;

        // Must run before the ambiguous lookup below, because computing a route is what fills that
        // map for this endpoint.
        List<Pair<FlowMeterBlockEntity, Direction>> route = cfm$routes.computeIfAbsent(cfm$endpoint, this::cfm$route);
        for (BlockPos pos : cfm$ambiguousRoutes.getOrDefault(cfm$endpoint, Set.of())) {
            if (world.isLoaded(pos) && world.getBlockEntity(pos) instanceof FlowMeterBlockEntity meter)
                meter.ambiguous();
        }

        for (int i = 0; i < route.size(); i++) {
            Pair<FlowMeterBlockEntity, Direction> entry = route.get(i);
            FlowMeterBlockEntity meter = entry.getFirst();
            // A cached meter may have been removed or unloaded since the route was built.
            if (meter.isRemoved() || meter.isChunkUnloaded()) {
                // The cached meter is stale; pick up the block entity now at its position, if any.
                BlockPos pos = meter.getBlockPos();
                if (!world.isLoaded(pos) || !(world.getBlockEntity(pos) instanceof FlowMeterBlockEntity replacement))
                    continue;
                meter = replacement;
                cfm$meters.put(pos.immutable(), replacement);
                route.set(i, Pair.of(replacement, entry.getSecond()));
            }

            // Counted only along the meter's axis: a meter on the X axis records EAST or WEST but
            // skips UP.
            if (meter.getBlockState().getValue(FlowMeterBlock.AXIS) == entry.getSecond().getAxis())
                meter.observe(accepted, fluid, entry.getSecond());
        }
        return accepted;
    }

    @Unique
    private List<Pair<FlowMeterBlockEntity, Direction>> cfm$route(BlockFace endpoint) {
        List<Pair<FlowMeterBlockEntity, Direction>> route = new ArrayList<>();
        Optional<FlowRouteGraph.Route<BlockPos>> result = cfm$graph.route(start.getPos(), endpoint.getPos());
        if (result.isEmpty()) {
            // With no path, every known meter is flagged for this endpoint and nothing is counted.
            cfm$ambiguousRoutes.put(endpoint, Set.copyOf(cfm$meters.keySet()));
            return route;
        }

        FlowRouteGraph.Route<BlockPos> resolved = result.get();
        Set<BlockPos> ambiguous = new HashSet<>(resolved.ambiguous());
        ambiguous.retainAll(cfm$meters.keySet());
        cfm$ambiguousRoutes.put(endpoint, ambiguous);

        List<BlockPos> path = resolved.path();
        for (int i = 0; i < path.size(); i++) {
            BlockPos pos = path.get(i);
            FlowMeterBlockEntity meter = cfm$meters.get(pos);
            // Ambiguous meters are flagged instead of counted.
            if (meter == null || resolved.ambiguous().contains(pos))
                continue;

            Direction out = endpoint.getFace();
            // The outgoing direction is the step to the next path position, e.g. (0,0,0) to
            // (1,0,0) gives delta (1,0,0), which is EAST; the last position uses the endpoint
            // face.
            if (i + 1 < path.size()) {
                BlockPos delta = path.get(i + 1).subtract(pos);
                out = Direction.fromDelta(delta.getX(), delta.getY(), delta.getZ());
            }
            // fromDelta yields null for a step that is not one block along one axis, and such
            // meters are skipped.
            if (out != null)
                route.add(Pair.of(meter, out));
        }
        return route;
    }
}
