/*
 * Defines the flow meter as a Create axis pipe with a block entity, extended with waterlogging and
 * an optional copper casing. The block state holds the axis, the waterlogged flag and the encased
 * flag. Placement, wrenching and casing items change these values, and the shape and wrench
 * behaviour depend on them. Sneak-using the block resets the entity's counters, and the comparator
 * output reads from the entity.
 */
package com.lorvivik.createflowmeter;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.pipes.AxisPipeBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FlowMeterBlock extends AxisPipeBlock implements IBE<FlowMeterBlockEntity>, SimpleWaterloggedBlock {
    /**
     * Built by simpleCodec from the properties constructor and handed back by codec().
     */
    public static final MapCodec<FlowMeterBlock> CODEC = simpleCodec(FlowMeterBlock::new);
    /**
     * Set to true by using a copper casing on the block and cleared by the wrench.
     */
    public static final BooleanProperty ENCASED = BooleanProperty.create("encased");

    public FlowMeterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property set here must also be added in createBlockStateDefinition, or setValue
        // fails for an unknown property.
        registerDefaultState(defaultBlockState()
                .setValue(AXIS, net.minecraft.core.Direction.Axis.Y)
                .setValue(BlockStateProperties.WATERLOGGED, false)
                .setValue(ENCASED, false));
    }

    @Override
    public MapCodec<? extends RotatedPillarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        // Adds WATERLOGGED and ENCASED on top of the properties the parent pipe block registers,
        // including AXIS.
        b.add(BlockStateProperties.WATERLOGGED, ENCASED);
    }

    @Override
    public Class<FlowMeterBlockEntity> getBlockEntityClass() {
        return FlowMeterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FlowMeterBlockEntity> getBlockEntityType() {
        return FlowMeterMod.METER_ENTITY.get();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext c) {
        // The axis follows the clicked face, so clicking a block's top face gives a Y-axis meter.
        // The block is waterlogged only when the target fluid is still water (Fluids.WATER), not
        // flowing water.
        return defaultBlockState()
                .setValue(AXIS, c.getClickedFace().getAxis())
                .setValue(BlockStateProperties.WATERLOGGED, c.getLevel().getFluidState(c.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    public FluidState getFluidState(BlockState s) {
        // A waterlogged meter reports a still water source, which lets it hold water like vanilla
        // waterloggable blocks.
        return s.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState();
    }

    @Override
    public BlockState updateShape(BlockState s, net.minecraft.core.Direction d, BlockState n, LevelAccessor l, BlockPos p, BlockPos np) {
        // Scheduling a water tick on every neighbour change lets the held water spread or update
        // next to the meter.
        if (s.getValue(BlockStateProperties.WATERLOGGED))
            l.scheduleTick(p, Fluids.WATER, Fluids.WATER.getTickDelay(l));
        return super.updateShape(s, d, n, l, p, np);
    }

    @Override
    public InteractionResult onWrenched(BlockState s, UseOnContext c) {
        if (!c.getLevel().isClientSide) {
            // On the server, a wrench first removes the casing and leaves the axis as it is. On an
            // uncased meter it cycles the axis by ordinal plus one, modulo 3; for example Z
            // (ordinal 2) becomes X (ordinal 0). SUCCESS is returned on both sides.
            BlockState next = s.getValue(ENCASED) ? s.setValue(ENCASED, false) : s.setValue(AXIS, net.minecraft.core.Direction.Axis.values()[(s.getValue(AXIS).ordinal() + 1) % 3]);
            c.getLevel().setBlockAndUpdate(c.getClickedPos(), next);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState s, Level l, BlockPos p, Player player, InteractionHand hand, BlockHitResult hit) {
        // A casing applies only to an uncased meter, and only the server changes the state. Any
        // other item, or a meter that is already encased, falls through to the default
        // interaction.
        if (AllBlocks.COPPER_CASING.isIn(stack) && !s.getValue(ENCASED)) {
            if (!l.isClientSide) l.setBlockAndUpdate(p, s.setValue(ENCASED, true));
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos p, Player player, BlockHitResult hit) {
        // A plain right-click passes. When sneaking, the server resets the counters and shows the
        // message in the action bar because of the true flag; the client side still returns
        // SUCCESS.
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!l.isClientSide && l.getBlockEntity(p) instanceof FlowMeterBlockEntity be) {
            be.resetCounters();
            player.displayClientMessage(Component.translatable("createflowmeter.reset"), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public ItemStack getCloneItemStack(BlockState s, HitResult target, LevelReader l, BlockPos p, Player player) {
        // Pick-block gives the meter item, not the item the parent pipe block would return.
        return new ItemStack(FlowMeterMod.METER_ITEM.get());
    }

    @Override
    public VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        // An encased meter is a full cube. An uncased one is an 8x8 pipe running the full length
        // of its axis, joined to a 12x12 body that spans 10 pixels in the middle. For X, the pipe
        // is box(0,4,4,16,12,12) and the body is box(3,2,2,13,14,14).
        if (s.getValue(ENCASED)) return Shapes.block();
        return switch (s.getValue(AXIS)) {
            case X -> Shapes.or(Block.box(0, 4, 4, 16, 12, 12), Block.box(3, 2, 2, 13, 14, 14));
            case Y -> Shapes.or(Block.box(4, 0, 4, 12, 16, 12), Block.box(2, 3, 2, 14, 13, 14));
            case Z -> Shapes.or(Block.box(4, 4, 0, 12, 12, 16), Block.box(2, 2, 3, 14, 14, 13));
        };
    }

    @Override
    public VoxelShape getBlockSupportShape(BlockState s, BlockGetter l, BlockPos p) {
        // Reports a full-block support face whatever the visible shape, so blocks that need a
        // solid face can attach to the meter.
        return Shapes.block();
    }

    @Override
    public boolean hasAnalogOutputSignal(BlockState s) {
        return true;
    }

    @Override
    public int getAnalogOutputSignal(BlockState s, Level l, BlockPos p) {
        // The comparator level comes from the block entity, and is 0 when the entity at this
        // position is missing or of another type.
        return l.getBlockEntity(p) instanceof FlowMeterBlockEntity be ? be.comparator() : 0;
    }

    // Keep the meter's state instead of turning back into a plain pipe.
    @Override
    public BlockState toRegularPipe(LevelAccessor l, BlockPos p, BlockState s) {
        return s;
    }
}
