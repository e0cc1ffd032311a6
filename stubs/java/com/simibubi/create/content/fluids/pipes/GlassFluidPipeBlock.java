// Stand-in for Create's GlassFluidPipeBlock.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class GlassFluidPipeBlock extends AxisPipeBlock implements IBE<StraightPipeBlockEntity> {
    public GlassFluidPipeBlock(Properties properties) { super(properties); }

    @Override public Class<StraightPipeBlockEntity> getBlockEntityClass() { return StraightPipeBlockEntity.class; }
    @Override public BlockEntityType<? extends StraightPipeBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.FLUID_PIPE; }
}
