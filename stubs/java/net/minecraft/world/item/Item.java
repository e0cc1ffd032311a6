// Stand-in for Minecraft's Item, with the block to item map.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    public Item(Properties properties) {}

    public static Item byBlock(Block block) { return BY_BLOCK.get(block); }
    @Override public Item asItem() { return this; }

    public static class Properties {}
}
