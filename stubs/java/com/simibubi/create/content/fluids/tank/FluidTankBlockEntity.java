// Stand-in for Create's FluidTankBlockEntity.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.AllBlockEntityTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class FluidTankBlockEntity extends BlockEntity {
    /**
     * Capacity is fixed at 8000 here, while Create sizes a tank from its multiblock dimensions and
     * a config value.
     */
    private final FluidTank tankInventory = new FluidTank(8000);

    public FluidTankBlockEntity(BlockPos pos, BlockState state) { super(AllBlockEntityTypes.FLUID_TANK, pos, state); }

    public FluidTank getTankInventory() { return tankInventory; }
}
