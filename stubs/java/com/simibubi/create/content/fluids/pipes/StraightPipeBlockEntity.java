// Stand-in for Create's StraightPipeBlockEntity.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class StraightPipeBlockEntity extends SmartBlockEntity {
    public StraightPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) { behaviours.add(new StraightPipeFluidTransportBehaviour(this)); }

    public static class StraightPipeFluidTransportBehaviour extends FluidTransportBehaviour {
        public StraightPipeFluidTransportBehaviour(SmartBlockEntity be) { super(be); }

        @Override
        public boolean canHaveFlowToward(BlockState state, Direction direction) {
            // A state without an axis can flow toward all six sides here; Create's straight-pipe
            // behaviour returns false when the axis is missing.
            return !state.hasProperty(RotatedPillarBlock.AXIS) || state.getValue(RotatedPillarBlock.AXIS) == direction.getAxis();
        }
    }
}
