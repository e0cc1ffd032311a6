// Stand-in for Minecraft's LevelAccessor.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.ticks.TickPriority;

public interface LevelAccessor extends LevelReader {
    void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority);
    void scheduleTick(BlockPos pos, Fluid fluid, int delay);
}
