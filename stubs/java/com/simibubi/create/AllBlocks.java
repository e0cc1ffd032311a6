// Stand-in for Create's AllBlocks.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import java.util.function.Function;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class AllBlocks {
    public static final BlockEntry<Block> COPPER_CASING = new BlockEntry<>(Block::new);
    public static final BlockEntry<FluidPipeBlock> FLUID_PIPE = new BlockEntry<>(FluidPipeBlock::new);
    public static final BlockEntry<GlassFluidPipeBlock> GLASS_FLUID_PIPE = new BlockEntry<>(GlassFluidPipeBlock::new);
    public static final BlockEntry<FluidTankBlock> FLUID_TANK = new BlockEntry<>(FluidTankBlock::new);

    /**
     * Builds the block and its item at once with default properties and registers neither, whereas
     * Create's entries come from Registrate registration.
     */
    public static final class BlockEntry<B extends Block> implements ItemLike {
        private final B block;
        private final Item item;

        BlockEntry(Function<BlockBehaviour.Properties, B> factory) {
            block = factory.apply(BlockBehaviour.Properties.of());
            item = new BlockItem(block, new Item.Properties());
        }

        public B get() { return block; }
        @Override public Item asItem() { return item; }
        public boolean isIn(ItemStack stack) { return stack.is(item); }
    }
}
