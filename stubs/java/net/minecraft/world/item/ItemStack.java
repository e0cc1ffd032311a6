// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

public final class ItemStack {
    private final Item item;

    public ItemStack(ItemLike item) { this.item = item.asItem(); }

    public boolean is(Item other) { return item == other; }
}
