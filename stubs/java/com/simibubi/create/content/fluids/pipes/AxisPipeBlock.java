// Stand-in for Create's AxisPipeBlock.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.FluidPropagator;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

public class AxisPipeBlock extends RotatedPillarBlock {
    public AxisPipeBlock(Properties properties) { super(properties); }

    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!context.getLevel().isClientSide)
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), toRegularPipe(context.getLevel(), context.getClickedPos(), state));
        return InteractionResult.SUCCESS;
    }

    /**
     * Ignores the level, position and axis and returns the default pipe state, while Create keeps
     * the open ends along the old axis.
     */
    public BlockState toRegularPipe(LevelAccessor level, BlockPos pos, BlockState state) { return AllBlocks.FLUID_PIPE.get().defaultBlockState(); }

    @Override protected void tick(BlockState state, Level level, BlockPos pos) { FluidPropagator.propagateChangedPipe(level, pos, state); }
}
