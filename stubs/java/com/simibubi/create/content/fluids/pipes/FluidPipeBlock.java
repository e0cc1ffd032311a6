// Stand-in for Create's FluidPipeBlock.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * A plain block with no side-connection states, unlike Create's six-way pipe block.
 */
public class FluidPipeBlock extends Block implements IBE<StraightPipeBlockEntity> {
    public FluidPipeBlock(Properties properties) { super(properties); }

    @Override public Class<StraightPipeBlockEntity> getBlockEntityClass() { return StraightPipeBlockEntity.class; }
    @Override public BlockEntityType<? extends StraightPipeBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.FLUID_PIPE; }
}
