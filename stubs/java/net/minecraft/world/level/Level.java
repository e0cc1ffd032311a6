// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.ticks.TickPriority;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final Map<BlockPos, Integer> comparatorReadings = new HashMap<>();
    public final List<BlockPos> fluidTicks = new ArrayList<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<ScheduledTick> blockTicks = new ArrayList<>();
    private Level client;
    private long gameTime;

    public Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public Level createClient() { return client = new Level(true); }
    public long getGameTime() { return gameTime; }
    @Override public boolean isLoaded(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320; }
    @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        states.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            if (be != null) blockEntities.remove(pos).setRemoved();
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity created = block.newBlockEntity(pos, state);
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        } else if (be != null) be.setBlockState(state);
        if (client != null) client.setBlock(pos, state, flags);
        for (Direction d : Direction.values()) {
            BlockPos np = pos.relative(d);
            BlockState neighbour = getBlockState(np);
            setBlock(np, neighbour.updateShape(d.getOpposite(), state, this, np, pos), flags);
        }
        return true;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority) {
        blockTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    @Override public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { fluidTicks.add(pos); }

    public void tick() {
        gameTime++;
        List<ScheduledTick> due = blockTicks.stream().filter(t -> t.due() <= gameTime).toList();
        blockTicks.removeAll(due);
        for (ScheduledTick t : due)
            if (getBlockState(t.pos()).getBlock() == t.block()) getBlockState(t.pos()).tick(this, t.pos());
        List.copyOf(blockEntities.values()).forEach(BlockEntity::tick);
        if (client != null) client.tick();
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        return be == null ? null : capability.getCapability(be, context);
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        comparatorReadings.put(pos, getBlockState(pos).getAnalogOutputSignal(this, pos));
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        if (client != null && be != null && client.getBlockEntity(pos) != null)
            client.getBlockEntity(pos).handleUpdateTag(be.getUpdateTag(null), null);
    }

    private record ScheduledTick(BlockPos pos, Block block, long due) {}
}
