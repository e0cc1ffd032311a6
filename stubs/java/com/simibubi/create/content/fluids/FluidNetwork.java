// Stand-in for Create's FluidNetwork.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.ICapabilityProvider;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public class FluidNetwork {
    /**
     * Each tick moves at most this fixed amount, split evenly over all targets, whereas in Create
     * the flow rate follows the pumps' pressure.
     */
    private static final int TRANSFER_SPEED = 100;
    Level world;
    BlockFace start;
    Supplier<ICapabilityProvider<IFluidHandler>> sourceSupplier;
    List<Pair<BlockFace, FlowSource>> targets = new ArrayList<>();
    private final Set<BlockPos> visited = new HashSet<>();
    private boolean searched;

    public FluidNetwork(Level world, BlockFace start, Supplier<ICapabilityProvider<IFluidHandler>> sourceSupplier) {
        this.world = world;
        this.start = start;
        this.sourceSupplier = sourceSupplier;
    }

    public void reset() {
        targets.clear();
        visited.clear();
        searched = false;
    }

    FluidTransportBehaviour getFluidTransfer(BlockPos pos) { return FluidPropagator.getPipe(world, pos); }

    PipeConnection get(BlockFace location) {
        FluidTransportBehaviour pipe = getFluidTransfer(location.getPos());
        return pipe == null ? null : pipe.getConnection(location.getFace());
    }

    private void search() {
        reset();
        searched = true;
        Map<BlockPos, Direction> cameFrom = new HashMap<>(Map.of(start.getPos(), start.getFace()));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(start.getPos()));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            FluidTransportBehaviour pipe = getFluidTransfer(pos);
            if (pipe == null) continue;
            visited.add(pos);
            pipe.phase = FluidTransportBehaviour.UpdatePhase.IDLE;
            for (Direction d : Direction.values()) {
                PipeConnection out = pipe.getConnection(d);
                if (out == null || d == cameFrom.get(pos) || !pipe.canHaveFlowToward(world.getBlockState(pos), d)) continue;
                BlockPos next = pos.relative(d);
                FluidTransportBehaviour other = FluidPropagator.getPipe(world, next);
                PipeConnection in = other == null || !other.canHaveFlowToward(world.getBlockState(next), d.getOpposite()) ? null
                        : other.getConnection(d.getOpposite());
                if (in != null) {
                    out.setFlow(false);
                    in.setFlow(true);
                    get(new BlockFace(pos, d));
                    if (cameFrom.putIfAbsent(next, d.getOpposite()) == null) queue.add(next);
                } else if (other == null && world.getCapability(Capabilities.FluidHandler.BLOCK, next, d.getOpposite()) != null) {
                    targets.add(Pair.of(new BlockFace(pos, d), new FlowSource(world, new BlockFace(pos, d))));
                }
            }
        }
    }

    private boolean changed(BlockPos pos) {
        FluidTransportBehaviour pipe = FluidPropagator.getPipe(world, pos);
        return pipe == null || pipe.phase != FluidTransportBehaviour.UpdatePhase.IDLE;
    }

    public void tick() {
        if (!searched || visited.stream().anyMatch(this::changed)) search();
        IFluidHandler source = sourceSupplier.get().getCapability();
        if (source == null || targets.isEmpty()) return;
        FluidStack available = source.drain(TRANSFER_SPEED, FluidAction.SIMULATE);
        int[] amounts = new int[targets.size()];
        Arrays.fill(amounts, available.getAmount() / targets.size());
        for (FluidAction action : List.of(FluidAction.SIMULATE, FluidAction.EXECUTE)) {
            for (int i = 0; i < targets.size(); i++) {
                IFluidHandler target = targets.get(i).getSecond().provideHandler().getCapability();
                amounts[i] = target == null || amounts[i] <= 0 ? 0 : target.fill(available.copyWithAmount(amounts[i]), action);
            }
        }
        source.drain(Arrays.stream(amounts).sum(), FluidAction.EXECUTE);
    }
}
