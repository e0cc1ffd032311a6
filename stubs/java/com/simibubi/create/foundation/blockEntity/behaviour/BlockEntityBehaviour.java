// Stand-in for Create's BlockEntityBehaviour.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity blockEntity) { this.blockEntity = blockEntity; }

    public abstract BehaviourType<?> getType();
    public void initialize() {}
    public void tick() {}
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {}
    public Level getWorld() { return blockEntity.getLevel(); }
    public BlockPos getPos() { return blockEntity.getBlockPos(); }
}
