// Stand-in for Create's AllBlockEntityTypes.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * These types are built directly and never registered, unlike Create's, which are registry
 * entries.
 */
public final class AllBlockEntityTypes {
    public static final BlockEntityType<StraightPipeBlockEntity> FLUID_PIPE = BlockEntityType.Builder.<StraightPipeBlockEntity>of(
            (pos, state) -> new StraightPipeBlockEntity(AllBlockEntityTypes.FLUID_PIPE, pos, state),
            AllBlocks.FLUID_PIPE.get(), AllBlocks.GLASS_FLUID_PIPE.get()).build(null);
    public static final BlockEntityType<FluidTankBlockEntity> FLUID_TANK =
            BlockEntityType.Builder.of(FluidTankBlockEntity::new, AllBlocks.FLUID_TANK.get()).build(null);
}
