/*
 * Defines an axis-aligned inline pipe block for Create's fluid network, whose block entity caps
 * the fluid passing through it. It reuses AxisPipeBlock's pipe handling but never converts itself
 * into a plain pipe. A wrench turns its axis, and it has a collared outline around the pipe run.
 * The block entity class and type come from FlowRestrictorContent, so RESTRICTOR_ENTITY must be
 * registered before getBlockEntityType is called.
 */
package com.lorvivik.createflowmeter;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FlowRestrictorBlock extends AxisPipeBlock implements IBE<FlowRestrictorBlockEntity> {
    public static final MapCodec<FlowRestrictorBlock> CODEC = simpleCodec(FlowRestrictorBlock::new);

    public FlowRestrictorBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() { return CODEC; }

    @Override
    public Class<FlowRestrictorBlockEntity> getBlockEntityClass() { return FlowRestrictorBlockEntity.class; }

    @Override
    public BlockEntityType<? extends FlowRestrictorBlockEntity> getBlockEntityType() { return FlowRestrictorContent.RESTRICTOR_ENTITY.get(); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The pipe axis follows the clicked face: placing against the top of a block gives Y,
        // against an east or west side gives X.
        return this.defaultBlockState().setValue(AXIS, context.getClickedFace().getAxis());
    }

    @Override
    public BlockState toRegularPipe(LevelAccessor level, BlockPos pos, BlockState state) { return state; }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        if (!context.getLevel().isClientSide) {
            // Cycles the axis in enum order through (ordinal + 1) % 3: X becomes Y, Y becomes Z, Z
            // becomes X.
            BlockState rotated = state.setValue(AXIS, Direction.Axis.values()[(state.getValue(AXIS).ordinal() + 1) % 3]);
            context.getLevel().setBlockAndUpdate(context.getClickedPos(), rotated);
            // Discards the pipe's stored interfaces, which were built for the old axis, before the
            // change is propagated.
            FluidPropagator.getPipe(context.getLevel(), context.getClickedPos()).interfaces = null;
            // Propagating both the old and the rotated state reaches neighbours on the old axis as
            // well as those on the new one.
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), state);
            FluidPropagator.propagateChangedPipe(context.getLevel(), context.getClickedPos(), rotated);
        }
        // SUCCESS is returned on both sides, but only the server changes the block.
        return InteractionResult.SUCCESS;
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.block(); }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each shape is an 8-pixel-square pipe along the whole axis plus a 12-pixel-square collar
        // 10 pixels long, centred on it. For X, the pipe has y and z from 4 to 12, and the collar
        // spans x 3 to 13 with y and z from 2 to 14.
        return switch (state.getValue(AXIS)) {
            case X -> Shapes.or(Block.box(0, 4, 4, 16, 12, 12), Block.box(3, 2, 2, 13, 14, 14));
            case Y -> Shapes.or(Block.box(4, 0, 4, 12, 16, 12), Block.box(2, 3, 2, 14, 13, 14));
            case Z -> Shapes.or(Block.box(4, 4, 0, 12, 12, 16), Block.box(2, 2, 3, 14, 14, 13));
        };
    }
}
