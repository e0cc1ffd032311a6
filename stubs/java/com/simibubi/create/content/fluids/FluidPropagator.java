// Stand-in for Create's FluidPropagator.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class FluidPropagator {
    public static FluidTransportBehaviour getPipe(BlockGetter reader, BlockPos pos) {
        return reader.getBlockEntity(pos) instanceof SmartBlockEntity be ? be.getBehaviour(FluidTransportBehaviour.TYPE) : null;
    }

    public static void propagateChangedPipe(LevelAccessor world, BlockPos pipePos, BlockState pipeState) {
        FluidTransportBehaviour pipe = getPipe(world, pipePos);
        if (pipe != null) pipe.phase = FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
        for (Direction d : Direction.values()) {
            FluidTransportBehaviour other = getPipe(world, pipePos.relative(d));
            if (other != null && (pipe == null || pipe.canHaveFlowToward(pipeState, d)))
                other.phase = FluidTransportBehaviour.UpdatePhase.WAIT_FOR_PUMPS;
        }
    }
}
